/*
 * Exercises the online lobby through simulated taps against an in-process backend. openLobby
 * reaches the lobby from the main menu, declines the notification prompt and waits until the
 * lobby's state is 3; each test then drives one lobby button. Accounts are created in the shared
 * Store under its lock, with display names made unique by a counter seeded at random, so tests
 * that share the store don't collide. The news test edits the backend's shared news list and
 * restores it in a finally block.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.ai.HintTask;
import app.crossbow.GameData;
import app.crossbow.GameSession;
import app.crossbow.MultiRunnable;
import app.crossbow.MultiTask;
import app.game.GameState;
import app.game.piece.PieceFactory;
import app.screens.BannerScreen;
import app.screens.DoneScreen;
import app.tutorial.AvatarBanner;
import com.jallaro.feud.proto.game.GameProto;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.LeaderboardScreen;
import screens.LobbyScreen;
import server.Backend;
import server.Store;

/** The lobby's own jobs by taps: invite by name, friends and pending, leaderboards, news. */
@RunWith(RobolectricTestRunner.class)
public class LobbyTest {
  /**
   * Shared by all tests and seeded at random, so display names from separate runs against the same
   * store rarely repeat; incrementAndGet keeps them unique within a run.
   */
  private static final AtomicInteger names = new AtomicInteger((int) (Math.random() * 100000));
  private AppDriver app;

  /** A player of the stand-in's store with a display name of its own and its ranked wins. */
  static Store.Account player(String prefix, int rankedWins) {
    // Holds the store's lock so creating the account and setting its fields can't interleave with
    // another thread's use of the store.
    synchronized (Store.STORE) {
      Store.Account account = Store.STORE.create();
      account.displayName = prefix + names.incrementAndGet();
      account.rankedWins = rankedWins;
      return account;
    }
  }

  /** The lobby from the main menu's online button, once the device login has answered. */
  private LobbyScreen openLobby() {
    app = new AppDriver();
    // Cell 3 of the menu returned by ShellTest.openMenu is the button that leads to the lobby.
    app.tap(ShellTest.openMenu(app).menuStage.cells.get(3).actor);
    app.run(1);
    LobbyScreen lobby = (LobbyScreen) app.game().currentState;
    // The notification prompt comes first; "not now"
    app.tap(lobby.confirmDialog.exitButton);
    app.run(1);
    // Polls for up to 10 seconds; a lobby whose state hasn't reached 3 by then fails here rather
    // than in a later tap.
    assertTrue(app.await(10, () -> lobby.state == 3));
    return lobby;
  }

  /**
   * Focuses the banner's text field by tapping it, types the name and confirms; the lookup then
   * runs asynchronously, so callers wait on the banner afterwards.
   */
  private void typeName(BannerScreen banner, String name) {
    app.tap(banner.banner.actor);
    app.type(name);
    app.tap(banner.doneButton);
  }

  @Test
  public void inviteByNameLooksThePlayerUpAndAsksForTheMatch() {
    Store.Account rival = player("Rival", 0);
    LobbyScreen lobby = openLobby();
    GameSession session = app.game().onlineSession;
    BannerScreen banner = lobby.nameBanner;
    // Button 4 opens the invite-by-name banner.
    app.tap(lobby.buttons.get(4));
    app.run(1);
    typeName(banner, rival.displayName);
    assertTrue(app.await(5, () -> !banner.shown));
    // peek leaves the request in the outbox, which the later size check relies on.
    GameProto.Request request = session.outbox.peek().getRequest();
    assertEquals(GameProto.Request.Code.NEW_UNRANKED_MATCH, request.getCode());
    assertEquals(rival.id, request.getPlayerId());
    // The status line, blank while the name was looked up, is back
    assertEquals("Logged in, no display name yet", lobby.statusView.text.toString());

    app.run(1);
    app.tap(lobby.buttons.get(4));
    app.run(1);
    // The counter suffix keeps this name from matching any account created by the tests.
    typeName(banner, "Nobody" + names.incrementAndGet());
    assertTrue(app.await(5, () -> "PLAYER_NOT_FOUND".equals(banner.text)));
    assertTrue(banner.shown);
    // The failed lookup keeps the banner open with the error key and adds nothing, so the first
    // request stays the only message.
    assertEquals(1, session.outbox.size());
  }

  @Test
  public void friendsAndPendingDialogsOpenAndClose() {
    LobbyScreen lobby = openLobby();
    DoneScreen[] dialogs = {lobby.friendsDialog, lobby.pendingDialog};
    // Buttons 5 and 6 open the friends and pending dialogs, in the array's order.
    for (int i = 0; i < dialogs.length; i++) {
      app.tap(lobby.buttons.get(5 + i));
      app.run(1);
      assertTrue(dialogs[i].shown);
      app.tap(dialogs[i].doneButton);
      app.run(1);
      assertFalse(dialogs[i].shown);
    }
  }

  @Test
  public void leaderboardsListTheRankedPlayersAndTheOwnRow() throws Exception {
    // With 900 and 800 ranked wins these two are expected first and second, as long as no account
    // in the shared store has more.
    Store.Account first = player("Top", 900), second = player("Next", 800);
    LobbyScreen lobby = openLobby();
    GameSession session = app.game().onlineSession;
    String name = "Me" + names.incrementAndGet();
    // Sets the player's display name on the session's executor and blocks on get(), so the name is
    // in place before the boards are fetched.
    session.executor.submit(new MultiTask(session, name, 1)).get();
    app.tap(lobby.buttons.get(7));
    app.run(1);
    LeaderboardScreen board = (LeaderboardScreen) app.game().currentState;
    // The board is ready once every pending fetch has finished; the short run afterwards lets the
    // rows lay out.
    assertTrue(app.await(5, () -> board.pendingBoards.isEmpty()));
    app.run(0.1);
    List<AvatarBanner> rows = board.entryRows;
    assertEquals("1. " + first.displayName, rows.get(0).label.actor.text.toString());
    assertEquals(second.displayName, rows.get(1).displayName);

    // The last type tab ends its list with the player's own row.
    app.tap(board.typeTabs.children.get(board.typeTabs.children.size - 1));
    assertEquals(name, rows.get(rows.size() - 1).displayName);
    app.tap(board.backButton);
    app.run(1);
    assertTrue(app.game().currentState instanceof LobbyScreen);
  }

  @Test
  public void leaderboardFetchErrorIsShown() {
    LobbyScreen lobby = openLobby();
    // With the ticket replaced, the leaderboard fetch fails and the screen reports the error key
    // in its message dialog.
    app.game().onlineSession.api.sessionTicket = "expired";
    app.tap(lobby.buttons.get(7));
    app.run(1);
    LeaderboardScreen board = (LeaderboardScreen) app.game().currentState;
    assertTrue(app.await(5, () -> board.messageDialog.shown));
    assertEquals("LEADERBOARD_FETCH_ERROR", board.messageDialog.text);
  }

  @Test
  public void opponentsPieceSkinsAndAvatarComeFromTheBackend() {
    Store.Account rival = player("Rival", 0);
    // Read-only data on the rival's account, which the tasks below fetch through the session.
    rival.readOnly.put("PieceSkins", "{\"king\":\"robots\"}");
    rival.readOnly.put("Skin", "halloween");
    openLobby();
    GameSession session = app.game().onlineSession;
    // What the client starts when a match with this opponent begins (NEW_MATCH, PLAYER_CONNECTED)
    GameData match = new GameData(session.playerId(), ReplayTest.toProto(new GameState()), GameProto.MatchDetails.newBuilder()
        .setWhiteId(session.playerId()).setBlackId(rival.id).setBlackName(rival.displayName).build(),
        GameProto.DrawOfferState.getDefaultInstance());
    // Both fetch tasks run synchronously on the test thread instead of the session's executor, so
    // their results exist when asserted.
    new MultiRunnable(session, match.opponentId, match.badges, 0).run();
    new HintTask(session, match.opponentId, match.fetchedAvatar, 2).run();
    assertEquals("robots", match.badges.badges.get(PieceFactory.PieceType.KING));
    // applyAvatar moves the fetched skin into the opponent's profile, which is then checked.
    match.applyAvatar();
    assertEquals("halloween", match.opponentProfile.value);
  }

  @Test
  public void messageOfTheDayShowsAndIsKept() {
    String news = "Tournament tonight " + names.incrementAndGet();
    // Inserted at index 0 so the lobby's banner shows this item, whatever the shared list already
    // holds.
    Backend.news.add(0, news);
    LobbyScreen lobby = openLobby();
    assertTrue(app.await(5, () -> news.equals(lobby.getBannerText())));
    assertEquals(news, app.activity.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        .getString("motd_cached", null));

    // Without news the task ends with no message, and none is kept
    List<String> earlier = List.copyOf(Backend.news);
    Backend.news.clear();
    try {
      LobbyScreen again = openLobby();
      // Waits on the motd task itself, since with no news the banner text never changes to signal
      // completion.
      assertTrue(app.await(5, () -> again.motdTask != null && again.motdTask.isDone()));
      assertEquals("", again.getBannerText());
    } finally {
      Backend.news.addAll(earlier);
    }
  }
}
