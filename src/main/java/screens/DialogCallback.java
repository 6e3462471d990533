package screens;

import app.core.Game;
import app.dialogs.Dialog;
import app.dialogs.MessageDialog;

public final class DialogCallback implements Dialog.Callback {

	public final int mode;

	public final ConnectScreen owner;

	public DialogCallback(ConnectScreen owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void run(Object value) {
		// Mode 1 returns to the main menu. Any other mode shows ONE_SEC and gives the screen a new
		// request id.
		switch (mode) {
			case 1:
				Dialog dialog = (Dialog) value;
				Game context = owner.ctx;
				context.changeState(
					new MainMenuScreen(context)
				);
				break;
			default:
				dialog = (MessageDialog) value;
				ConnectScreen screen = owner;
				context = screen.ctx;
				context.soundManager.playClick();
				dialog.setMessage("ONE_SEC");
				screen.requestId = context.settings.nextRequestId();
				break;
		}
	}
}
