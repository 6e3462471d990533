package screens;

import app.core.GameScreen;
import app.screens.BaseScreen;
import app.screens.ConfirmScreen;

public final class DialogCallback implements BaseScreen.ScreenCallback {

	public final int mode;

	public final AvatarCustomisationScreen owner;

	public DialogCallback(AvatarCustomisationScreen owner, int mode) {
		this.mode = mode;
		this.owner = owner;
	}

	@Override
	public void run(Object value) {
		// Mode 1 returns to the main menu. Any other mode shows ONE_SEC and gives the screen a new
		// inventory request.
		switch (mode) {
			case 1:
				BaseScreen dialog = (BaseScreen) value;
				GameScreen game = owner.game;
				game.changeState(
					new MainMenuScreen(game)
				);
				break;
			default:
				dialog = (ConfirmScreen) value;
				AvatarCustomisationScreen screen = owner;
				game = screen.game;
				game.sounds.playClick();
				dialog.setText("ONE_SEC");
				screen.inventoryFuture = game.onlineSession.loadInventory();
				break;
		}
	}
}
