/*
 * Single-button dialog whose done button hands its click handling to an ActionListener built with
 * this screen, game and 1. rebuildText adds the done icon after the base label exists.
 */
package app.screens;

import layout.SizeFactory;
import app.core.GameScreen;
import app.tutorial.BaseWidget;
import screens.ActionListener;
import ui.widgets.SpriteDrawable;

/**
 * Dialog with a single done button.
 */
public final class DoneScreen extends BaseScreen {

    /**
     * The done button.
     */
    public final BaseWidget doneButton;

    /**
     * Creates a new DoneScreen with an empty description.
     */
    public DoneScreen(GameScreen game, screens.GameScreen ownerScreen) {
        super(game, ownerScreen);

        text = "";

        doneButton = new BaseWidget(null);
        buttonRoot.beginLayout();
        // The button is as wide as the button row is high.
        buttonRoot
                .add(doneButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
        doneButton.addListener(new ActionListener(this, game, 1));
    }

    @Override
    public final void rebuildText() {
        super.rebuildText();
        doneButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "done")));
    }
}
