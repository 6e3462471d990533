/*
 * Plays whole local games on one device by simulated taps. openMatch starts the mode behind a
 * main-menu cell, passing through the AI select screen with its last difficulty when that screen
 * appears. play then picks random moves from the board state with a seeded Random until the game
 * is over, turning board positions into screen coordinates from the viewport. Between taps it runs
 * frames until the screen is idle, so animations don't swallow input. The computer test also
 * records whether a hint label ever appeared in the banner.
 */
package com.jallaro.feud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.game.GamePhase;
import app.game.GameState;
import app.game.LocalGameController;
import app.game.LocalGameMode;
import app.game.piece.Position;
import app.menu.BannerButton;
import app.menu.RestartModeButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import screens.AiSelectScreen;
import screens.GameScreen2;

/** Local play by taps only: two players on one device, and against the computer. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {
  /**
   * Fixed seed: the random choices repeat across runs as long as the states they're drawn from
   * repeat.
   */
  private final Random random = new Random(3);
  private AppDriver app;
  /**
   * Set by play the first time the controller's label appears at the end of the banner; stays null
   * if no hint ever shows.
   */
  private String hintShown;

  private GameScreen2 openMatch(int menuButton) {
    app = new AppDriver();
    app.tap(ShellTest.openMenu(app).menuStage.cells.get(menuButton).actor);
    app.run(1);
    if (app.game().currentState instanceof AiSelectScreen) {
      AiSelectScreen select = (AiSelectScreen) app.game().currentState;
      // Picks the last difficulty option before confirming.
      app.tap(select.difficultyChooser.children.get(select.difficultyChooser.children.size - 1));
      app.tap(select.confirmButton);
      app.run(1);
    }
    return (GameScreen2) app.game().currentState;
  }

  static void tapSquare(AppDriver app, GameScreen2 match, Position position) {
    // The board is 4x4, so one square is a quarter of boardSize. The row runs along x and the
    // column along y upward from boardY, and y is flipped because screen y grows downward.
    // Example: boardSize 320, boardX 0, boardY 100, height 480 and position (1,2) give square 80,
    // x = 1.5*80 = 120, yUp = 100 + 2.5*80 = 300 and tap y = 180.
    int square = match.viewport.boardSize / 4;
    float yUp = match.viewport.boardY + (position.column + .5f) * square;
    app.tap(match.viewport.boardX + (position.row + .5f) * square, engine.Services.graphics.height - yUp);
  }

  private void tapDoneOrSkip(GameScreen2 match) {
    app.tap(match.actionButton);
  }

  /** Plays random legal moves by taps for the human side(s) until the game is over. */
  private void play(GameScreen2 match, boolean againstComputer) {
    // Capped at 600 rounds, so a game that never ends fails the later assertions instead of
    // hanging.
    for (int i = 0; i < 600 && !match.boardView.state.isOver(); i++) {
      waitForIdle(match);
      GameState state = match.boardView.state;
      if (state.isOver()) break;
      // Only while no hint has been seen, in SWITCH and on the human's turn: it waits up to 50
      // rounds of a 50 ms sleep plus a frame for the label.
      if (againstComputer && hintShown == null && state.phase == GamePhase.SWITCH
          && state.turn == ((LocalGameMode) match.controller).colour) {
        // The hint is searched on its own thread: give it time once.
        for (int k = 0; k < 50 && match.controller.getLabel() == null; k++) {
          sleep();
          app.run(0.05);
        }
      }
      String hint = match.controller.getLabel();
      // The hint counts only when the banner actually shows it.
      if (hint != null && match.getBannerText().endsWith(hint)) hintShown = hint;
      // On the computer's turn the test just sleeps and runs frames so the reply can arrive.
      if (againstComputer && state.turn != ((LocalGameMode) match.controller).colour) {
        sleep();
        app.run(0.5);
      } else if (state.phase == GamePhase.SETUP) {
        tapSquare(app, match, state.legalMoves.get(random.nextInt(state.legalMoves.size)));
        tapDoneOrSkip(match);
      } else if (state.selected == null) {
        List<Position> own = new ArrayList<>();
        for (int x = 0; x < 4; x++) {
          for (int y = 0; y < 4; y++) {
            Position square = Position.of(x, y);
            if (state.board.pieceAt(square) != null && state.isMovablePiece(square)) own.add(square);
          }
        }
        // With no movable piece, or one time in five in ACTION, the action button ends or skips;
        // otherwise a random own piece is selected.
        if (own.isEmpty() || (state.phase == GamePhase.ACTION && random.nextInt(5) == 0)) tapDoneOrSkip(match);
        else tapSquare(app, match, own.get(random.nextInt(own.size())));
      } else if (state.legalMoves.size == 0) {
        // A selected piece with no legal moves leaves only the action button.
        tapDoneOrSkip(match);
      } else {
        tapSquare(app, match, state.legalMoves.get(random.nextInt(state.legalMoves.size)));
      }
    }
    waitForIdle(match);
    app.run(0.5);
  }

  private void waitForIdle(GameScreen2 match) {
    // At most 400 frames of 0.05 s, which is 20 seconds of app time.
    for (int k = 0; k < 400 && !match.isIdle(); k++) app.run(0.05);
  }

  private static void sleep() {
    try {
      Thread.sleep(50);
    } catch (InterruptedException e) {
      // An interrupt becomes a test failure instead of a checked exception.
      throw new AssertionError(e);
    }
  }

  @Test
  public void twoPlayersPlayToTheResultAndRestartStartsANewGame() {
    GameScreen2 match = openMatch(1);
    assertTrue(match.controller instanceof LocalGameController);
    play(match, false);
    assertTrue(match.resultShown);
    // The result dialog must mention the turns; its text doubles as the failure message.
    assertTrue(match.messageDialog.text, match.messageDialog.text.contains("Turns"));

    app.tap(match.messageDialog.doneButton);
    app.run(1);
    app.tap(match.leftFlag);
    app.run(0.5);
    assertTrue(match.playerMenu.isOpen());
    // Taps every restart button in the player menu; the new screen must be a different GameScreen2
    // instance.
    for (BannerButton button : match.playerMenu.buttons) {
      if (button instanceof RestartModeButton) app.tap(button);
    }
    app.run(1);
    assertTrue(app.game().currentState instanceof GameScreen2);
    assertNotSame(match, app.game().currentState);
  }

  @Test
  public void theComputerAnswersEveryTurnAndHintsShow() {
    GameScreen2 match = openMatch(0);
    // The last difficulty entry gives a search depth of 1.
    assertEquals(1, ((LocalGameMode) match.controller).player.depth);
    play(match, true);
    assertTrue(match.boardView.state.isOver());
    assertTrue(match.resultShown);
    assertNotNull(hintShown);
  }
}
