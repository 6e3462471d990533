/*
 * Holds the changing state of one game: the board, the side to move, the phase, each side's skip
 * count, why the game ended, the selected square and the squares it may act on. Player input
 * enters mostly through selectOrMove, placeStartingPieces, cancelActions and endActionPhase. Each
 * of these copies the whole state before and after changing it and returns both snapshots in a
 * Move, or returns null when nothing changed. Board changes go through applyMove or placement,
 * which clear the board cache. updateEndState then rereads the whole board to decide a win or a
 * draw, and computeLegalMoves rebuilds the option set for the current phase.
 */
package app.game;

import com.jallaro.feud.proto.game.GameProto;

import java.util.Locale;

import app.game.move.Move;
import app.game.piece.Board;
import app.game.piece.King;
import app.game.piece.Piece;
import app.game.piece.PieceFactory;
import app.game.piece.Position;
import app.game.piece.Shield;
import app.game.piece.Wizard;
import engine.Services;
import setup.MoveGenerator;
import game.side.Side;
import util.PositionSet;

/**
 * State for everything that changes during a game.
 */
public final class GameState {

  /**
   * The reference is final, but the pieces inside are swapped and changed in place by the move
   * methods.
   */
  public final Board board;
  /**
   * Which side is to move; once the game is won, the winning side.
   */
  public Side turn;
  /**
   * What the current player should do.
   */
  public GamePhase phase;
  /**
   * Skips by black; endActionPhase adds one, any action by black in applyMove resets it to zero,
   * and three or more lose the game.
   */
  public int blackSkips;
  public int whiteSkips;
  /**
   * 0 while the game runs, 1 for an exhausted king, 2 for a side left without an active,
   * unprotected piece, and 3 for three skips; a draw leaves it unchanged.
   */
  public int endReason;
  /**
   * Squares the selected piece may act on, or the setup options; it is cleared whenever nothing is
   * selected.
   */
  public PositionSet<Position> legalMoves;
  public Position selected;

  public GameState(Board board, Side turn, GamePhase phase, int blackSkips, int whiteSkips, int endReason,
            PositionSet<Position> legal, Position selected) {
    this.board = board;
    this.turn = turn;
    this.phase = phase;
    this.blackSkips = blackSkips;
    this.whiteSkips = whiteSkips;
    this.endReason = endReason;
    this.legalMoves = legal;
    this.selected = selected;
  }

  /**
   * The option set is computed only after this() has set the board, turn and phase, because
   * computeLegalMoves reads them; in SETUP the null target is never used.
   */
  public GameState() {
    this(new Board(4, 4), Side.BLACK, GamePhase.SETUP, 0, 0, 0, new PositionSet<>(), null);
    legalMoves = computeLegalMoves(null);
  }

  public static GameState fromProto(GameProto.Game game) {
    Side turn = Side.fromProto(game.getTurn());
    // The selected square counts as present only when the proto's presence case is set.
    Position selected = Position.fromProto(game.getSelected(),
            game.getSelectedPresentCase() != GameProto.Game.SelectedPresentCase.SELECTEDPRESENT_NOT_SET);
    GameProto.Pieces proto = game.getPieces();
    Board board = new Board(proto.getWidth(), proto.getColumns(0).getHeight());
    for (int c = 0; c < board.pieces.length; c++) {
      for (int r = 0; r < board.columns(); r++) {
        Piece piece = null;
        GameProto.Piece protoPiece = proto.getColumns(c).getPieces(r);
        PieceFactory.PieceType type = null;
        switch (protoPiece.getType()) {
          case ARCHER:
            type = PieceFactory.PieceType.ARCHER;
            break;
          case WIZARD:
            type = PieceFactory.PieceType.WIZARD;
            break;
          case MEDIC:
            type = PieceFactory.PieceType.MEDIC;
            break;
          case SHIELD:
            type = PieceFactory.PieceType.SHIELD;
            break;
          case KING:
            type = PieceFactory.PieceType.KING;
            break;
          case KNIGHT:
            type = PieceFactory.PieceType.KNIGHT;
            break;
        }
        // Proto types outside the listed cases leave type null; whenever the factory returns null,
        // the square stays empty.
        Piece created = PieceFactory.create(type, protoPiece.getId(), Side.fromProto(protoPiece.getColour()));
        if (created != null) {
          created.charges = protoPiece.getHealth();
          // Positions read from the proto are added with the present flag set.
          PositionSet<Position> actedOn = new PositionSet<>(created.listCapacity, false);
          for (GameProto.Position actedOnPosition : protoPiece.getActedOnList()) {
            actedOn.add(Position.fromProto(actedOnPosition, true));
          }
          created.targets = actedOn;
          piece = created;
        }
        board.pieces[c][r] = piece;
      }
    }
    GamePhase phase = GamePhase.fromProto(game.getPhase());
    // endReason always starts at 0 here, and options are computed only for a selection or during
    // setup; otherwise they stay empty.
    GameState state = new GameState(board, turn, phase, (int) game.getBlackSkips(),
            (int) game.getWhiteSkips(), 0, new PositionSet<>(), selected);
    if (selected != null || phase == GamePhase.SETUP)
      state.legalMoves = state.computeLegalMoves(selected);
    return state;
  }

  public static GameState copy(GameState other) {
    // The board and option set are copied into new objects, while the selected Position is passed
    // on as the same reference.
    return new GameState(Board.copy(other.board), other.turn, other.phase, other.blackSkips,
            other.whiteSkips, other.endReason, new PositionSet<>(other.legalMoves), other.selected);
  }

  public final PositionSet<Position> computeLegalMoves(Position target) {
    switch (phase) {
      case SETUP:
        return MoveGenerator.legalMoves(board, turn);
      case SWITCH:
        // Keep only the adjacent pieces the selected piece may swap with.
        PositionSet<Position> options = board.neighbors(target);
        PositionSet.Iterator<Position> iterator = options.iterator();
        while (iterator.hasNext()) {
          Position option = iterator.next();
          Piece selectedPiece = board.pieceAt(target);
          Piece neighbour = board.pieceAt(option);
          // A neighbour is dropped when the piece is not the mover's, when the neighbour is not
          // orthogonally adjacent, when the piece stands on a safe square, when either piece is
          // exhausted, or when the neighbour is an enemy Shield. For example, target (1,1) and
          // option (2,2) give a distance of 2, so the diagonal neighbour is removed.
          if (selectedPiece.side != turn
                  || Math.abs(target.row - option.row) + Math.abs(target.column - option.column) != 1
                  || board.isSafe(target)
                  || selectedPiece.isExhausted() || neighbour.isExhausted()
                  || (neighbour instanceof Shield) && neighbour.side != turn
          ) {
            iterator.remove();
          }
        }
        return options;
      case ACTION:
        // The piece itself decides its action targets.
        return board.pieceAt(target).findTargets(board, target);
      default:
        // Finished phases get an empty set.
        return new PositionSet<>(1, false);
    }
  }

  /**
   * Checks if end conditions are satisfied, and sets state fields appropriately.
   */
  public final void updateEndState() {
    // A side loses as soon as its king is exhausted.
    // Otherwise the game is drawn when neither side has an active, unprotected piece, or when
    // both have one but none of them is next to an active enemy piece. A side without such a
    // piece loses, as does a side that has skipped three times.

    boolean noEnemyContact = true;
    // Each flag stays true until a piece of that side is found that is neither exhausted nor on a
    // safe square.
    boolean cannotMoveB = true;
    boolean cannotMoveW = true;
    for (int row = 0; row < board.pieces.length; row++) {
      for (int column = 0; column < board.columns(); column++) {
        Position pos = Position.of(row, column);
        Piece piece = board.pieceAt(pos);
        if (piece instanceof King && piece.isExhausted()) {
          // An exhausted king loses the game for its side.
          phase = GamePhase.WIN;
          turn = Side.opposite(piece.side);
          endReason = 1;
          return;
        } else if (!board.isSafe(pos) && !piece.isExhausted()) {
          Side side = piece.side;
          if (side == Side.BLACK) cannotMoveB = false;
          else cannotMoveW = false;
          PositionSet.Iterator<Position> neighbours = board.neighbors(pos).iterator();
          while (neighbours.hasNext()) {
            Piece other = board.pieceAt(neighbours.next());
            if (side != other.side && !other.isExhausted()) {
              // Next to an active enemy piece.
              noEnemyContact = false;
            }
          }
        }
      }
    }
    // Skip count doesn't matter if the game is a draw.
    if ((noEnemyContact && !cannotMoveB && !cannotMoveW)
            || (cannotMoveB && cannotMoveW)
    ) {
      phase = GamePhase.DRAW;
    } else if (cannotMoveB || cannotMoveW) {
      phase = GamePhase.WIN;
      turn = cannotMoveB ? Side.WHITE : Side.BLACK;
      endReason = 2;
    } else if (blackSkips >= 3) {
      phase = GamePhase.WIN;
      turn = Side.WHITE;
      endReason = 3;
    } else if (whiteSkips >= 3) {
      phase = GamePhase.WIN;
      turn = Side.BLACK;
      endReason = 3;
    }
  }

  /**
   * Applies a legal move to the board.
   */
  public final void applyMove(Position source, Position target) {
    switch (phase) {
      // The two pieces trade places, the selection follows the piece to its new square, and the
      // phase moves on to ACTION.
      case SWITCH: {
        Piece moved = board.pieces[source.row][source.column];
        board.pieces[source.row][source.column] = board.pieces[target.row][target.column];
        board.pieces[target.row][target.column] = moved;
        phase = GamePhase.ACTION;
        selected = target;
        legalMoves.add(source);
        break;
      }
      case ACTION: {
        Piece piece = board.pieceAt(source);
        // A Wizard acts by trading places with its target, so the selection moves with it; the
        // square it left is added to the options and the square it took is removed.
        if (piece instanceof Wizard) {
          Piece swapped = board.pieces[source.row][source.column];
          board.pieces[source.row][source.column] = board.pieces[target.row][target.column];
          board.pieces[target.row][target.column] = swapped;
          selected = target;
          legalMoves.add(source);
          legalMoves.removeValue(target, false);
        } else {
          piece.use(board, target);
          // The used target is removed so the same square is not offered again.
          legalMoves.removeValue(target, false);
        }
        // Any action resets the acting side's skip count.
        if (turn == Side.WHITE) {
          whiteSkips = 0;
        } else {
          blackSkips = 0;
        }
        // Once the piece cannot act again, the turn passes and the next player swaps.
        if (!piece.canActAgain()) {
          phase = GamePhase.SWITCH;
          turn = Side.opposite(turn);
        }
        break;
      }
    }
    // The board changed, so its cache is cleared before updateEndState reads the board again.
    board.cache.clear();
    updateEndState();
  }

  public final Move placeStartingPieces(Position square) {
    int width = board.columns();
    // Only squares in the first or last column choose a layout. In the first column the row is
    // used directly; in the last column the row is mirrored. For example, width 4 and square (1,3)
    // give layout 4 - 2 = 2.
    Position layout = square.column == 0 || square.column == width - 1 ?
            Position.of(square.column == 0 ? square.row : width - (square.row + 1), 0)
            : null;
    PieceFactory.PieceType[] layoutPieces = MoveGenerator.startingLayouts[layout.row];
    GameState old = copy(this);

    boolean black = turn == Side.BLACK;
    // Black's pieces get ids from 0 and white's from 8.
    int offset = black ? 0 : 8;
    for (int i = 0; i < layoutPieces.length; i++) {
      // Black fills from the bottom-right corner and white from the top-left. i % 4 walks along
      // the rows and i / 4 moves to the next column. On a 4x4 board, black's i = 5 lands on (2,2)
      // and white's lands on (1,1).
      Position position = Position.of(black ? board.pieces.length - (i % 4 + 1) : i % 4,
              black ? board.columns() - (i / 4 + 1) : i / 4);
      Piece piece = PieceFactory.create(layoutPieces[i], offset + i, turn);
      board.pieces[position.row][position.column] = piece;
    }
    board.cache.clear();
    this.turn = Side.opposite(turn);
    // turn is already flipped here. If black is now to move, white has just placed, so setup is
    // over and play starts with a swap; otherwise white gets its setup options.
    if (turn == Side.BLACK) {
      this.phase = GamePhase.SWITCH;
      legalMoves.clear();
    } else {
      legalMoves = MoveGenerator.legalMoves(board, turn);
    }

    return new Move(Move.PLACEMENT, false, null, square, old, copy(this));
  }

  public final Move cancelActions(Position target) {
    if (target == null) {
      return null;
    }
    Piece piece = board.pieceAt(target);
    // Only a piece that could still act is stopped early. Its recorded targets are cleared, and
    // the turn passes exactly as after a finished action.
    if (piece.canActAgain()) {
      GameState old = copy(this);
      piece.targets.clear();
      turn = Side.opposite(turn);
      phase = GamePhase.SWITCH;
      updateEndState();
      legalMoves.clear();
      selected = null;
      return new Move(Move.ACTION_COMPLETE, false, target, null, old, copy(this));
    } else {
      return null;
    }
  }

  public final boolean isMovable(Position selected) {
    return selected != null && board.pieceAt(selected).canActAgain();
  }

  public final boolean isOver() {
    return phase == GamePhase.WIN || phase == GamePhase.DRAW;
  }

  /**
   * A movable piece belongs to the side to move, is not exhausted and does not stand on a safe
   * square.
   */
  public final boolean isMovablePiece(Position target) {
    Piece piece = board.pieceAt(target);
    return piece.side == turn && !piece.isExhausted() && !board.isSafe(target);
  }

  /**
   * Selects the given position if it is a piece that can be moved,
   * or moves the selected piece to the position.
   *
   * @return A move generated from this action, if one occurred, else <code>null</code>.
   */
  public final Move selectOrMove(Position target) {
    if (target == null) {
      // With no square chosen, a piece that cannot act again is deselected.
      if (selected != null && !board.pieceAt(selected).canActAgain()) {
        GameState old = copy(this);
        Position source = selected;
        selected = null;
        legalMoves.clear();
        return new Move(Move.DESELECT, false, null, source, old, copy(this));
      }
      return null;
    }
    if (selected == null) {
      if (isMovablePiece(target)) {
        GameState old = copy(this);
        selected = target;
        legalMoves = computeLegalMoves(selected);
        return new Move(Move.SELECT, false, null, selected, old, copy(this));
      }
    } else if (selected.equals(target) || !legalMoves.contains(target, false)) {
      if (!board.pieceAt(selected).canActAgain()) {
        GameState old = copy(this);
        Position source = selected;
        selected = null;
        legalMoves.clear();
        return new Move(Move.DESELECT, false, null, source, old, copy(this));
      }
    } else if (legalMoves.contains(target, false)) {
      GameState old = copy(this);
      Position source = selected;
      applyMove(source, target);
      // applyMove may have moved the selection, to the swap square or the Wizard's new square, so
      // this reads the piece at its current position.
      if (board.pieceAt(selected).canActAgain()) {
        legalMoves = computeLegalMoves(selected);
      } else {
        legalMoves.clear();
        selected = null;
      }
      int moveType = 0;
      // The move type comes from the phase before the move, because applyMove has already advanced
      // this state.
      switch (old.phase) {
        case SETUP:
          moveType = Move.PLACEMENT;
          break;
        case SWITCH:
          moveType = Move.SWITCH;
          break;
        case ACTION:
          moveType = Move.ACTION;
          break;
        default:
          Services.app.warn("MoveFactory", "created null move type");
      }
      return new Move(moveType, false, source, target, old, copy(this));
    }
    return null;
  }

  /**
   * Ends the current player's action phase, counting it as a skip for their side.
   * @return The move that resulted from this action, or <code>null</code> outside the
   * action phase.
   */
  public final Move endActionPhase() {
    // Ending the action phase counts as a skip for the side to move, then hands the turn to the
    // other side in SWITCH.
    if (phase == GamePhase.ACTION) {
      GameState old = copy(this);
      if (turn == Side.BLACK) {
        blackSkips++;
      } else {
        whiteSkips++;
      }
      phase = GamePhase.SWITCH;
      turn = Side.opposite(turn);
      updateEndState();
      legalMoves.clear();
      selected = null;
      return new Move(Move.SKIP, old, copy(this));
    }
    return null;
  }

  public final String toString() {
    // A fixed locale keeps the debug text the same on every device.
    return String.format(
            Locale.ENGLISH,
            "=== Game ===\nPhase: %s\nTurn: %s\n"
                    + "Pieces:\n%s\nOptions: %s\nSelected: %s\n===",
            phase,
            turn,
            board,
            legalMoves,
            selected
    );
  }

}
