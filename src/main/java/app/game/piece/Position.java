/*
 * Represents a board cell by row and column and converts it to and from the protocol message,
 * mapping row to x and column to y. A static 4x4 grid holds one shared instance per cell, which of
 * returns, so indexes outside 0 to 3 throw. equals and hashCode compare by value, so a separately
 * constructed position still matches the shared one for the same cell.
 */
package app.game.piece;

import com.jallaro.feud.proto.game.GameProto;

public final class Position {
  public static final Position[][] grid;
  public final int row;
  public final int column;

  public Position(int row, int column) {
    this.row = row;
    this.column = column;
  }

  static {
    grid = new Position[4][4];
    for (int i = 0; i < 4; i++) {
      for (int j = 0; j < 4; j++) {
        grid[i][j] = new Position(i, j);
      }
    }
  }

  public static Position fromProto(
      GameProto.Position position,
      boolean present
  ) {
    // Yields null unless present. Proto x becomes the row and y the column, matching toProto.
    if (!present) {
      return null;
    }
    return Position.of(position.getX(), position.getY());
  }

  /**
   * Returns the shared instance, so of(1, 2) == of(1, 2) holds.
   */
  public static Position of(int row, int column) {
    return grid[row][column];
  }

  public static GameProto.Position toProto(Position position) {
    if (null == position) {
      return null;
    }
    return GameProto.Position.newBuilder()
        .setX(position.row)
        .setY(position.column)
        .build();
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null ||
        Position.class != other.getClass()) {
      return false;
    }
    Position that = (Position) other;
    return this.row == that.row &&
        this.column == that.column;
  }

  @Override
  public final int hashCode() {
    // (1, 2) hashes to 33, and no two cells of a 4x4 grid share a hash.
    return this.row * 31 + this.column;
  }

  @Override
  public final String toString() {
    return "(" +
        Integer.toString(this.row) + ", " +
        Integer.toString(this.column) +
        ")";
  }
}
