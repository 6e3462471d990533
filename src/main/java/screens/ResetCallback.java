package screens;

import app.screens.BaseScreen;
import app.screens.BaseScreen.ScreenCallback;

public final class ResetCallback implements ScreenCallback {
	@Override
	public final void run(Object o) {
		// The argument must be a BaseDialog, or the cast throws.
		BaseScreen dialog = (BaseScreen) o;
		dialog.ownerScreen.dialogStage.setKeyboardFocus(null);
		dialog.close();
	}
}
