package app.screens;

import app.core.GameScreen;
import engine.Batch;
import scene.Actor;

/**
 * Actor that draws the game's texture over its bounds, tinted with its colour.
 */
public final class Icon extends Actor {

    public final GameScreen game;

    /**
     * Creates a new icon for the given {@code game}.
     */
    public Icon(GameScreen game) {
        this.game = game;

        setColor(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Draws the texture, or nothing while fully transparent.
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // When alpha is zero, both the draw and the colour changes are skipped.
        if (color.a == 0f) {
            return;
        }
        // The actor's colour is applied just for this draw and then set back to 1, 1, 1, 1 for
        // whatever the batch draws next.
        batch.setColor(color);
        batch.draw(game.whitePixel, x, y, width, height);
        batch.setColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
