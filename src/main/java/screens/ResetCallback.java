package screens;

import app.screens.BaseScreen;
import app.screens.BaseScreen.ScreenCallback;

public final class ResetCallback implements ScreenCallback {
	@Override
	public final void run(Object target) {
		// The argument must be a BaseScreen, or the cast throws.
		BaseScreen dialog = (BaseScreen) target;
		dialog.ownerScreen.dialogStage.setKeyboardFocus(null);
		dialog.close();
	}
}
