package screens;

import app.screens.BaseScreen;
import app.screens.BaseScreen.ScreenCallback;

/** Clears the pending invite flag when the dialog closes. */
public final class ClearInviteAction implements ScreenCallback<BaseScreen> {

    public final GameScreen owner;

    public ClearInviteAction(GameScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run(BaseScreen dialog) {
        owner.invitePending = false;
        // Unhooks itself, so it runs once and later closes leave invitePending alone.
        dialog.onClose = null;
    }

}
