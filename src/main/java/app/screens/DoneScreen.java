package app.screens;

import R.F_2;
import app.core.GameScreen;
import app.tutorial.BaseWidget;
import screens.ActionListener;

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
    public DoneScreen(GameScreen context, screens.GameScreen stage) {
        super(context, stage);

        // Empty prompt key. setText is never called, so textArgs stays empty.
        text = "";

        doneButton = new BaseWidget(null);
        buttonRoot.n0();
        buttonRoot
                .b0(doneButton)
                .r(F_2.b(1f, buttonRoot));
        doneButton.m(new ActionListener(this, context, 1));
    }

    @Override
    public final void rebuildText() {
        super.rebuildText();
        // The frame is set here, not in the constructor, so it is refetched from the atlas on
        // every rebuild.
        doneButton.M(new S.m_2(
                context.findFrame("ui.atlas", "done")));
    }
}
