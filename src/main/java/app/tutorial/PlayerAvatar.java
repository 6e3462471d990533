/*
 * Animated player piece: an optional drop shadow and a black or white body, then a face with
 * blinking eyes and a skin overlay. act advances a blink timer owned by this instance and draw
 * reads it. layout derives the shadow offset from width, so the offset stays at zero until layout
 * runs.
 */
package app.tutorial;

import avatar.AvatarSkin;
import app.board.BlinkTimer;
import app.core.GameScreen;
import engine.Batch;
import engine.TextureAtlas;
import scene.Actor;

public final class PlayerAvatar extends Actor {

    public final GameScreen game;
    public final BlinkTimer blinkTimer;
    public final boolean drawPiece;
    public final boolean drawShadow;
    public boolean drawFace;
    public boolean eyesOpen;
    public AvatarSkin skin;
    public boolean isWhite;

    public float shadowOffset;

    public PlayerAvatar(GameScreen game, boolean drawPiece, boolean drawShadow,
            boolean drawFace, boolean eyesOpen, AvatarSkin skin, boolean isWhite) {
        this.game = game;
        this.skin = skin;
        // The duration is random in [3, 8) seconds for each avatar, so avatars shown side by side
        // blink out of step.
        this.blinkTimer = new BlinkTimer((float) (Math.random() * 5.0) + 3f);
        this.drawPiece = drawPiece;
        this.drawShadow = drawShadow;
        this.drawFace = drawFace;
        this.eyesOpen = eyesOpen;
        this.isWhite = isWhite;
    }

    public PlayerAvatar(GameScreen game, boolean drawPiece, AvatarSkin skin, boolean isWhite) {
        // The short form draws no shadow and a face whose eyes can open.
        this(game, drawPiece, false, true, true, skin, isWhite);
    }

    public PlayerAvatar(GameScreen game, boolean drawPiece) {
        // This avatar has no skin of its own and is black, so at draw time it falls back to the
        // skin held by game.onlineSession.
        this(game, drawPiece, null, false);
    }

    @Override
    public final void layout() {
        // The shadow offset scales with width, so width = 80 gives an offset of 4.
        shadowOffset = 0.05f * width;
    }

    @Override
    public final void act(float delta) {
        blinkTimer.elapsed += delta;
        if (blinkTimer.elapsed > blinkTimer.duration) {
            // Subtracting instead of zeroing keeps the overshoot, so the cycle does not drift with
            // frame length.
            blinkTimer.elapsed -= blinkTimer.duration;
        }
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        if (drawPiece) {
            TextureAtlas.AtlasRegion region;

            if (drawShadow) {
                region = game.findFrame("pieces.atlas", "shadow");
                // The shadow sits below and to the right by shadowOffset and is drawn first so the
                // body covers it.
                batch.draw(region, x + shadowOffset, y - shadowOffset, width, height);
            }

            region = game.findFrame("pieces.atlas", isWhite ? "white" : "black");
            batch.draw(region, x, y, width, height);
        }

        // With drawFace off, only the body is drawn, with no eyes or skin.
        if (!drawFace) {
            return;
        }

        TextureAtlas.AtlasRegion region;

        region = game.findFrame("pieces.atlas", "face");
        batch.draw(region, x, y, width, height);

        // Eyes stay closed during the last 0.4 seconds of each blink cycle
        region = game.findFrame("pieces.atlas", (eyesOpen && (blinkTimer.elapsed <= (blinkTimer.duration -
                0.4f))) ? "eyes_open" : "eyes_closed");
        // With a duration of 5, the eyes show open up to an elapsed time of 4.6 and closed after
        // it. eyesOpen false keeps them always closed.
        batch.draw(region, x, y, width, height);

        AvatarSkin skin = (this.skin != null) ? this.skin : game.onlineSession.avatar;

        if (skin == null) {
            return;
        }

        String name = skin.value;

        // A null value or "default" means no overlay. A missing atlasPath falls back to
        // avatar/skin.atlas, and a frame not found there is skipped.
        if (name != null && !"default".equals(name)) {
            String atlasPath = skin.atlasPath;
            region = game.findFrame(atlasPath != null ? atlasPath :
                    "avatar/skin.atlas", skin.value);

            if (region != null) {
                batch.draw(region, x, y, width, height);
            }
        }
    }
}
