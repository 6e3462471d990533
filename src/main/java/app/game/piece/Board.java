/*
 * Holds a grid of pieces indexed by row then column and answers questions about it: which piece
 * sits at a position, which orthogonal cells border it, and whether a piece has a usable ally
 * beside it. parse builds a 4x4 board from a whitespace-separated token string. copy rebuilds each
 * piece as a new object, so one board can change without touching the other. isSafe keeps each
 * answer in cache for later calls on the same position.
 */
package app.game.piece;

import util.PositionSet;
import game.side.Side;

import java.util.HashMap;

public final class Board {
  /**
   * Indexed [row][column] by pieceAt; a null cell is empty.
   */
  public final Piece[][] pieces;

  /**
   * Answers from isSafe keyed by position; every constructor, and so every copy, starts with an
   * empty map.
   */
  public final HashMap<Position, Boolean> cache;

  public Board(Piece[][] pieces) {
    this.pieces = pieces;
    cache = new HashMap<>();
  }

  /**
   * Every cell starts null.
   */
  public Board(int rows, int columns) {
    this(new Piece[rows][columns]);
  }

  // Each token is a side letter, a piece letter and a charge digit (e.g. "WK3");
  // "." and missing tokens become a black archer without charges, "X" leaves the cell empty.
  public static Board parse(String text) {
    // Splits on runs of whitespace. Token i fills the cell with x = i % 4 and y = i / 4,
    // so token 6 lands at x=2, y=1.
    String[] words = text.split("\\s+");

    Piece[][] pieces = new Piece[4][4];
    // id counts every cell, empty ones included, so a piece's id equals its token index: the token
    // at index 5 yields id 5.
    int id = -1;
    for (int y = 0; y < 4; y++) {
      for (int x = 0; x < 4; x++) {
        id++;
        int index = 4 * y + x;
        // The side stays black unless the token's first letter is W.
        Side side = Side.BLACK;
        String word;
        if (index >= words.length) {
          pieces[x][y] = new Archer(id, side, 0);
          continue;
        } else {
          word = words[index];
        }
        if (word.equals(".")) {
          pieces[x][y] = new Archer(id, side, 0);
          continue;
        }
        if (word.equals("X")) {
          continue;
        }
        if (word.charAt(0) == 'W') {
          side = Side.WHITE;
        }
        // The third character gives the charge count, so "WK3" makes a white king with 3 charges.
        int charges = Character.getNumericValue(word.charAt(2));
        // A piece letter not listed here leaves the cell null.
        switch (word.charAt(1)) {
          case 'K':
            pieces[x][y] = new King(id, side, charges);
            break;
          case 'A':
            pieces[x][y] = new Archer(id, side, charges);
            break;
          case 'N':
            pieces[x][y] = new Knight(id, side, charges,
                new PositionSet<Position>(2, false));
            break;
          case 'M':
            pieces[x][y] = new Medic(id, side, charges,
                new PositionSet<Position>(4, false));
            break;
          case 'W':
            pieces[x][y] = new Wizard(id, side, charges);
            break;
          case 'S':
            pieces[x][y] = new Shield(id, side, charges);
            break;
          case 'I':
            pieces[x][y] = new InvisiblePiece(id, side, charges);
            break;
        }
      }
    }
    return new Board(pieces);
  }

  /**
   * Each piece is rebuilt from its runtime class, so the copy shares no piece objects with the
   * source. Knights and medics also get a new set holding their current targets, and a piece of
   * any other class becomes an empty cell.
   */
  public static Board copy(Board board) {
    Board next = new Board(board.pieces.length, board.columns());
    for (int y = 0; y < board.pieces.length; y++) {
      for (int x = 0; x < board.columns(); x++) {
        Position position = Position.of(y, x);
        Piece piece = board.pieceAt(position);
        if (piece != null) {
          if (piece instanceof Archer) {
            piece = new Archer(piece.id, piece.side, piece.charges);
          } else if (piece instanceof Knight) {
            piece = new Knight(piece.id, piece.side,
                piece.charges, new PositionSet<>(piece.targets));
          } else if (piece instanceof Medic) {
            piece = new Medic(piece.id, piece.side,
                piece.charges,  new PositionSet<>(piece.targets));
          } else if (piece instanceof Wizard) {
            piece = new Wizard(piece.id, piece.side, piece.charges);
          } else if (piece instanceof King) {
            piece = new King(piece.id, piece.side, piece.charges);
          } else if (piece instanceof Shield) {
            piece = new Shield(piece.id, piece.side, piece.charges);
          } else if (piece instanceof InvisiblePiece) {
            piece = new InvisiblePiece(piece.id, piece.side, piece.charges);
          } else {
            piece = null;
          }
        }
        next.pieces[position.row][position.column] = piece;
      }
    }
    return next;
  }

  /**
   * Reads by row then column, the same order copy uses to write.
   */
  public final Piece pieceAt(Position position) {
    return pieces[position.row][position.column];
  }

  /**
   * Collects up to four orthogonal neighbours that lie inside the grid, and a null position gives
   * an empty set. On a 4x4 board, (0, 0) yields (1, 0) and (0, 1).
   */
  public final PositionSet<Position> neighbors(Position position) {
    PositionSet<Position> neighbors =
        new PositionSet<>(4, false);
    if (position == null) {
      return neighbors;
    }

    int row = position.row;
    int column = position.column;
    int nextRow = row - 1;
    if (nextRow >= 0) {
      neighbors.add(Position.of(nextRow, column));
    }
    nextRow = row + 1;
    if (nextRow < pieces.length) {
      neighbors.add(Position.of(nextRow, column));
    }
    int nextColumn = column - 1;
    if (nextColumn >= 0) {
      neighbors.add(Position.of(row, nextColumn));
    }
    nextColumn = column + 1;
    if (nextColumn < pieces[row].length) {
      neighbors.add(Position.of(row, nextColumn));
    }

    return neighbors;
  }

  public final int columns() {
    // Takes the width of the first row, so the board needs at least one row.
    return pieces[0].length;
  }

  /**
   * When flipped is false the index is mirrored across the row count: with 4 rows, 0 becomes 3 and
   * 2 becomes 1. When true it is returned unchanged.
   */
  public final int flipIndex(int index, boolean flipped) {
    if (flipped) {
      return index;
    }
    return pieces.length - (index + 1);
  }

  // A piece is safe when no neighbouring piece of its side is still usable; results are cached.
  public final boolean isSafe(Position position) {
    // A position answered before is served from the map without reading the grid again.
    if (cache.containsKey(position)) {
      return cache.get(position);
    }
    // Needs a piece at position, because its side decides which neighbours count.
    Side side = pieceAt(position).side;
    boolean safe = true;
    for (Position neighborPosition : neighbors(position)) {
      Piece neighbor = pieceAt(neighborPosition);
      if (neighbor != null &&
          neighbor.side == side &&
          !neighbor.isExhausted()) {
        safe = false;
        break;
      }
    }
    cache.put(position, safe);
    return safe;
  }
}
