/*
 * Click listener that uses its GameScreen only to play the click sound before a fixed external
 * page opens. PatronsPanel attaches it to its button.
 */
package app.tutorial;

import app.core.GameScreen;
import engine.Services;
import scene.InputEvent;
import ui.ClickListener;

public final class PatreonLinkListener extends ClickListener {

    public final GameScreen game;

    public PatreonLinkListener(GameScreen game) {
        this.game = game;
    }

    /**
     * Plays the click first, then opens the external support page.
     */
    @Override
    public final void clicked(InputEvent event, float x, float y) {
        game.sounds.playClick();
        Services.net.openURI("https://www.patreon.com/ExampleStudio");
    }
}
