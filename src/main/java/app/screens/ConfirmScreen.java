/*
 * Two-button confirmation dialog: the exit button calls onCancel and the done button calls
 * onConfirm, each after a click sound, and the prompt serves as the message key. rebuildText adds
 * the done and exit icons once the base label is built.
 */
package app.screens;

import layout.SizeFactory;
import app.core.GameScreen;
import app.tutorial.BaseWidget;
import scene.InputEvent;
import ui.ClickListener;
import ui.widgets.SpriteDrawable;

/**
 * Show a message and gives a choice with two buttons to press.
 */
public class ConfirmScreen extends BaseScreen {

    public ConfirmScreen(GameScreen game, screens.GameScreen ownerScreen, String prompt) {
        super(game, ownerScreen);

        // The prompt is stored as a key, and rebuildText formats it with the empty textArgs set by
        // the base constructor.
        text = prompt;

        // The buttons are spaced by half the button row's height, and each one is as wide as the
        // row is high.
        buttonRoot.cellDefaults
                .space(SizeFactory.percentHeight(0.5f, buttonRoot));

        exitButton = new BaseWidget(null);
        buttonRoot.add(exitButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
        // Neither button closes the screen itself; that is left to the callbacks. If no callback
        // is set, a press only calls game.sounds.playClick().
        exitButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                if (onCancel != null) {
                    onCancel.run(ConfirmScreen.this);
                }
            }
        });

        doneButton = new BaseWidget(null);
        buttonRoot.add(doneButton)
                .width(SizeFactory.percentHeight(1f, buttonRoot));
        doneButton.addListener(new ClickListener() {
            @Override
            public final void clicked(InputEvent event, float x, float y) {
                game.sounds.playClick();
                if (onConfirm != null) {
                    onConfirm.run(ConfirmScreen.this);
                }
            }
        });
    }
    /**
     * These are declared after the constructor but assigned in it. onConfirm receives the
     * ConfirmScreen itself, while onCancel receives it only as a BaseScreen.
     */
    public ScreenCallback<ConfirmScreen> onConfirm;
    public ScreenCallback<BaseScreen> onCancel;

    public final BaseWidget exitButton;
    public final BaseWidget doneButton;

    @Override
    public final void rebuildText() {
        super.rebuildText();
        doneButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "done")));
        exitButton.setDrawable(new SpriteDrawable(
                game.findFrame("ui.atlas", "exit")));
    }
}
