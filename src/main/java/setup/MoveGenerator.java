/*
 * Holds the setup rules: where a side may place its pieces and the fixed army layouts it picks
 * from. legalMoves builds one position per board row on the side's edge column, whatever the board
 * holds.
 */
package setup;

import app.game.piece.Board;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Position;
import game.side.Side;
import util.PositionSet;

/**
 * Setup rules: where a side may place its army and the layouts it may choose from.
 */
public final class MoveGenerator {

  /**
   * The four layouts; GameState puts pieces 0 to 3 on the side's edge column and 4 to 7 on the
   * column in front of it, piece i next to piece i + 4. Each keeps the shield in front of the king.
   */
  public static final PieceType[][] startingLayouts = {
      {PieceType.ARCHER, PieceType.KING, PieceType.MEDIC, PieceType.ARCHER,
          PieceType.KNIGHT, PieceType.SHIELD, PieceType.WIZARD, PieceType.KNIGHT},
      {PieceType.ARCHER, PieceType.MEDIC, PieceType.KING, PieceType.ARCHER,
          PieceType.KNIGHT, PieceType.WIZARD, PieceType.SHIELD, PieceType.KNIGHT},
      {PieceType.KING, PieceType.MEDIC, PieceType.ARCHER, PieceType.WIZARD,
          PieceType.SHIELD, PieceType.KNIGHT, PieceType.KNIGHT, PieceType.ARCHER},
      {PieceType.WIZARD, PieceType.ARCHER, PieceType.MEDIC, PieceType.KING,
          PieceType.ARCHER, PieceType.KNIGHT, PieceType.KNIGHT, PieceType.SHIELD},
  };

  /**
   * The squares of the side's edge column, one per layout: column 0 for white, the last column
   * for black.
   */
  public static PositionSet<Position> legalMoves(Board board, Side side) {
    // Black takes the last column, so with columns() returning 10 its squares are in column 9.
    int column = side == Side.WHITE ? 0 : board.columns() - 1;
    PositionSet<Position> moves = new PositionSet<>(board.pieces.length, false);
    // One square per row: an 8-row board gives white (0,0) to (7,0).
    for (int row = 0; row < board.pieces.length; row++) {
      moves.add(Position.of(row, column));
    }
    return moves;
  }
}
