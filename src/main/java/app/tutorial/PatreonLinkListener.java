package app.tutorial;

import app.core.GameScreen;
import y.i_2;

public final class PatreonLinkListener extends S.e_2 {

    public final GameScreen screen;

    public PatreonLinkListener(GameScreen screen) {
        this.screen = screen;
    }

    /**
     * Resets screen.timer first, then opens the external support page.
     */
    @Override
    public final void l(P.f_2 event, float x, float y) {
        screen.timer.reset();
        i_2.f.j("https://www.patreon.com/ExampleStudio");
    }
}
