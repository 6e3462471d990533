/*
 * Plays online matches end to end by simulated taps against an in-process game server. openLobby
 * logs in, sets a display name through MultiTask and waits for lobby state 7. startMatch queues
 * from a lobby button, taps READY on the matchmaking overlay and waits for the play screen. A Seat
 * is a second client speaking the server's framed protocol directly over TLS, used to play the
 * opponent, move out of turn, concede, disconnect or invite. Tests tune the static Matches timings
 * and resetMatchSettings restores them after each one, while until runs frames in quick bursts
 * between short real sleeps because the server works in real time.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.core.PlatformBase;
import app.crossbow.GameSession;
import app.crossbow.MultiTask;
import app.game.GamePhase;
import app.game.GameState;
import app.game.move.Move;
import app.game.piece.Position;
import app.menu.BannerButton;
import app.menu.ExitMatchButton;
import app.tutorial.BannerLabel;
import com.jallaro.feud.proto.auth.Auth;
import com.jallaro.feud.proto.game.GameProto;
import game.side.Side;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.GameScreen2;
import screens.LeaderboardScreen;
import screens.LobbyScreen;
import screens.MatchmakingScreen;
import screens.TutorialScreen2;
import server.Matches;
import server.Store;

/**
 * Online play by taps: the lobby, the queue, the pre-match overlay, a match against the stand-in's
 * opponent or a second client of the test, its end causes, and opening a current match again.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
  /**
   * Fixed seed for the random move choices in play.
   */
  private final Random random = new Random(5);
  private AppDriver app;

  @After
  public void resetMatchSettings() {
    // Restores the shared static timings that tests shorten or lengthen, so later tests in the
    // same JVM see the usual values.
    Matches.opponentAfter = 2000;
    Matches.opponentPause = 700;
    Matches.turnLimit = 120000;
  }

  /** The app with a display name (set through the session) in the lobby, connected. */
  private LobbyScreen openLobby() throws Exception {
    app = new AppDriver();
    GameSession session = app.game().onlineSession;
    app.tap(ShellTest.openMenu(app).menuStage.cells.get(3).actor);
    app.run(1);
    LobbyScreen lobby = lobby();
    // Waits for the session's state to reach 3 before naming the player, then refreshes so the
    // lobby reaches state 7 with the connected status line.
    assertTrue(until(10, () -> session.state == 3));
    // Called directly on the test thread, so the name is set before the refresh.
    new MultiTask(session, "Player" + session.playerId(), 1).call();
    session.refresh(true);
    assertTrue(until(10, () -> lobby.state == 7));
    assertTrue(lobby.statusView.text, lobby.statusView.text.startsWith("Connected\nPlayers online: "));
    return lobby;
  }

  /** The lobby shown, the notification permission it asks for once answered "not now". */
  private LobbyScreen lobby() {
    LobbyScreen lobby = (LobbyScreen) app.game().currentState;
    // The prompt is answered "not now" through its exit button so later taps reach the lobby
    // itself.
    if (lobby.notificationPromptOpen) {
      app.tap(lobby.confirmDialog.exitButton);
      app.run(0.5);
    }
    return lobby;
  }

  /**
   * Taps every lobby button whose text equals the key; the texts are keys such as
   * NEW_RANKED_MATCH.
   */
  private void tapButton(LobbyScreen lobby, String key) {
    for (BannerLabel button : lobby.buttons) {
      if (button.text.equals(key)) app.tap(button);
    }
  }

  /** Runs frames quickly (the app's clock ahead of real time) until the condition holds. */
  private boolean until(double seconds, BooleanSupplier condition) {
    // Each round sleeps 3 ms of real time and advances the app by 50 ms, so app time runs ahead of
    // the clock. The condition is read once more after the deadline, so a last-moment change still
    // counts, and until(x, () -> false) is simply a wait of x real seconds.
    long end = System.currentTimeMillis() + (long) (seconds * 1000);
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      try {
        Thread.sleep(3);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
      app.run(0.05);
    }
    return condition.getAsBoolean();
  }

  /** Requests a match of the lobby button's kind; once an opponent is seated, READY and the play screen. */
  private GameScreen2 startMatch(LobbyScreen lobby, String button, Seat second) throws Exception {
    tapButton(lobby, button);
    // Right after the tap the session's state is 8.
    assertEquals(8, app.game().onlineSession.state);
    // The player's request goes first: the longer waiting player plays black
    until(0.3, () -> false);
    // Without a second seat, the server's own opponent joins after Matches.opponentAfter.
    if (second != null) second.request(GameProto.Request.Code.NEW_LIVE_MATCH);
    assertTrue(until(5, () -> app.game().currentState instanceof MatchmakingScreen));
    MatchmakingScreen matchmaking = (MatchmakingScreen) app.game().currentState;
    app.run(1);
    app.tap(matchmaking.overlay.readyButton);
    // The seat must first see NEW_MATCH, then send READY and then receive the opening STATE,
    // matching the player's tap on readyButton.
    if (second != null) {
      second.next(GameProto.InGame.Code.NEW_MATCH);
      second.send(GameProto.InGame.newBuilder().setCode(GameProto.InGame.Code.READY));
      second.next(GameProto.InGame.Code.STATE);
    }
    assertTrue(until(5, () -> app.game().currentState instanceof GameScreen2));
    return (GameScreen2) app.game().currentState;
  }

  /** The player menu's exit: back to the lobby. */
  private LobbyScreen exitMatch(GameScreen2 match) {
    // A shown result dialog is dismissed first so the player flag can be reached.
    if (match.resultShown) {
      app.run(1);
      app.tap(match.messageDialog.doneButton);
    }
    app.run(1);
    app.tap(match.leftFlag);
    app.run(0.5);
    // Taps the exit entry of the player menu; lobby() then clears the notification prompt if the
    // lobby shows it.
    for (BannerButton button : match.playerMenu.buttons) {
      if (button instanceof ExitMatchButton) app.tap(button);
    }
    app.run(1);
    return lobby();
  }

  /** A finger drags the lobby's list up, to its end. */
  private void scrollDown() {
    // A touch goes down at y 350, moves up in 10-pixel steps to y 50 and lifts, each event 10 ms
    // after the previous (event time now + 350 - y). The list scrolls to its end, so the rows
    // below become tappable.
    long now = android.os.SystemClock.uptimeMillis();
    app.view().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 160, 350, 0));
    for (int y = 340; y >= 50; y -= 10) {
      app.view().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 350 - y, android.view.MotionEvent.ACTION_MOVE, 160, y, 0));
    }
    app.view().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 300, android.view.MotionEvent.ACTION_UP, 160, 50, 0));
    app.run(0.2);
  }

  private void tapSquare(GameScreen2 match, Position position) {
    // A quarter of boardSize per square, with the row on x and the column on y upward from boardY,
    // and y flipped for the screen.
    int square = match.viewport.boardSize / 4;
    float yUp = match.viewport.boardY + (position.column + .5f) * square;
    app.tap(match.viewport.boardX + (position.row + .5f) * square, engine.Services.graphics.height - yUp);
  }

  /** Plays random legal moves by taps on the player's turns until the result shows. */
  private void play(GameScreen2 match) {
    // Moves are tapped only on turns of this side.
    Side mine = app.game().onlineSession.currentGame().playerSide;
    // At most 2000 rounds; the closing assertion fails if no result showed by then.
    for (int i = 0; i < 2000 && !match.resultShown; i++) {
      // Waits for animations to finish and for every incoming message to be handled, so the board
      // state is up to date with the server.
      until(5, () -> match.isIdle() && app.game().onlineSession.inbox.isEmpty());
      GameState state = match.boardView.state;
      if (state.isOver() || state.turn != mine) {
        // When it isn't the player's turn, a 20 ms real wait lets frames run.
        until(0.02, () -> false);
      } else if (state.phase == GamePhase.SETUP) {
        tapSquare(match, state.legalMoves.get(random.nextInt(state.legalMoves.size)));
        app.tap(match.actionButton);
      } else if (state.selected == null) {
        List<Position> own = new ArrayList<>();
        for (Position[] row : Position.grid) {
          for (Position square : row) {
            // Tries the selection on a copy, keeping only pieces that can be selected and, outside
            // ACTION, have a legal move, so a tap never selects a stuck piece.
            GameState selected = GameState.copy(state);
            if (state.board.pieceAt(square) != null && state.isMovablePiece(square) && selected.selectOrMove(square) != null
                && (state.phase == GamePhase.ACTION || selected.legalMoves.size > 0)) own.add(square);
          }
        }
        if (own.isEmpty() || (state.phase == GamePhase.ACTION && random.nextInt(5) == 0)) app.tap(match.actionButton);
        else tapSquare(match, own.get(random.nextInt(own.size())));
      } else if (state.legalMoves.size == 0) {
        app.tap(match.actionButton);
      } else {
        tapSquare(match, state.legalMoves.get(random.nextInt(state.legalMoves.size)));
      }
    }
    assertTrue(match.resultShown);
  }

  @Test
  public void aRankedMatchIsPlayedByTapsAgainstTheStandInsOpponentToTheResultAndListedAmongTheOldOnes() throws Exception {
    // A short opponent delay and pause keep the ranked match against the server's opponent quick.
    Matches.opponentAfter = 300;
    Matches.opponentPause = 20;
    LobbyScreen lobby = openLobby();
    tapButton(lobby, "NEW_RANKED_MATCH");
    assertTrue(lobby.statusView.text.startsWith("Looking for an opponent..."));
    // Leaving the queue returns the session to state 7.
    tapButton(lobby, "LEAVE_QUEUE");
    assertEquals(7, app.game().onlineSession.state);
    // The opponent's ranked wins before the match, so the later check looks only at the
    // difference.
    int opponentWins = server.Servers.gameServer.matches.opponent.rankedWins;
    GameScreen2 match = startMatch(lobby, "NEW_RANKED_MATCH", null);
    assertEquals(Matches.opponentName, app.game().onlineSession.currentGame().opponent);

    play(match);
    // The result names the winner and the condition (or the draw); a ranked win is counted
    String result = match.messageDialog.text;
    boolean won = result.startsWith("VICTORY"), lost = result.startsWith("DEFEAT");
    // A win or a loss must name the win condition; any other result must be a draw.
    assertTrue(result, result.contains(Matches.opponentName) && (won || lost ? result.contains("Win condition") : result.startsWith("DRAW")));
    // The new account starts with no ranked wins, so a win makes it 1.
    assertEquals(won ? 1 : 0, Store.STORE.byId(app.game().onlineSession.playerId()).rankedWins);
    assertEquals(lost ? 1 : 0, server.Servers.gameServer.matches.opponent.rankedWins - opponentWins);

    LobbyScreen back = exitMatch(match);
    // The finished match leaves the list of current matches empty.
    assertTrue(back.matches.isEmpty());
    scrollDown();
    // After scrolling, the first section header and the toggle open the old matches, which must
    // hold exactly this match.
    app.tap(back.sectionTable.children.get(0));
    app.tap(back.sectionToggle);
    assertTrue(until(5, () -> back.oldMatches.size() == 1 && back.oldMatchTable.children.size == 1));

    // Its row opens the replay from what the row carries: the recorded moves lead to the result
    GameProto.MatchSummary row = back.oldMatches.get(0);
    scrollDown();
    app.tap(back.oldMatchTable.children.get(0));
    assertTrue(until(3, () -> app.game().currentState instanceof TutorialScreen2));
    TutorialScreen2 replay = (TutorialScreen2) app.game().currentState;
    // The replay holds every move of the row and ends at the row's final phase.
    assertEquals(row.getMovesCount(), replay.controller.getMoveCount());
    assertEquals(GameState.fromProto(row.getState()).phase, replay.controller.getStateAtCursor().phase);
    // Steps the replay cursor back twice and forward once; the banner must then name the winner,
    // or be non-empty for a draw.
    app.key(KeyEvent.KEYCODE_DPAD_LEFT);
    app.key(KeyEvent.KEYCODE_DPAD_LEFT);
    app.key(KeyEvent.KEYCODE_DPAD_RIGHT);
    String end = replay.getBannerText();
    assertTrue(end, won ? end.contains(app.game().onlineSession.playerName()) : lost ? end.contains(Matches.opponentName) : !end.isEmpty());
  }

  @Test
  public void theServersStatesRefuseMovesOutOfTurnAndEndLiveMatchesByConcessionDisconnectionAndTimeout() throws Exception {
    // The server's own opponent waits 60 s, long enough that only the second seat is matched.
    Matches.opponentAfter = 60000;
    LobbyScreen lobby = openLobby();

    // The player queued first and plays black: the second seat's placement before black's is
    // refused, as is one off the legal squares; a legal one reaches the player's board.
    Seat second = new Seat();
    GameScreen2 match = startMatch(lobby, "NEW_LIVE_MATCH", second);
    // Black's first legal placement, and white's first legal reply computed on a copy after it.
    Position black = match.boardView.state.legalMoves.get(0);
    Position white = GameState.copy(match.boardView.state).placeStartingPieces(black).afterMoves.legalMoves.get(0);
    // White places before black has moved: the STATE reply still has black to move.
    second.send(move(GameProto.Move.Type.PLACEMENT, white));
    assertEquals(GameProto.Colour.BLACK, second.next(GameProto.InGame.Code.STATE).getState().getTurn());
    tapSquare(match, black);
    app.tap(match.actionButton);
    assertEquals(GameProto.Colour.WHITE, second.next(GameProto.InGame.Code.STATE).getState().getTurn());
    until(1, () -> match.isIdle());
    // The STATE reply to this placement still has white to move, so it wasn't applied.
    second.send(move(GameProto.Move.Type.PLACEMENT, Position.of(1, 1)));
    assertEquals(GameProto.Colour.WHITE, second.next(GameProto.InGame.Code.STATE).getState().getTurn());
    // A tap on the player's board during white's turn leaves the turn unchanged.
    tapSquare(match, Position.of(3, 3));
    assertEquals(Side.WHITE, match.boardView.state.turn);
    // White's legal placement is applied; the game moves to SWITCH and the piece shows on the
    // player's board.
    second.send(move(GameProto.Move.Type.PLACEMENT, white));
    assertTrue(until(3, () -> match.isIdle() && match.boardView.state.phase == GamePhase.SWITCH));
    assertNotNull(match.boardView.state.board.pieceAt(white));

    // The second seat leaves the live match: conceded
    second.request(GameProto.Request.Code.LEAVE_MATCH);
    assertTrue(until(3, () -> match.resultShown));
    assertTrue(match.messageDialog.text, match.messageDialog.text.startsWith("VICTORY") && match.messageDialog.text.contains("Concession"));

    // The player leaves a live match: conceded, the second seat wins
    second = new Seat();
    GameScreen2 left = startMatch(exitMatch(match), "NEW_LIVE_MATCH", second);
    exitMatch(left);
    // end() skips states until a WIN or DRAW phase; after the player's concession the final turn
    // reads WHITE, the second seat's side.
    GameProto.Game last = second.end();
    assertEquals(GameProto.EndCause.CONCEDE, last.getEndCause());
    assertEquals(GameProto.Colour.WHITE, last.getTurn());

    // The second seat's socket closes: lost by disconnection
    second = new Seat();
    GameScreen2 dropped = startMatch(lobby(), "NEW_LIVE_MATCH", second);
    // Closing the seat's socket ends the match for the player with Disconnected as the win
    // condition.
    second.socket.close();
    assertTrue(until(3, () -> dropped.resultShown));
    assertTrue(dropped.messageDialog.text.contains("Win condition: Disconnected"));

    // The player's turn runs past the limit: lost by timeout
    Matches.turnLimit = 500;
    second = new Seat();
    GameScreen2 slow = startMatch(exitMatch(dropped), "NEW_LIVE_MATCH", second);
    assertTrue(until(3, () -> slow.resultShown));
    assertTrue(slow.messageDialog.text, slow.messageDialog.text.startsWith("DEFEAT")
        && slow.messageDialog.text.contains("You lost to " + second.account.displayName + ".\nWin condition: Timeout"));
  }

  @Test
  public void aCurrentMatchOpensFromItsLobbyRowAndFromANotificationAfterTheLobbyReconnects() throws Exception {
    Matches.opponentAfter = 300;
    Matches.opponentPause = 20;
    // A ranked match against the server's opponent, left at once through the menu, stays current
    // in the lobby.
    LobbyScreen lobby = exitMatch(startMatch(openLobby(), "NEW_RANKED_MATCH", null));
    GameSession session = app.game().onlineSession;
    assertTrue(until(3, () -> lobby.matchTable.children.size == 1));
    long id = lobby.matches.get(0).getId();
    scrollDown();
    app.tap(lobby.matchTable.children.get(0));
    assertTrue(until(5, () -> app.game().currentState instanceof GameScreen2));
    assertEquals(id, session.currentGame().matchId);

    // The lists' refresh resets the session: the lobby connects again, the lists and the old
    // matches' header come back
    LobbyScreen back = exitMatch((GameScreen2) app.game().currentState);
    tapButton(back, "REFRESH");
    assertTrue(until(5, () -> back.state == 7 && back.matches.size() == 1));
    assertTrue(back.sectionTable.children.size > 0);

    // A notification's match: the session resets, the lobby connects again and opens it
    ((PlatformBase) app.game().platform).requestedMatchId = id;
    assertTrue(until(10, () -> app.game().currentState instanceof GameScreen2));
    assertEquals(id, session.currentGame().matchId);
    // The reopened match is still in progress.
    assertFalse(((GameScreen2) app.game().currentState).boardView.state.isOver());
  }

  @Test
  public void anInviteByNameToTheStandInsOpponentIsAcceptedAndTheMatchStarts() throws Exception {
    Matches.opponentPause = 20;
    LobbyScreen lobby = openLobby();
    tapButton(lobby, "INVITE_PLAYER");
    app.run(1);
    app.tap(lobby.nameBanner.banner.actor);
    // The invite goes to the server's opponent by display name; the accepted match has the player
    // as black.
    app.type(Matches.opponentName);
    app.tap(lobby.nameBanner.doneButton);
    assertTrue(until(5, () -> app.game().currentState instanceof MatchmakingScreen));
    assertEquals(Matches.opponentName, app.game().onlineSession.currentGame().opponent);
    assertEquals(Side.BLACK, app.game().onlineSession.currentGame().playerSide);
  }

  @Test
  public void invitesFromAnotherPlayerAreListedOneDeclinedTheOtherAccepted() throws Exception {
    LobbyScreen lobby = openLobby();
    Seat second = new Seat();
    // Two invites from the same seat, a ranked one then an unranked one, addressed by the player's
    // id.
    second.request(GameProto.Request.Code.NEW_RANKED_MATCH, 0, app.game().onlineSession.playerId());
    second.request(GameProto.Request.Code.NEW_UNRANKED_MATCH, 0, app.game().onlineSession.playerId());
    assertTrue(until(3, () -> lobby.inviteTable.children.size == 2));
    scrollDown();
    // The first row is the ranked invite, going by the dialog's key.
    app.tap(lobby.inviteTable.children.get(0));
    app.run(1);
    assertEquals("INVITE_ACCEPT_RANKED", lobby.confirmDialog.text);
    // The exit button declines the ranked invite, which leaves a single row.
    app.tap(lobby.confirmDialog.exitButton);
    // The server's new lists close the locked dialog
    assertTrue(until(3, () -> lobby.inviteTable.children.size == 1 && !lobby.confirmDialog.shown));
    app.run(1);
    app.tap(lobby.inviteTable.children.get(0));
    app.run(1);
    // Accepting the remaining unranked invite starts matchmaking, with the inviting seat as black.
    app.tap(lobby.confirmDialog.doneButton);
    assertTrue(until(5, () -> app.game().currentState instanceof MatchmakingScreen));
    assertEquals(second.account.displayName, second.next(GameProto.InGame.Code.NEW_MATCH).getDetails().getBlackName());
    assertFalse(app.game().onlineSession.currentGame().state.isOver());
  }

  @Test
  public void aListOfMoreThan32767BytesArrivesWhole() throws Exception {
    LobbyScreen lobby = openLobby();
    app.tap(lobby.inviteListToggle);
    Seat second = new Seat();
    int sent = 0;
    // Sends invites until the digest the seat itself receives serializes past 32767 bytes
    // (Short.MAX_VALUE). Each round sends one request and reads one digest, counting the requests
    // sent.
    for (int size = 0; size <= 32767; size = second.digest().getSerializedSize()) {
      second.request(GameProto.Request.Code.NEW_UNRANKED_MATCH, 0, app.game().onlineSession.playerId());
      sent++;
    }
    int invites = sent;
    // The player's lobby must list every invite, so its own list message of that size has to
    // arrive complete.
    assertTrue(until(10, () -> lobby.invites.size() == invites));
  }

  @Test
  public void aLiveInviteShowsOverTheLeaderboardsAndItsAcceptHandsOverToTheMatch() throws Exception {
    openLobby();
    tapButton(lobby(), "LEADERBOARDS");
    assertTrue(until(3, () -> app.game().currentState instanceof LeaderboardScreen));
    LeaderboardScreen boards = (LeaderboardScreen) app.game().currentState;
    Seat second = new Seat();
    second.request(GameProto.Request.Code.NEW_LIVE_MATCH, 0, app.game().onlineSession.playerId());
    // The seat also receives the LIVE_INVITE, addressed to the player's id.
    assertEquals(app.game().onlineSession.playerId(), second.next(GameProto.Message.TypeCase.LIVE_INVITE).getLiveInvite().getToId());
    // The invite dialog shows on the leaderboard screen, not only in the lobby.
    assertTrue(until(3, () -> boards.confirmDialog.shown));
    assertEquals("LIVE_INVITE_CHOICE", boards.confirmDialog.text);
    app.run(1);
    app.tap(boards.confirmDialog.doneButton);
    assertTrue(until(5, () -> app.game().currentState instanceof MatchmakingScreen));
    // The inviting seat is black in the match the accept starts.
    assertEquals(second.account.id, second.next(GameProto.InGame.Code.NEW_MATCH).getDetails().getBlackId());
  }

  @Test
  public void aDrawOfferedByTheOtherSeatAndAcceptedEndsTheMatchAsAnAgreedDraw() throws Exception {
    Matches.opponentAfter = 60000;
    LobbyScreen lobby = openLobby();
    Seat second = new Seat();
    GameScreen2 match = startMatch(lobby, "NEW_LIVE_MATCH", second);
    GameSession session = app.game().onlineSession;
    second.send(GameProto.InGame.newBuilder().setCode(GameProto.InGame.Code.DRAW_OFFER)
        .setDrawOffers(GameProto.DrawOfferState.newBuilder().setWhite(GameProto.DrawOfferState.Offer.OFFERED)));
    // Waits until the session's drawState shows white's status as 2 after the seat's offer.
    assertTrue(until(3, () -> session.currentGame().drawState.whiteStatus == 2));
    // A live match is timed.
    assertTrue(match.controller.isTimed());
    // The game has no control to answer an offer: the test accepts on the player's connection
    session.outbox.add(GameProto.Message.newBuilder().setInGame(GameProto.InGame.newBuilder().setCode(GameProto.InGame.Code.DRAW_OFFER)
        .setDrawOffers(GameProto.DrawOfferState.newBuilder().setBlack(GameProto.DrawOfferState.Offer.ACCEPTED))).build());
    assertTrue(until(3, () -> match.resultShown));
    assertTrue(match.messageDialog.text, match.messageDialog.text.contains("You and " + second.account.displayName + " agreed to a draw"));
  }

  /** Two seats and a live match between them from an accepted live invite: the first seat plays black. */
  private static Seat[] liveMatch() throws Exception {
    // Each seat's first digest is consumed before any request, so later next() calls read what
    // follows it.
    Seat black = new Seat(), white = new Seat();
    black.digest();
    white.digest();
    // Black invites white by account id; white waits for the LIVE_INVITE, accepts it naming black,
    // and both wait for NEW_MATCH so the match is running on return.
    black.request(GameProto.Request.Code.NEW_LIVE_MATCH, 0, white.account.id);
    white.next(GameProto.Message.TypeCase.LIVE_INVITE);
    white.request(GameProto.Request.Code.ACCEPT_LIVE_INVITE, 0, black.account.id);
    black.next(GameProto.InGame.Code.NEW_MATCH);
    white.next(GameProto.InGame.Code.NEW_MATCH);
    return new Seat[]{black, white};
  }

  private static GameProto.InGame.Builder offer(GameProto.DrawOfferState.Offer black, GameProto.DrawOfferState.Offer white) {
    return GameProto.InGame.newBuilder().setCode(GameProto.InGame.Code.DRAW_OFFER)
        .setDrawOffers(GameProto.DrawOfferState.newBuilder().setBlack(black).setWhite(white));
  }

  @Test
  public void theReplayOfAnOldMatchEndsWithItsEndCause() throws Exception {
    app = new AppDriver();
    ShellTest.openMenu(app);
    // Each end cause is produced between two fresh seats, after which the old match's replay must
    // end with a move of that type.
    int[] ends = {Move.CONCEDE, Move.DISCONNECT, Move.DRAW_AGREED, Move.TIMEOUT};
    for (int end : ends) {
      // A 300 ms turn limit, which resetMatchSettings restores, lets the timeout case end on its
      // own.
      if (end == Move.TIMEOUT) Matches.turnLimit = 300;
      Seat[] seats = liveMatch();
      if (end == Move.CONCEDE) seats[1].request(GameProto.Request.Code.LEAVE_MATCH);
      if (end == Move.DISCONNECT) seats[1].socket.close();
      if (end == Move.DRAW_AGREED) {
        seats[0].send(offer(GameProto.DrawOfferState.Offer.OFFERED, GameProto.DrawOfferState.Offer.NO_OFFER));
        seats[1].send(offer(GameProto.DrawOfferState.Offer.NO_OFFER, GameProto.DrawOfferState.Offer.ACCEPTED));
      }
      // Waits for the match's final state before asking for the old matches.
      seats[0].end();
      seats[0].request(GameProto.Request.Code.GET_OLD_MATCHES);
      GameProto.MatchesDigest old;
      // Skips digests until the one flagged as old matches arrives.
      do {
        old = seats[0].digest();
      } while (!old.getOld());
      // Opens the replay directly from the digest's first old match, seen from the first seat's
      // account.
      app.game().changeState(new TutorialScreen2(app.game(), LobbyScreen.replayData(seats[0].account.id, old.getMatches(0))));
      app.run(1);
      // The replay's last move has the end cause's type.
      assertEquals(end, ((TutorialScreen2) app.game().currentState).controller.getLastMove().type);
    }
  }

  private static GameProto.InGame.Builder move(GameProto.Move.Type type, Position target) {
    return GameProto.InGame.newBuilder().setCode(GameProto.InGame.Code.MOVE)
        .setMove(GameProto.Move.newBuilder().setType(type).setTarget(Position.toProto(target)));
  }

  /** A second player: an account of the store with a display name, on its own socket to the game server. */
  static final class Seat {
    final Store.Account account;
    final Socket socket;
    /**
     * Filled by the reader thread with every parsed message; the next methods consume it.
     */
    final LinkedBlockingQueue<GameProto.Message> received = new LinkedBlockingQueue<>();

    Seat() throws IOException {
      String token;
      // The account and its token are created under the store's lock.
      synchronized (Store.STORE) {
        account = Store.STORE.create();
        account.displayName = "Second" + account.id;
        token = Store.token();
        account.gameTokens.add(token);
      }
      socket = SSLSocketFactory.getDefault().createSocket("localhost", 1324);
      // The handshake goes out as the raw serialized message, without the two-byte length that
      // later messages carry.
      socket.getOutputStream().write(Auth.ClientHandshake.newBuilder().setToken(token)
          .setProtocolVersion(Auth.getDescriptor().getOptions().getExtension(Auth.version)).build().toByteArray());
      DataInputStream in = new DataInputStream(socket.getInputStream());
      // The server's reply is one frame with a two-byte unsigned length; its content is read and
      // discarded.
      in.readFully(new byte[in.readUnsignedShort()]);
      Thread reader = new Thread(() -> {
        try {
          while (true) {
            // Each frame is a two-byte unsigned big-endian length (up to 65535) followed by that
            // many bytes of a Message.
            byte[] frame = new byte[in.readUnsignedShort()];
            in.readFully(frame);
            received.add(GameProto.Message.parseFrom(frame));
          }
        } catch (IOException closed) {
          // the socket closed
        }
      });
      // A daemon thread, so an open socket never keeps the JVM from exiting.
      reader.setDaemon(true);
      reader.start();
    }

    void send(GameProto.InGame.Builder inGame) throws IOException {
      frame(GameProto.Message.newBuilder().setInGame(inGame).build());
    }

    void request(GameProto.Request.Code code) throws IOException {
      // Id 0 and an empty player id for requests that name no one.
      request(code, 0, "");
    }

    void request(GameProto.Request.Code code, long id, String playerId) throws IOException {
      frame(GameProto.Message.newBuilder().setRequest(GameProto.Request.newBuilder().setCode(code).setId(id).setPlayerId(playerId)).build());
    }

    GameProto.MatchesDigest digest() throws InterruptedException {
      return next(GameProto.Message.TypeCase.DIGEST).getDigest();
    }

    /** The next message of the type (a DIGEST, a live_invite), skipping the others. */
    GameProto.Message next(GameProto.Message.TypeCase type) throws InterruptedException {
      while (true) {
        // Waits up to 5 s per message, so a silent server fails the assertion instead of hanging;
        // messages of other types are dropped for good.
        GameProto.Message message = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + type, message);
        if (message.getTypeCase() == type) return message;
      }
    }

    void frame(GameProto.Message message) throws IOException {
      byte[] bytes = message.toByteArray();
      // Writes a two-byte length and then the bytes. The length is cast to short but read unsigned
      // on the other side, so bodies up to 65535 bytes round-trip; ByteBuffer writes big-endian.
      socket.getOutputStream().write(ByteBuffer.allocate(bytes.length + 2).putShort((short) bytes.length).put(bytes).array());
    }

    /** The final state of the match, skipping the others. */
    GameProto.Game end() throws InterruptedException {
      while (true) {
        GameProto.Game state = next(GameProto.InGame.Code.STATE).getState();
        // A WIN or DRAW phase marks the final state; earlier STATE messages are dropped.
        if (state.getPhase() == GameProto.Phase.WIN || state.getPhase() == GameProto.Phase.DRAW) return state;
      }
    }

    /** The next in-game message of the code, skipping the others. */
    GameProto.InGame next(GameProto.InGame.Code code) throws InterruptedException {
      while (true) {
        // Five seconds per message, as in the other next; messages with a different code are
        // dropped.
        GameProto.Message message = received.poll(5, TimeUnit.SECONDS);
        assertNotNull("no " + code, message);
        if (message.getInGame().getCode() == code) return message.getInGame();
      }
    }
  }
}
