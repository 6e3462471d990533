/*
 * Dialog callback whose only branch is on kind: kind 10 first fires the link listener's click for
 * the dialog's game and then closes the dialog. Every other kind only closes it.
 */
package app.menu;

import app.screens.BaseScreen;
import app.tutorial.PatreonLinkListener;

/**
 * Shared dialog callback of the shop. Kind 9 closes the dialog; kind 10 opens the Patreon page
 * (with its click) and then closes the dialog.
 */
public final class MenuAction implements BaseScreen.ScreenCallback {
    public final int kind;

    public MenuAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void run(Object screen) {
        // The callback receives an untyped Object, so the cast assumes it is only attached to
        // BaseScreen dialogs; anything else throws ClassCastException here.
        BaseScreen dialog = (BaseScreen) screen;
        if (kind == 10) {
            // The listener is driven directly with a null event and a 0,0 position, as if it had
            // been tapped.
            new PatreonLinkListener(dialog.game).clicked(null, 0f, 0f);
        }
        // The close runs for every kind, so 9 is never tested for and any value other than 10
        // behaves like 9.
        dialog.close();
    }
}
