/*
 * Defines a piece whose targets are the other pieces of its own side that are not exhausted.
 * findTargets finds them by scanning every cell of the board except the wizard's own position, and
 * use leaves the board unchanged.
 */
package app.game.piece;

import util.PositionSet;
import game.side.Side;

public final class Wizard extends Piece {
  public Wizard(int id, Side side, int charges) {
    super(id, side,
        charges, 3, 1,
        new PositionSet<Position>(1, false));
  }

  @Override
  public final void use(Board board, Position target) {
  }

  @Override
  public final PieceFactory.PieceType getKind() {
    return PieceFactory.PieceType.WIZARD;
  }

  @Override
  public final PositionSet findTargets(Board board, Position position) {
    PositionSet<Position> targets = new PositionSet<>(7, false);
    for (int r = 0; r < board.pieces.length; r++) {
      for (int c = 0; c < board.columns(); c++) {
        // Skipping its own cell keeps the wizard out of its own target list.
        if (r == position.row && c == position.column) {
          continue;
        }
        Piece piece = board.pieceAt(position);
        Position next = Position.of(r, c);
        Piece target = board.pieceAt(next);
        if (target.side == piece.side &&
            !target.isExhausted()) {
          targets.add(next);
        }
      }
    }
    return targets;
  }


  @Override
  public final String toString() {
    return "Wizard";
  }
}
