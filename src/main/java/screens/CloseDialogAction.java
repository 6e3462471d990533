/*
 * Clears keyboard focus on the owner's dialog stage, then closes the dialog; the name dialog uses
 * it as its exit action.
 */
package screens;

import app.screens.BaseScreen;
import app.screens.BaseScreen.ScreenCallback;

public final class CloseDialogAction implements ScreenCallback<BaseScreen> {

    @Override
    public void run(BaseScreen dialog) {
        dialog.ownerScreen.dialogStage.setKeyboardFocus(null);
        dialog.close();
    }

}
