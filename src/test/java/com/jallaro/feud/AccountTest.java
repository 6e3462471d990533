/*
 * Drives the account features end to end with AppDriver taps against the servers AppDriver starts.
 * Each test checks both what the screens show and what the server-side Store records. Every test
 * builds its own AppDriver, so it gets a fresh device id and account, and loggedIn waits for
 * session state 3 before any account tap. Dialog texts hold message keys, so assertions compare
 * keys, except where a field label shows text formatted through the game's strings.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.crossbow.AuthResult;
import app.crossbow.AuthTask;
import app.crossbow.CrossbowClient;
import app.crossbow.GameSession;
import app.crossbow.LoginStatus;
import app.crossbow.MultiTask;
import app.crossbow.RequestException;
import screens.LobbyScreen;
import screens.LoginScreen;
import screens.MainMenuScreen;
import screens.RegistrationScreen;
import server.Store;
import ui.TextField;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The online account, driven by taps: device login, display name, going online, registration, log out and in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
  static GameSession loggedIn(AppDriver app) {
    // Reaches the main menu through ShellTest's route; the device login then completes in the
    // background, hence the wait of up to ten seconds.
    ShellTest.openMenu(app);
    GameSession session = app.game().onlineSession;
    assertTrue(app.await(10, () -> session.state == 3));
    return session;
  }

  static void typeInto(AppDriver app, TextField field, String text) {
    app.tap(field);
    // One delete per character already present empties the field before typing, so a retyped field
    // never keeps its old text.
    for (int i = field.text.length(); i > 0; i--) app.key(KeyEvent.KEYCODE_DEL);
    app.type(text);
  }

  /** The form's done button sits below the fields: the form is dragged up to reach it. */
  static void submit(AppDriver app, screens.BaseScreen form) {
    // In view pixels with y growing downwards, the finger moves up 300 pixels. The following
    // second of frames lets the scroll settle before the tap lands on the button's new place.
    app.drag(160, 400, 160, 100);
    app.run(1);
    app.tap(form.doneButton);
  }

  static Store.Account account(GameSession session) {
    // Reads the account as the backend stores it, keyed by the session's player id.
    return Store.STORE.byId(session.playerId());
  }

  @Test
  public void deviceLoginThenNameThenTheLobbyConnects() {
    AppDriver app = new AppDriver();
    GameSession session = loggedIn(app);
    MainMenuScreen menu = (MainMenuScreen) app.game().currentState;
    app.tap(menu.rightFlag);
    app.run(1);
    assertEquals("SET_NAME", menu.accountMenu.primaryButton.text);
    assertEquals("LOG_IN", menu.accountMenu.secondaryButton.text);
    app.tap(menu.accountMenu.primaryButton);
    app.run(1);
    typeInto(app, menu.nameDialog.banner.actor, "abc");
    app.tap(menu.nameDialog.doneButton);
    app.run(0.5);
    // Three letters are refused, and the dialog shows the key while staying open for another name.
    assertEquals("INVALID_DISPLAY_NAME", menu.nameDialog.text);
    typeInto(app, menu.nameDialog.banner.actor, "Player123");
    app.tap(menu.nameDialog.doneButton);
    // An accepted name moves the session to state 5, and both the menu label and the stored
    // display name follow it.
    assertTrue(app.await(5, () -> session.state == 5));
    app.run(1);
    assertEquals("Player123", menu.accountMenu.usernameLabel.text.toString());
    assertEquals("Player123", account(session).displayName);

    app.run(1);
    app.tap(menu.rightFlag);
    app.run(1);
    assertTrue(!menu.accountMenu.isOpen());
    app.tap(menu.menuStage.cells.get(3).actor);
    // The fourth menu cell leads online: the session reaches state 7 and the client holds a digest
    // before the lobby is checked.
    assertTrue(app.await(10, () -> session.state == 7 && session.client.lastDigest != null));
    app.run(1);
    assertTrue(app.game().currentState instanceof LobbyScreen);
    assertTrue(session.client.onlineCount >= 1);

    // The game server is reached only under a name that its certificate carries
    CrossbowClient other = new CrossbowClient(session, "127.0.0.1", session.token, new ConcurrentLinkedQueue<>(),
        new ConcurrentLinkedQueue<>(), new ConcurrentLinkedQueue<>());
    // AppDriver's host name verifier matches the host against the certificate's alternative names,
    // so a client built for a bare address fails its handshake.
    assertThrows(CrossbowClient.HandshakeException.class, other::handshake);
  }

  @Test
  public void registerThenLogOutThenLogInAgain() {
    AppDriver app = new AppDriver();
    GameSession session = loggedIn(app);
    // This account holds the username Holder, so registering as the lower-case holder later meets
    // USERNAME_TAKEN.
    Store.Account holder = Store.STORE.create();
    holder.username = "Holder";
    String playerId = session.playerId();
    MainMenuScreen menu = (MainMenuScreen) app.game().currentState;
    app.tap(menu.rightFlag);
    app.run(1);
    app.tap(menu.accountMenu.primaryButton);
    app.run(1);
    typeInto(app, menu.nameDialog.banner.actor, "Registered1");
    app.tap(menu.nameDialog.doneButton);
    assertTrue(app.await(5, () -> session.state == 5));
    app.run(1);
    // With a name set, the secondary button offers a password, which leads through a confirm
    // dialog to RegistrationScreen.
    assertEquals("SET_PASSWORD", menu.accountMenu.secondaryButton.text);
    app.tap(menu.accountMenu.secondaryButton);
    app.run(1);
    app.tap(menu.confirmDialog.doneButton);
    app.run(1);
    RegistrationScreen form = (RegistrationScreen) app.game().currentState;
    typeInto(app, form.usernameField.fieldSlot.actor, "holder");
    typeInto(app, form.emailField.fieldSlot.actor, "owner@example.org");
    typeInto(app, form.passwordField.fieldSlot.actor, "secret1");
    // Offline, the request fails: the form says so and can be sent again
    net.Net online = engine.Services.net;
    // Every request fails with an IOException. The original net is put back before the next
    // submit; otherwise that submit would fail the same way.
    engine.Services.net = new net.Net(app.activity) {
      @Override
      public void send(common.HttpRequest request, net.ResponseListener listener) {
        listener.onError(new java.io.IOException("offline"));
      }
    };
    submit(app, form);
    assertTrue(app.await(5, () -> "REG_UNKNOWN".equals(form.messageDialog.text)));
    engine.Services.net = online;
    app.run(1);
    app.tap(form.messageDialog.doneButton);
    app.run(1);
    // Dragging down scrolls the form back so the fields are in view again.
    app.drag(160, 100, 160, 400);
    app.run(1);
    submit(app, form);
    String taken = app.game().strings.format("USERNAME_TAKEN");
    // The field label shows the formatted string rather than the key, hence the comparison through
    // strings.format.
    assertTrue(app.await(5, () -> taken.equals(form.usernameField.label.text.toString())));
    app.drag(160, 100, 160, 400);
    app.run(1);
    typeInto(app, form.usernameField.fieldSlot.actor, "Owner1");
    submit(app, form);
    assertTrue(app.await(5, () -> "CONFIRM_REG".equals(form.messageDialog.text)));
    app.run(1);
    app.tap(form.messageDialog.doneButton);
    app.run(1);

    // Confirming returns to the main menu, so currentState is read again to reach that screen's
    // widgets.
    menu = (MainMenuScreen) app.game().currentState;
    app.tap(menu.rightFlag);
    app.run(1);
    assertEquals("LOG_OUT", menu.accountMenu.primaryButton.text);
    app.tap(menu.accountMenu.primaryButton);
    app.run(1);
    app.tap(menu.confirmDialog.doneButton);
    app.run(1);
    // The session is at state 1 after a second of frames, but the backend clears the account's
    // device id asynchronously, hence the wait.
    assertEquals(1, session.state);
    assertTrue(app.await(5, () -> Store.STORE.byId(playerId).deviceId == null));

    // A new connect finds no account on this device: a fresh one, from which the old one is logged into.
    assertEquals("CONNECT", menu.accountMenu.primaryButton.text);
    app.tap(menu.accountMenu.primaryButton);
    assertTrue(app.await(10, () -> session.state == 3));
    app.run(1);
    app.tap(menu.accountMenu.secondaryButton);
    app.run(1);
    app.tap(menu.confirmDialog.doneButton);
    app.run(1);
    LoginScreen login = (LoginScreen) app.game().currentState;
    typeInto(app, login.usernameField.fieldSlot.actor, "Owner1");
    typeInto(app, login.passwordField.fieldSlot.actor, "wrong12");
    submit(app, login);
    // A wrong password yields LOGIN_FAIL and leaves the form ready for another try.
    assertTrue(app.await(5, () -> "LOGIN_FAIL".equals(login.messageDialog.text)));
    app.run(1);
    app.tap(login.messageDialog.doneButton);
    app.run(1);
    app.drag(160, 100, 160, 400);
    app.run(1);
    app.tap(login.resetPasswordPanel);
    app.run(1);
    typeInto(app, login.resetInfoDialog.banner.actor, "nobody@example.org");
    app.tap(login.resetInfoDialog.doneButton);
    // A reset for an email that no account holds answers RESET_FAIL in the same dialog.
    assertTrue(app.await(5, () -> "RESET_FAIL".equals(login.resetInfoDialog.text)));
    app.tap(login.resetInfoDialog.exitButton);
    app.run(1);
    app.drag(160, 100, 160, 400);
    app.run(1);
    typeInto(app, login.passwordField.fieldSlot.actor, "secret1");
    submit(app, login);
    assertTrue(app.await(5, () -> "LOGIN_CONFIRM".equals(login.messageDialog.text)));
    // CONNECT asked to go online, so the login goes on to the game server.
    assertTrue(app.await(5, () -> playerId.equals(session.playerId()) && session.state == 7));
    // The login rebinds the session to the earlier player id, and that account gets a device id
    // again.
    assertNotNull(Store.STORE.byId(playerId).deviceId);

  }

  @Test
  public void usageEventsAndThePushTokenReachTheBackend() {
    AppDriver app = new AppDriver();
    GameSession session = loggedIn(app);
    MainMenuScreen menu = (MainMenuScreen) app.game().currentState;
    assertTrue(app.await(5, () -> account(session).pushToken != null));
    // The token the platform reports is the one stored for the account.
    assertEquals(app.activity.platform.fcmToken, account(session).pushToken);
    app.tap(menu.menuStage.cells.get(1).actor);
    // The second menu cell starts a local game, which records a startLocalGame event.
    assertTrue(app.await(5, () -> account(session).events.contains("startLocalGame")));
    app.controller.pause();
    // Pausing the activity sends a session length event whose payload begins as shown.
    assertTrue(app.await(5, () -> account(session).events.stream().anyMatch(e -> e.startsWith("sessionLength {\"sessionLengthSeconds\":"))));
  }

  /** The account rules the screens rest on, as the backend and game server answer them. */
  @Test
  public void accountRulesRefuseBadAndTakenValues() throws Exception {
    AppDriver app = new AppDriver();
    GameSession session = loggedIn(app);
    Store.Account other = Store.STORE.create();
    other.username = "Someone";
    other.email = "someone@example.org";
    other.password = "hunter22";
    other.displayName = "TakenName";
    // With 0 as the last argument, AuthTask answers a LoginStatus for each rule in turn. The rules
    // are a malformed email, an email taken when compared ignoring case, a username with a space,
    // a five-letter password and a username taken ignoring case; then comes success.
    assertEquals(LoginStatus.EMAIL_INVALID, new AuthTask(session, "Fresh1", "not-an-address", "secret1", 0).call());
    assertEquals(LoginStatus.EMAIL_TAKEN, new AuthTask(session, "Fresh1", "SOMEONE@example.org", "secret1", 0).call());
    assertEquals(LoginStatus.USERNAME_INVALID, new AuthTask(session, "a b", "fresh@example.org", "secret1", 0).call());
    assertEquals(LoginStatus.PASSWORD_INVALID, new AuthTask(session, "Fresh1", "fresh@example.org", "short", 0).call());
    assertEquals(LoginStatus.USERNAME_TAKEN, new AuthTask(session, "someone", "fresh@example.org", "secret1", 0).call());
    assertEquals(LoginStatus.OK, new AuthTask(session, "Fresh1", "fresh@example.org", "secret1", 0).call());
    // Once the previous call has linked this session, a further call gets ALREADY_LINKED even with
    // fresh values.
    assertEquals(LoginStatus.ALREADY_LINKED, new AuthTask(session, "Fresh2", "fresh2@example.org", "secret1", 0).call());
    try {
      new MultiTask(session, "TakenName", 1).call();
      throw new AssertionError("a taken display name was accepted");
    } catch (RequestException e) {
      // MultiTask refuses a display name that another account holds, with a RequestException
      // carrying status 400.
      assertEquals(400, e.statusCode);
    }
    // With 1 as the last argument, AuthTask answers an AuthResult. A wrong password fails whether
    // the account is named by username or by email, and the right password with the email
    // succeeds.
    assertEquals(AuthResult.AUTH_FAILED, new AuthTask(session, "Someone", null, "wrong-password", 1).call());
    assertEquals(AuthResult.AUTH_FAILED, new AuthTask(session, null, "someone@example.org", "wrong-password", 1).call());
    assertEquals(AuthResult.OK, new AuthTask(session, null, "someone@example.org", "hunter22", 1).call());
  }
}
