/*
 * Fixed avatar that stacks the "rings" frame over the "black" frame from the credits atlas, with
 * both stretched to the widget bounds.
 */
package app.tutorial;

import app.core.GameScreen;
import engine.Batch;
import scene.Widget;

public final class CreditsAvatar extends Widget {

    public final GameScreen game;

    public CreditsAvatar(GameScreen game) {
        this.game = game;
    }

    @Override
    public final void draw(Batch batch, float alpha) {
        batch.draw(game.findFrame("avatar/credits.atlas", "black"), x, y, width, height);
        batch.draw(game.findFrame("avatar/credits.atlas", "rings"), x, y, width, height);
    }
}
