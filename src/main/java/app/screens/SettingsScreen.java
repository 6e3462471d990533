package app.screens;

import R.F_2;
import app.core.GameScreen;
import app.tutorial.BaseWidget;
import app.tutorial.PlayerAvatar;

/**
 * Dialog with a toggle and a done button.
 */
public final class SettingsScreen extends BaseScreen {

    /**
     * Toggle; each click flips its state.
     */
    public final PlayerAvatar soundToggle;

    /**
     * Button to close the settings screen.
     */
    public final BaseWidget backButton;

    /**
     * Creates a new SettingScreen with the given game and menu screen context.
     */
    public SettingsScreen(GameScreen context, screens.GameScreen stage) {
        super(context, stage);

        // Each click only flips isWhite, and nothing in this screen stores the setting.
        soundToggle = new PlayerAvatar(context, true);
        soundToggle.m(new S.e_2() {
            @Override
            public final void l(P.f_2 event, float x, float y) {
                context.timer.b();
                soundToggle.isWhite = !soundToggle.isWhite;
            }
        });
        // Sets bit 2 and clears bit 4 on menuRoot, keeping the other bits.
        menuRoot.a0 = (menuRoot.a0 | 2) & ~4;
        menuRoot.b0(soundToggle)
                .r(F_2.c(0.25f, menuRoot))
                .i(F_2.c(0.25f, menuRoot));

        backButton = new BaseWidget(null);
        buttonRoot.n0();
        buttonRoot
                .b0(backButton)
                .r(F_2.b(1f, buttonRoot));
        backButton.m(new S.e_2() {
            @Override
            public final void l(P.f_2 event, float x, float y) {
                context.timer.b();
                // Closes with inScreen true, which restores input routing and the status bar once
                // the slide finishes.
                animateClose(true);
            }
        });

        // Called last, so plainText is false and textArgs is empty before the first rebuildText.
        setText("");
    }

    @Override
    public final void rebuildText() {
        super.rebuildText();
        // The back button uses the same "done" frame as the other dialogs.
        backButton.M(new S.m_2(
                context.findFrame("ui.atlas", "done")));
    }
}
