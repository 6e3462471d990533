/*
 * Draws the ribbon frame from the banners atlas over the actor's bounds, flipped horizontally when
 * mirrored is set.
 */
package widgets;

import app.core.GameScreen;
import engine.Batch;
import scene.Actor;

/**
 * The ribbon on the right flag, the account menu's sign. Taps on it go on to the flag.
 */
public final class Ribbon extends Actor {
    public final GameScreen game;

    /** Drawn mirrored left to right. */
    public final boolean mirrored;

    public Ribbon(GameScreen game, boolean mirrored) {
        this.game = game;
        this.mirrored = mirrored;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (mirrored) {
            // Starting at the right edge with a negative width draws the same rectangle flipped
            // left to right.
            batch.draw(game.findFrame("banners.atlas", "ribbon"), x + width, y, -width, height);
        } else {
            batch.draw(game.findFrame("banners.atlas", "ribbon"), x, y, width, height);
        }
    }
}
