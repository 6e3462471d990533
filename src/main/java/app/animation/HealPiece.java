package app.animation;

import engine.Batch;
import engine.TextureAtlas;
import app.game.GameState;
import graphics.Color;
import app.game.piece.Position;
import app.board.PieceRenderer;
import util.Easing;

public final class HealPiece extends ProgressPiece {

    public static final Easing.Interpolator easing = Easing.SMOOTH;

    public boolean healPlayed;

    /**
     * Rises for .5 s and fades for .7 s, 1.2 s in total.
     */
    public HealPiece(GameState from, GameState to, Position from0, Position to0) {
        super(from, to, from0, to0, .5f, .7f);
    }

    @Override
    public final void update(boolean flipped, Batch batch, PieceRenderer tester, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        // The sound plays once on the first update, even while flipped.
        if (!healPlayed) {
            tester.atlas.sounds.playSfx("heal.wav");
            healPlayed = true;
        }
        super.update(flipped, batch, tester, x, y, tileSize, turned, faceOtherSide);
        // Sprites appear only during the fade phase. .5 and .7 repeat the constructor's durations.
        if (elapsed > .5f && elapsed < duration) {
            int tileSize2 = tileSize / 2;
            int x0 = x + (tileSize * previousBoard.board.flipIndex(glowTile.row, turned)) + tileSize2;
            // Row gives the horizontal position and column the vertical one, centred on the square
            // and lifted a quarter tile.
            int y0 = y + (tileSize * previousBoard.board.flipIndex(glowTile.column, turned)) + tileSize2 - (tileSize / 4);
            // For example, elapsed .85 gives .5, and the offset is easing(.5) times half a tile.
            float queryTime = (elapsed - .5f) / .7f;
            float offset = easing.apply(queryTime) * tileSize2;
            float alpha = easing.apply(1 - queryTime);
            Color color = batch.color;
            float alpha0 = color.a;
            batch.setColor(color.r, color.g, color.b, 0.7f * alpha);
            // four heal sprites drift outwards from the target square
            TextureAtlas.AtlasRegion region = tester.atlas.findFrame("pieces.atlas", "heal");
            batch.draw(region, x0 - (tileSize / 4), y0 + offset, tileSize2, tileSize2);
            batch.draw(tester.atlas.findFrame("pieces.atlas", "heal"), x0 - (tileSize / 4), y0 - offset, tileSize2, tileSize2);
            batch.draw(tester.atlas.findFrame("pieces.atlas", "heal"), x0 - (tileSize / 4) + offset, y0, tileSize2, tileSize2);
            batch.draw(tester.atlas.findFrame("pieces.atlas", "heal"), x0 - (tileSize / 4) - offset, y0, tileSize2, tileSize2);
            batch.setColor(color.r, color.g, color.b, alpha0);
        }
    }
}
