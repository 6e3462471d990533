/*
 * Defines a piece that acts on nothing: use leaves the board unchanged and findTargets always
 * returns an empty set. Without an explicit charge count, a black shield starts with 3 charges and
 * a white one with 4.
 */
package app.game.piece;

import util.PositionSet;
import game.side.Side;

public final class Shield extends Piece {
  public Shield(int id, Side side, int charges) {
    super(id, side, charges,
        4, 1,
        new PositionSet<Position>(0, false));
  }

  public Shield(int id, Side side) {
    this(id, side, side == Side.BLACK ?
        3 : 4);
  }

  @Override
  public final void use(Board board, Position target) {
  }

  @Override
  public final PieceFactory.PieceType getKind() {
    return PieceFactory.PieceType.SHIELD;
  }

  @Override
  public final PositionSet findTargets(
      Board board,
      Position position
  ) {
    return new PositionSet<>(0, false);
  }

  @Override
  public final String toString() {
    return "Shield";
  }
}
