/*
 * Runs the login form, which has a username field and a password field. It also has a
 * reset-password link that opens a dialog asking for an email address. Input is checked on the UI
 * side first, and then the work is handed to the online session's executor as background tasks.
 * addLayers polls the two futures, loginFuture and resetFuture, and reacts once each task is done.
 * While a login is pending, the scroll panel is disabled and dimmed; the result handler restores
 * it.
 */
package screens;

import app.core.GameScreen;
import app.menu.MainMenuButton;
import app.tutorial.BannerLabel;
import app.screens.BannerScreen;
import app.screens.BaseScreen.ScreenCallback;
import java.util.concurrent.Future;
import app.crossbow.AuthResult;
import app.crossbow.AuthTask;
import app.crossbow.GameSession;
import app.crossbow.MultiTask;
import scene.InputEvent;
import ui.TextField;
import layout.SizeFactory;
import layout.LayoutCell;
import ui.Scene;
import ui.ClickListener;
import engine.Services;
import scene.Actor;

public final class LoginScreen extends BaseScreen {

	public ItemSlot usernameField;
	public ItemSlot passwordField;
	public BannerLabel resetPasswordPanel;
	public final BannerScreen resetInfoDialog;
	public Future<AuthResult> loginFuture;
	public Future<Void> resetFuture;
	
	public LoginScreen(GameScreen game) {
		super(game, "LOGIN");
		
		playerMenu.addChild(new MainMenuButton(game));
		
		resetInfoDialog = new BannerScreen(game, this, "RESET_INFO", "EMAIL_ADDRESS", 100);
		dialogStage.root.addActor(resetInfoDialog);
		resetInfoDialog.onExit = new ResetCallback();
		// Touch is turned off while the email is checked. It is turned back on only if the email
		// is invalid. If the email is valid, touch stays off until addLayers sees resetFuture
		// finish.
		resetInfoDialog.onDone = new ScreenCallback () {
			@Override public void run(Object screen) {
				BannerScreen dialog = (BannerScreen)screen;
				dialog.setTouchable(Actor.TOUCH_DISABLED);
				String email = ((TextField)dialog.banner.actor).text;
				if (!EMAIL_PATTERN.matcher(email).matches()) {
					dialog.setText("RESET_INVALID_EMAIL");
					dialog.setTouchable(Actor.TOUCH_ENABLED);
				} else {
					dialog.setText("ONE_SEC");
					GameSession session = LoginScreen.this.game.onlineSession;
					resetFuture = session.executor.submit(new MultiTask(session, email, 0));
				}
			}
		};
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// resetPasswordPanel is assigned only in configureWorld, so onShow and onResize both need
		// configureWorld to have run first.
		resetPasswordPanel.refresh();
		resetInfoDialog.rebuildText();
	}
	
	@Override
	public void onResize(int width, int height) {
		super.onResize(width, height);
		
		resetPasswordPanel.setFont(headerFont);
		resetInfoDialog.resize(viewport);
		resetInfoDialog.setSkin(headerFont, footerFont);
	}
	
	@Override
	@SuppressWarnings("incomplete-switch")
	public void addLayers() {
		// get() is only called once the future reports it is done, so it does not block. Clearing
		// loginFuture makes sure each result is handled only once.
		if (loginFuture != null && loginFuture.isDone()) {
			AuthResult result;
			try {
				result = loginFuture.get();
				loginFuture = null;
			} catch (Exception e) {
				Services.app.error("LoginScreen", "Got exception reading from future: " + e.getMessage());
				// A failed task counts as a failed login, so the form is usable again.
				loginFuture = null;
				result = AuthResult.AUTH_FAILED;
			}
			switch (result) {
				case OK:
					showTextDialog("LOGIN_CONFIRM", new ScreenCallback() {
						@Override
						public void run(Object o) {
							game.changeState(new MainMenuScreen(game));
						}
					}, false);
					// The return skips the reset check for this call; any finished reset is picked
					// up on a later call.
					return;
				default:
					showMessage("LOGIN_FAIL");
					// These lines undo the disabling and the 0.5 alpha that onComplete set, so the
					// user can try again.
					scrollPanel.touchable = Actor.TOUCH_ENABLED;
					scrollPanel.setColor(1, 1, 1, 1);
					break;
			}
		}
		// If the reset fails, the dialog is re-enabled and shows an error. If it succeeds, the
		// dialog closes.
		if (resetFuture != null && resetFuture.isDone()) {
			try {
				resetFuture.get();
			} catch (Exception e) {
				Services.app.error("LoginScreen", "Got exception reading from reset future: " + e.getMessage());
				resetFuture = null;
				resetInfoDialog.setTouchable(Actor.TOUCH_ENABLED);
				resetInfoDialog.setText("RESET_FAIL");
				return;
			}
			resetFuture = null;
			resetInfoDialog.animateClose(true);
		}
	}
	
	@Override
	public void configureWorld(Scene world) {
		resetPasswordPanel = new BannerLabel(game, "RESET_PASSWORD", false);
		resetPasswordPanel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				resetInfoDialog.animateOpen();
			}
		});
		LayoutCell resetCell = world.add(resetPasswordPanel);
		resetCell.align = 8;
		// All sizes are relative to boardGroup: 60% of its width, 15% of its height, 10% space
		// above and 6% left padding.
		resetCell.width(SizeFactory.percent(0.6f, boardGroup));
		resetCell.height(SizeFactory.percent(0.15f, boardGroup));
		resetCell.spaceTop = SizeFactory.percent(0.1f, boardGroup);
		resetCell.padLeft = SizeFactory.percent(0.06f, boardGroup);
	}
	
	@Override
	public void initWorld() {
		usernameField = new ItemSlot("LOGIN_USERNAME_LABEL", "USERNAME", 128, false);
		items.add(usernameField);
		passwordField = new ItemSlot("LOGIN_PASSWORD_LABEL", "PASSWORD", 120, true);
		items.add(passwordField);
	}
	
	@Override
	public void onComplete() {
		String username = ((TextField)usernameField.fieldSlot.actor).text;
		String password = ((TextField)passwordField.fieldSlot.actor).text;
		boolean okay = true;
		
		// Both fields are checked before returning, so both errors can show at once. A field that
		// passes gets its normal label back, which clears any earlier error. The username may be
		// alphanumeric or an email. A password of 5 characters such as "abc12" is rejected.
		if (!ALNUM_PATTERN.matcher(username).matches() && !EMAIL_PATTERN.matcher(username).matches()) {
			setItemLabelAlt(usernameField, "INVALID_USERNAME");
			okay = false;
		} else {
			setItemLabel(usernameField, "LOGIN_USERNAME_LABEL");
		}
		if (password.length() < 6) {
			setItemLabelAlt(passwordField, "SHORT_PASSWORD");
			okay = false;
		} else {
			setItemLabel(passwordField, "LOGIN_PASSWORD_LABEL");
		}
		
		if (!okay) return;
		
		// An email goes in the second argument with null as the username. A plain name goes in the
		// first argument with null as the email.
		if (EMAIL_PATTERN.matcher(username).matches()) {
			GameSession session = game.onlineSession;
			loginFuture = session.executor.submit(new AuthTask(session, null, username, password, 1));
		} else {
			GameSession session = game.onlineSession;
			loginFuture = session.executor.submit(new AuthTask(session, username, null, password, 1));
		}
		scrollPanel.touchable = Actor.TOUCH_DISABLED;
		scrollPanel.setColor(1, 1, 1, 0.5f);
	}
}
