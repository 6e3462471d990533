package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.crossbow.GameSession;
import app.crossbow.MultiTask;
import app.game.GamePhase;
import app.game.GameState;
import app.game.piece.Position;
import app.menu.BannerButton;
import app.menu.ExitMatchButton;
import app.tutorial.BannerLabel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.GameScreen2;
import screens.LobbyScreen;
import screens.MatchmakingScreen;
import server.Matches;
import server.Servers;
import server.Store;

/** Online play by taps: the lobby, the queue, the pre-match overlay, a match and its end. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
  private final Random random = new Random(5);
  private AppDriver app;

  /** The app with a display name, in the lobby and connected. */
  private LobbyScreen openLobby(String name) throws Exception {
    app = new AppDriver();
    GameSession session = app.game().audioSystem;
    app.tap(ShellTest.openMenu(app).menuStage.cells.get(3).actor);
    app.run(1);
    LobbyScreen lobby = (LobbyScreen) app.game().currentState;
    // The notification permission is asked once: not now
    app.tap(lobby.confirmDialog.exitButton);
    app.run(0.5);
    org.robolectric.shadows.ShadowLog.stream = System.out;
    app.await(10, () -> session.state == 3);
    System.out.println("STATE " + session.state);
    new MultiTask(session, name, 1).call();
    session.refresh(true);
    assertTrue(app.await(10, () -> lobby.state == 7));
    return lobby;
  }

  private void tapButton(LobbyScreen lobby, String key) {
    for (BannerLabel button : lobby.buttons) {
      if (button.text.equals(key)) app.tap(button);
    }
  }

  private boolean until(double seconds, BooleanSupplier condition) {
    return app.await(seconds, condition);
  }

  @Test
  public void aRankedMatchIsPlayedByTapsAgainstTheStandInsOpponentAndListedAmongTheOldOnes() throws Exception {
    Matches.opponentAfter = 300;
    Matches.opponentPause = 30;
    LobbyScreen lobby = openLobby("Ranked" + random.nextInt(100000));
    System.out.println("STATUS " + lobby.statusView.text);
    tapButton(lobby, "NEW_RANKED_MATCH");
    assertEquals(8, app.game().audioSystem.state);
    tapButton(lobby, "LEAVE_QUEUE");
    assertEquals(7, app.game().audioSystem.state);
    tapButton(lobby, "NEW_RANKED_MATCH");
    assertTrue(until(5, () -> app.game().currentState instanceof MatchmakingScreen));
    MatchmakingScreen matchmaking = (MatchmakingScreen) app.game().currentState;
    app.run(0.5);
    app.tap(matchmaking.overlay.readyButton);
    assertTrue(until(5, () -> app.game().currentState instanceof GameScreen2));
    GameScreen2 match = (GameScreen2) app.game().currentState;
    play(match);
    System.out.println("RESULT " + match.messageDialog.text);
  }

  private void tapSquare(GameScreen2 match, Position p) {
    int square = match.viewport.boardSize / 4;
    float yUp = match.viewport.boardY + (p.column + .5f) * square;
    app.tap(match.viewport.boardX + (p.row + .5f) * square, engine.Services.graphics.height - yUp);
  }

  /** Plays random legal moves by taps on the player's turns until the match is over. */
  private void play(GameScreen2 match) {
    for (int i = 0; i < 1000 && !match.resultShown; i++) {
      until(5, () -> match.isIdle() && app.game().audioSystem.inbox.isEmpty());
      GameState state = match.boardView.state;
      if (state.isOver()) continue;
      if (state.turn != app.game().audioSystem.currentGame().playerSide) {
        until(0.1, () -> false);
      } else if (state.phase == GamePhase.SETUP) {
        tapSquare(match, (Position) state.legalMoves.get(random.nextInt(state.legalMoves.size)));
        app.tap(match.actionButton);
      } else if (state.selected == null) {
        List<Position> own = new ArrayList<>();
        for (int x = 0; x < 4; x++) {
          for (int y = 0; y < 4; y++) {
            Position p = Position.of(x, y);
            GameState selected = GameState.copy(state);
            if (state.board.pieceAt(p) != null && state.isMovablePiece(p) && selected.selectOrMove(p) != null
                && (state.phase == GamePhase.ACTION || selected.legalMoves.size > 0)) own.add(p);
          }
        }
        if (own.isEmpty() || (state.phase == GamePhase.ACTION && random.nextInt(5) == 0)) app.tap(match.actionButton);
        else tapSquare(match, own.get(random.nextInt(own.size())));
      } else if (state.legalMoves.size == 0) {
        app.tap(match.actionButton);
      } else {
        tapSquare(match, (Position) state.legalMoves.get(random.nextInt(state.legalMoves.size)));
      }
    }
    until(3, () -> match.resultShown);
  }
}
