package screens;

import app.screens.BaseDialog;
import app.screens.BaseDialog.ScreenCallback;

public final class ResetCallback implements ScreenCallback {
	@Override
	public final void run(Object o) {
		// The argument must be a BaseDialog, or the cast throws.
		BaseDialog dialog = (BaseDialog) o;
		dialog.stage.O(null);
		dialog.close();
	}
}
