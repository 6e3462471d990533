package app.screens;

import R.F_2;
import app.core.GameScreen;
import app.tutorial.BaseWidget;

/**
 * Show a message and gives a choice with two buttons to press.
 */
public class ConfirmScreen extends BaseScreen {

    public ConfirmScreen(GameScreen context, screens.GameScreen stage, String prompt) {
        super(context, stage);

        // prompt is a text key that rebuildText translates, since plainText is false.
        text = prompt;

        buttonRoot.G
                .o(F_2.b(0.5f, buttonRoot));

        exitButton = new BaseWidget(null);
        buttonRoot.b0(exitButton)
                .r(F_2.b(1f, buttonRoot));
        // Neither button closes the screen itself; that is left to the callbacks. If no callback
        // is set, a press only calls context.timer.b().
        exitButton.m(new S.e_2() {
            @Override
            public final void l(P.f_2 event, float x, float y) {
                context.timer.b();
                if (onCancel != null) {
                    onCancel.run(ConfirmScreen.this);
                }
            }
        });

        doneButton = new BaseWidget(null);
        buttonRoot.b0(doneButton)
                .r(F_2.b(1f, buttonRoot));
        doneButton.m(new S.e_2() {
            @Override
            public final void l(P.f_2 event, float x, float y) {
                context.timer.b();
                if (onConfirm != null) {
                    onConfirm.run(ConfirmScreen.this);
                }
            }
        });
    }
    /**
     * Both stay null until the caller assigns them, which is allowed because they are not final.
     */
    public ScreenCallback<ConfirmScreen> onConfirm;
    public ScreenCallback<BaseScreen> onCancel;

    public final BaseWidget exitButton;
    public final BaseWidget doneButton;

    @Override
    public final void rebuildText() {
        super.rebuildText();
        doneButton.M(new S.m_2(
                context.findFrame("ui.atlas", "done")));
        exitButton.M(new S.m_2(
                context.findFrame("ui.atlas", "exit")));
    }
}
