package app.screens;

import app.core.GameScreen;

/**
 * Actor that draws the game's texture over its bounds, tinted with its colour.
 */
public final class Icon extends P.b_2 {

    public final GameScreen game;

    /**
     * Creates a new icon for the given {@code game}.
     */
    public Icon(GameScreen game) {
        this.game = game;

        z(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Draws the texture, or nothing while fully transparent.
     */
    @Override
    public final void p(y.l_2 batch, float parentAlpha) {
        // When alpha is zero, both the draw and the colour changes are skipped.
        if (r.d == 0f) {
            return;
        }
        // The actor's colour is applied just for this draw and then set back to 1, 1, 1, 1 for
        // whatever the batch draws next.
        batch.F(r);
        batch.i(game.fontHandle, i, j, k, l);
        batch.A(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
