/*
 * Creates a piece with its starting charges for a given type, side and id: kings get 4, archers
 * and wizards 3, and knights, medics and shields take their own constructors' defaults. A null
 * type yields null.
 */
package app.game.piece;

import game.side.Side;

public final class PieceFactory {
  public static Piece create(
      PieceType type, int id, Side side
  ) {
    if (null == type) {
      return null;
    }
    switch (type) {
      case KING:
        return new King(id, side, 4);
      case KNIGHT:
        return new Knight(id, side);
      case ARCHER:
        return new Archer(id, side, 3);
      case MEDIC:
        return new Medic(id, side);
      case WIZARD:
        return new Wizard(id, side, 3);
      case SHIELD:
        return new Shield(id, side);
    }
    return null;
  }

  public enum PieceType {
    KING, KNIGHT, ARCHER, SHIELD, MEDIC, WIZARD,
  }
}
