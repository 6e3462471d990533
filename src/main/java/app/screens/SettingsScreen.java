package app.screens;

import layout.SizeFactory;
import app.core.GameScreen;
import app.tutorial.BaseWidget;
import app.tutorial.PlayerAvatar;
import scene.InputEvent;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;

/**
 * Dialog with a toggle and a done button.
 */
public final class SettingsScreen extends BaseScreen {

    /**
     * Toggle; each click flips its state.
     */
    public final PlayerAvatar avatarToggle;

    /**
     * Button to close the settings screen.
     */
    public final BaseWidget backButton;

    /**
     * Creates a new SettingsScreen with the given game and menu screen.
     */
    public SettingsScreen(GameScreen game, screens.GameScreen ownerScreen) {
        super(game, ownerScreen);

        // Each click only flips isWhite, and nothing in this screen stores the setting.
        avatarToggle = new PlayerAvatar(game, true);
        avatarToggle.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                avatarToggle.isWhite = !avatarToggle.isWhite;
            }
        });
        // Sets bit 2 and clears bit 4 on menuRoot, keeping the other bits.
        menuRoot.align = (menuRoot.align | 2) & ~4;
        menuRoot.add(avatarToggle)
                .width(SizeFactory.percent(0.25f, menuRoot))
                .height(SizeFactory.percent(0.25f, menuRoot));

        backButton = new BaseWidget(null);
        buttonRoot.beginLayout();
        buttonRoot
                .add(backButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
        backButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                // Closes with inScreen true, which restores input routing and the dialog shade once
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
        backButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "done")));
    }
}
