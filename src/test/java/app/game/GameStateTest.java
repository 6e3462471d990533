/*
 * Plays short positions through GameState and checks the board, turn, phase, selection, skip
 * counters and end reason after each call. The grid helper lays four text rows out in the index
 * order Board.parse reads, and state wraps that board at a chosen turn and phase. Each test then
 * taps positions with selectOrMove, or calls cancelActions, endActionPhase or updateEndState
 * directly. Positions are given as (row, column).
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.game.move.Move;
import app.game.piece.Board;
import app.game.piece.King;
import app.game.piece.Position;
import app.game.piece.Wizard;
import game.side.Side;
import org.junit.Test;
import util.PositionSet;

/**
 * The rules' branches, played through GameState: setup, switch, sleep, each piece's action, skips
 * and the end conditions in the order they are checked.
 */
public class GameStateTest {

  /**
   * Builds a board from four rows of four tokens (side, piece, charges; "." is an exhausted piece).
   */
  private static Board grid(String... rows) {
    // Board.parse takes sixteen tokens at index 4 * column + row, so the rows are transposed here.
    // For instance, the second token of the second row lands at index 4 * 1 + 1 = 5.
    String[] tokens = new String[16];
    for (int r = 0; r < 4; r++) {
      String[] row = rows[r].split(" ");
      for (int c = 0; c < 4; c++) {
        tokens[4 * c + r] = row[c];
      }
    }
    return Board.parse(String.join(" ", tokens));
  }

  private static GameState state(Side turn, GamePhase phase, String... rows) {
    // The remaining arguments are zeros, an empty position set and null; tests that need skip
    // counts set them on the fields afterwards.
    return new GameState(grid(rows), turn, phase, 0, 0, 0, new PositionSet<>(), null);
  }

  private static Position at(int row, int column) {
    return Position.of(row, column);
  }

  @Test
  public void setupBlackPlacesFirstOnItsEdgeThenWhiteThenBlackSwitches() {
    GameState state = new GameState();
    assertEquals(Side.BLACK, state.turn);
    assertEquals(4, state.legalMoves.size);
    assertTrue(state.legalMoves.contains(at(0, 3), false));

    Move black = state.placeStartingPieces(at(3, 3));
    assertEquals(Move.PLACEMENT, black.type);
    // Black's tap on (3,3) yields a king on (2,3), and white's later tap on (1,0) yields one on
    // (2,0).
    assertTrue(state.board.pieceAt(at(2, 3)) instanceof King);
    assertEquals(Side.WHITE, state.turn);
    assertEquals(GamePhase.SETUP, state.phase);
    assertTrue(state.legalMoves.contains(at(0, 0), false));

    state.placeStartingPieces(at(1, 0));
    assertTrue(state.board.pieceAt(at(2, 0)) instanceof King);
    assertEquals(Side.WHITE, state.board.pieceAt(at(2, 0)).side);
    assertEquals(Side.BLACK, state.turn);
    // Once both sides have placed, the phase becomes SWITCH and black moves first again.
    assertEquals(GamePhase.SWITCH, state.phase);
  }

  @Test
  public void boardTextMaySpreadOverLines() {
    // Any run of spaces or a line break separates tokens, and a short text fills the first
    // indices. Here the third token, at index 2, is row 2 of column 0.
    Board board = Board.parse("WK4 WA3\n  BK4");
    assertTrue(board.pieceAt(at(2, 0)) instanceof King);
    assertEquals(Side.BLACK, board.pieceAt(at(2, 0)).side);
  }

  @Test
  public void switchSwapsWithAnAdjacentPieceOfEitherSide() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK4 WN3 BN3 BK4",
        "WA3 WS4 BS3 BA3",
        ". . . .",
        ". . . .");
    assertEquals(Move.SELECT, state.selectOrMove(at(0, 1)).type);
    // The knight on (0,1) has three neighbours, (0,0), (0,2) and (1,1), and all are offered
    // whichever side holds them.
    assertEquals(3, state.legalMoves.size);

    Move move = state.selectOrMove(at(0, 2));
    assertEquals(Move.SWITCH, move.type);
    assertEquals(Side.BLACK, state.board.pieceAt(at(0, 1)).side);
    assertEquals(Side.WHITE, state.board.pieceAt(at(0, 2)).side);
    assertEquals(GamePhase.ACTION, state.phase);
    assertEquals(Side.WHITE, state.turn);
  }

  @Test
  public void switchCannotTakeAnEnemyShield() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK4 WN3 BN3 BK4",
        "WA3 WS4 BS3 BA3",
        ". . . .",
        ". . . .");
    state.selectOrMove(at(1, 1));
    // From the white shield on (1,1), the black shield on (1,2) is refused while the white knight
    // on (0,1) stays offered.
    assertFalse(state.legalMoves.contains(at(1, 2), false));
    assertTrue(state.legalMoves.contains(at(0, 1), false));
  }

  @Test
  public void asleepPieceCannotBeSelected() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK4 . . BK4",
        ". . . BN3",
        "WA3 . . .",
        ". . . .");
    // The king on (0,0) has only exhausted pieces beside it; the tap returns null and selects
    // nothing.
    assertNull(state.selectOrMove(at(0, 0)));
    assertNull(state.selected);
  }

  @Test
  public void kingHitsAnAdjacentEnemyOnceAndPassesTheTurn() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WA3 WK4 BN3 BK4",
        "WN3 . BS3 BA3",
        ". . . .",
        ". . . .");
    state.selectOrMove(at(0, 1));
    // Only (0,2) is offered: (0,0) is an ally and (1,1) holds an exhausted piece.
    assertEquals(1, state.legalMoves.size);

    assertEquals(Move.ACTION, state.selectOrMove(at(0, 2)).type);
    // One hit takes the knight from 3 to 2 charges and ends the turn at once.
    assertEquals(2, state.board.pieceAt(at(0, 2)).charges);
    assertEquals(Side.BLACK, state.turn);
    assertEquals(GamePhase.SWITCH, state.phase);
    assertNull(state.selected);
  }

  @Test
  public void knightHitsTwoDifferentEnemiesThenPassesTheTurn() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WK4 BN3 . .",
        "WA3 WN3 BA3 BK4",
        ". . . .",
        ". . . .");
    state.selectOrMove(at(1, 1));
    state.selectOrMove(at(0, 1));
    assertEquals(2, state.board.pieceAt(at(0, 1)).charges);
    assertEquals(Side.WHITE, state.turn);
    // After its first hit the knight stays selected with white to move, and the piece it struck is
    // no longer a target.
    assertEquals(at(1, 1), state.selected);
    assertFalse(state.legalMoves.contains(at(0, 1), false));

    state.selectOrMove(at(1, 2));
    assertEquals(2, state.board.pieceAt(at(1, 2)).charges);
    assertEquals(Side.BLACK, state.turn);
  }

  @Test
  public void doneAfterOneKnightHitPassesTheTurn() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WK4 BN3 . .",
        "WA3 WN3 BA3 BK4",
        ". . . .",
        ". . . .");
    state.selectOrMove(at(1, 1));
    state.selectOrMove(at(0, 1));

    Move done = state.cancelActions(state.selected);
    assertEquals(Move.ACTION_COMPLETE, done.type);
    assertEquals(Side.BLACK, state.turn);
    assertEquals(GamePhase.SWITCH, state.phase);
    // Ending early clears the knight's remaining targets before the turn passes.
    assertEquals(0, state.board.pieceAt(at(1, 1)).targets.size);
  }

  @Test
  public void archerShootsAlongItsLinesPastAlliesUpToAnEnemyShield() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WA3 WK4 BS3 BK4",
        "WN3 . . .",
        "BA3 . . .",
        "BN3 . . .");
    state.selectOrMove(at(0, 0));
    PositionSet<Position> targets = state.legalMoves;
    // Down column 0 the archer passes the white knight and reaches both black pieces. Along row 0
    // it passes the white king and stops at the black shield on (0,2), so (0,3) is out.
    assertEquals(3, targets.size);
    assertTrue(targets.contains(at(2, 0), false));
    assertTrue(targets.contains(at(3, 0), false));
    assertTrue(targets.contains(at(0, 2), false));
    assertFalse(targets.contains(at(0, 3), false));

    state.selectOrMove(at(3, 0));
    assertEquals(2, state.board.pieceAt(at(3, 0)).charges);
    assertEquals(Side.BLACK, state.turn);
  }

  @Test
  public void medicHealsAdjacentHurtAlliesOncePerTurn() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        ". WK2 . .",
        "WA3 WM3 BK4 BN3",
        ". WN1 . .",
        ". . . BA3");
    state.selectOrMove(at(1, 1));
    assertEquals(2, state.legalMoves.size);
    // The archer on (1,0) is an ally beside the medic, but at 3 charges it is not offered; the
    // king at 2 and the knight at 1 are.
    assertFalse(state.legalMoves.contains(at(1, 0), false));

    state.selectOrMove(at(0, 1));
    assertEquals(3, state.board.pieceAt(at(0, 1)).charges);
    assertEquals(Side.WHITE, state.turn);
    assertFalse(state.legalMoves.contains(at(0, 1), false));

    state.selectOrMove(at(2, 1));
    assertEquals(2, state.board.pieceAt(at(2, 1)).charges);
    // Each heal adds one charge and removes that ally from the set, so after both heals no target
    // remains.
    assertEquals(0, state.legalMoves.size);
  }

  @Test
  public void wizardSwapsWithAnyActiveAlly() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WK4 . . BK4",
        "WA3 WW3 . BN3",
        ". . . .",
        ". . . WN3");
    state.selectOrMove(at(1, 1));
    assertEquals(3, state.legalMoves.size);
    // All three other white pieces are offered, including the knight on (3,3) far from the wizard;
    // the black king on (0,3) is not.
    assertFalse(state.legalMoves.contains(at(0, 3), false));

    state.selectOrMove(at(3, 3));
    assertTrue(state.board.pieceAt(at(3, 3)) instanceof Wizard);
    assertEquals(Side.WHITE, state.board.pieceAt(at(1, 1)).side);
    assertEquals(Side.BLACK, state.turn);
  }

  @Test
  public void anInvisiblePieceHasNoTargets() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WI1 WK4 BK4 BN3",
        ". . . .",
        ". . . .",
        ". . . .");
    state.selectOrMove(at(0, 0));
    assertEquals(0, state.legalMoves.size);
    // The empty result is checked both through the selection and by asking the piece directly for
    // its move set.
    assertEquals(0, state.board.pieceAt(at(0, 0)).buildMoveSets(state.board, at(0, 0)).size);
  }

  @Test
  public void skipCountsForTheMoverAndPassesTheTurn() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WA3 WK4 BN3 BK4",
        "WN3 . BS3 BA3",
        ". . . .",
        ". . . .");
    assertEquals(Move.SKIP, state.endActionPhase().type);
    assertEquals(1, state.whiteSkips);
    assertEquals(Side.BLACK, state.turn);
    // Skipping raises white's counter to 1 and hands the turn to black in SWITCH.
    assertEquals(GamePhase.SWITCH, state.phase);
  }

  @Test
  public void actingResetsTheMoversSkips() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WA3 WK4 BN3 BK4",
        "WN3 . BS3 BA3",
        ". . . .",
        ". . . .");
    state.whiteSkips = 2;
    state.selectOrMove(at(0, 1));
    state.selectOrMove(at(0, 2));
    assertEquals(0, state.whiteSkips);
  }

  @Test
  public void anExhaustedKingLosesBeforeAnyOtherCondition() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK0 WN3 BN3 BK4",
        "WA3 . . .",
        ". . . .",
        ". . . .");
    state.blackSkips = 3;
    state.updateEndState();
    assertEquals(GamePhase.WIN, state.phase);
    assertEquals(Side.BLACK, state.turn);
    // In WIN, turn names the winner. White's king at 0 charges loses with reason 1 even though
    // black already has three skips.
    assertEquals(1, state.endReason);
  }

  @Test
  public void noActivePieceNextToAnEnemyIsADrawBeforeSkipsCount() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK4 WN3 . .",
        ". . . .",
        ". . . .",
        ". . BK4 BN3");
    state.whiteSkips = 3;
    state.updateEndState();
    // No piece on either side touches an enemy, so the draw is declared before white's three skips
    // are counted.
    assertEquals(GamePhase.DRAW, state.phase);
  }

  @Test
  public void noAwakePieceOnEitherSideIsADraw() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK4 . . .",
        ". . . .",
        ". . . .",
        ". . . BK4");
    state.updateEndState();
    assertEquals(GamePhase.DRAW, state.phase);
  }

  @Test
  public void aSideWithoutAnActiveAwakePieceLosesBeforeSkipsCount() {
    GameState state = state(Side.WHITE, GamePhase.SWITCH,
        "WK4 WN3 BK4 .",
        ". . . .",
        ". . . .",
        ". . . .");
    state.whiteSkips = 3;
    state.updateEndState();
    assertEquals(GamePhase.WIN, state.phase);
    assertEquals(Side.WHITE, state.turn);
    // Black holds only its king on (0,2), beside the white knight. White wins with reason 2 ahead
    // of its own three skips.
    assertEquals(2, state.endReason);
  }

  @Test
  public void aThirdSkipInARowLoses() {
    GameState state = state(Side.WHITE, GamePhase.ACTION,
        "WA3 WK4 BN3 BK4",
        "WN3 . BS3 BA3",
        ". . . .",
        ". . . .");
    state.whiteSkips = 2;
    state.endActionPhase();
    assertEquals(GamePhase.WIN, state.phase);
    assertEquals(Side.BLACK, state.turn);
    // From two skips, a third ends the game in black's favour with reason 3 instead of passing the
    // turn.
    assertEquals(3, state.endReason);
  }
}
