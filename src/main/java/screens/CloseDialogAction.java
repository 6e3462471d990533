package screens;

import app.screens.DoneScreen;
import app.screens.DoneScreen.ScreenCallback;

public final class CloseDialogAction implements ScreenCallback<DoneScreen> {

    @Override
    public void run(DoneScreen dialog) {
        // Focus is cleared before closing, so the closed dialog does not keep the stage's focus.
        dialog.stage.setFocus(null);
        dialog.close();
    }

}
