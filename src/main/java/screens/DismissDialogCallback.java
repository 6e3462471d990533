/*
 * Dialog callback that casts its argument to BaseScreen and closes it.
 */
package screens;

import app.screens.BaseScreen;

public final class DismissDialogCallback implements BaseScreen.ScreenCallback {
    @Override
    public final void run(Object dialog) {
        ((BaseScreen) dialog).close();
    }
}
