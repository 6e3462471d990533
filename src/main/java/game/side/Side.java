package game.side;

import com.jallaro.feud.proto.game.GameProto;

/**
 * The side of the board belonging to a {@link app.game.piece.Piece},
 * or for whom it's currently a player's turn.
 */
public enum Side {
  UNKNOWN, WHITE, BLACK;

  /**
   * Constructs a {@link Side} value from a {@link GameProto.Colour} value.
   */
  public static Side fromProto(GameProto.Colour side) {
    switch (side) {
      case WHITE:
        return Side.WHITE;
      case BLACK:
        return Side.BLACK;
      // Any colour not listed here, including one this switch doesn't know, maps to UNKNOWN rather
      // than throwing.
      default:
        return Side.UNKNOWN;
    }
  }

  /**
   * Returns the opposite side to the one provided, or <code>null</code> for
   * {@link #UNKNOWN}.
   */
  public static Side opposite(Side side) {
    switch (side) {
      case WHITE:
        return BLACK;
      case BLACK:
        return WHITE;
    }
    // UNKNOWN falls through the switch, so callers must handle a null result.
    return null;
  }
}
