/*
 * Rebuilds a recorded online game for step-by-step viewing. The constructor replays the move list
 * and stores on each move the state before it, plus the state after it for placements and for the
 * final move. When the replay does not end in an over state, it appends an ending move built from
 * the game's end flags. The cursor indexes into the move list, and getStateAtCursor, promptKey and
 * getLastMove read from it. Outcomes, badges and names are given from the local player's side
 * (playerSide) against the opponent, and tryMove refuses all input.
 */
package app.game;

import app.core.GameScreen;
import app.crossbow.BadgeMap;
import app.crossbow.BoardState;
import app.crossbow.GameData;
import app.game.move.Move;
import app.game.move.MoveList;
import app.game.piece.Position;
import action.ActionKinds;
import engine.Services;
import app.text.ErrorMessage;
import util.PositionSet;
import game.side.Side;

public final class MoveHistoryController extends GameController {

  public final GameData game;
  /**
   * Starts at n+1 for n recorded moves. If the constructor appends an ending move, that equals the
   * final count; otherwise it is one past the count, and promptKey returns an empty string.
   */
  public int cursor;

  public MoveHistoryController(GameScreen screen, GameData game) {
    super(screen);
    this.game = game;
    this.cursor = game.moveList.moves.size + 1;
    long startedAt = System.currentTimeMillis();
    GameState state = new GameState();

    // Replay every move, remembering the state before and after each one.
    int index = 0;
    PositionSet<Move> moves;
    while (true) {
      MoveList moveList = game.moveList;
      moves = moveList.moves;
      if (index >= moves.size) {
        break;
      }

      Move move = moves.get(index);
      // The list is not appended to until after the loop, so this is moves.size - 1 here.
      int lastIndex = this.getMoveCount() - 1;
      // Lets the case-3 branch know whether the following recorded move continues the actions.
      boolean nextIsAction = index < lastIndex && moves.get(index + 1).type == Move.ACTION;

      // Each move keeps its own copy, so later replay steps do not change the stored before-state.
      move.beforeMoves = GameState.copy(state);
      int type = move.type;
      switch (ActionKinds.kindOf(type)) {
        case 1:
          state.placeStartingPieces(move.to);
          break;
        case 2:
          state.selectOrMove(move.from);
          state.applyMove(move.from, move.to);
          state.selectOrMove(state.selected);
          break;
        case 3:
          if (state.selected == null) {
            state.selectOrMove(move.from);
          }

          state.applyMove(move.from, move.to);
          // If the selected piece can no longer move, selectOrMove is applied to it again.
          // Otherwise, unless the next recorded move is an action, the remaining actions are
          // cancelled.
          if (!state.isMovable(state.selected)) {
            state.selectOrMove(state.selected);
          } else if (!nextIsAction) {
            state.cancelActions(state.selected);
          }
          break;
        case 5:
          state.endActionPhase();
          break;
        default:
          break;
      }

      // Only placements and the final move get an after-state; the final move's after-state is
      // what the ending check below reads.
      if (type == Move.PLACEMENT || index == moves.size - 1) {
        move.afterMoves = GameState.copy(state);
      }

      index++;
    }

    // An empty move list ends from the starting state.
    Move last = moves.size == 0 ? new Move(Move.NULL, state, state) : moves.get(this.getMoveCount() - 1);
    if (last.afterMoves.isOver()) {
      this.applyResult(last, last.beforeMoves, last.afterMoves);
    } else {
      int endType;
      // With no over state after the replay, an ending move is built in this priority: concession,
      // disconnection, then board status.
      if (game.endConcede) {
        endType = Move.CONCEDE;
      } else if (game.endDisconnect) {
        endType = Move.DISCONNECT;
      } else {
        BoardState board = game.drawState;
        // If neither side's status is 4, the ending is a TIMEOUT; otherwise it is DRAW_AGREED.
        endType = board.whiteStatus != 4 && board.blackStatus != 4 ? Move.TIMEOUT : Move.DRAW_AGREED;
      }

      GameState finalBefore = last.afterMoves;
      GameState finalAfter = game.state;
      Move ending = new Move(endType, finalBefore, finalAfter);
      // The synthetic move runs from the replay's final state to the game's stored state, so the
      // outcome fields reflect the recorded result.
      this.applyResult(ending, ending.beforeMoves, ending.afterMoves);
      // Appended after applyResult, which raises getMoveCount by one so that the cursor then
      // equals the count.
      this.game.moveList.moves.add(ending);
    }

    long elapsed = System.currentTimeMillis() - startedAt;
    Services.app.log("MoveHistoryController", "Calculated move history in  " + elapsed + "ms");
  }

  public final int getMoveCount() {
    return this.game.moveList.moves.size;
  }

  /**
   * At or past the end, this returns the final move's after-state. Otherwise it returns a copy of
   * the cursor move's before-state, so the stored state is never changed.
   */
  public final GameState getStateAtCursor() {
    int count = this.getMoveCount();
    if (cursor >= count) {
      return game.moveList.moves.get(this.getMoveCount() - 1).afterMoves;
    } else {
      Move move = game.moveList.moves.get(this.cursor);
      GameState state = GameState.copy(move.beforeMoves);
      state.selected = null;
      state.legalMoves.clear();
      int type = move.type;
      // For SWITCH and ACTION moves, the moved piece is shown as selected and the move's
      // destination as its only legal square.
      if (type == Move.SWITCH || type == Move.ACTION) {
        state.selected = move.from;
        state.legalMoves.add(move.to);
      }

      return state;
    }
  }

  @Override
  public final boolean tryMove(GameState state, Position position) {
    return false;
  }

  @Override
  public final String endgameText(GameState state) {
    // Called only to set winConditionId from winConditionFor; its own text is discarded.
    super.endgameText(state);
    StringBuilder builder = new StringBuilder();
    // The winner is the local player when the side to move in the state is playerSide, and the
    // opponent otherwise.
    Object[] winnerArgs = new Object[]{game.playerSide == state.turn ? context.onlineSession.playerName() : game.opponent};
    String winnerLine = builder.append(context.strings.format("WINNER", winnerArgs)).append("\n").toString();
    String conditionLine = "";
    if (state.phase == GamePhase.DRAW) {
      winnerLine = "";
    }

    if (this.winConditionId != 0) {
      String conditionKey = ErrorMessage.describe(this.winConditionId);
      Object[] noArgs = new Object[0];
      Object[] conditionArgs = new Object[]{context.strings.format(conditionKey, noArgs)};
      conditionLine = context.strings.format("WIN_CONDITION", conditionArgs) + "\n";
    }

    // The count includes any ending move that the constructor appended.
    Object[] moveArgs = new Object[]{game.moveList.moves.size};
    return winnerLine + conditionLine + context.strings.format("N_MOVES", moveArgs);
  }

  @Override
  public final int winConditionFor(GameState state) {
    // Priority is timeout, concession, disconnection, then the state's own reason.
    return game.endTimeout ? 4 : (game.endConcede ? 5 : (game.endDisconnect ? 6 : state.endReason));
  }

  @Override
  public final GameResult outcome(GameState state) {
    GameResult result;
    // A win counts as WIN only when the side to move matches playerSide, and as LOSE otherwise.
    if (state.phase == GamePhase.WIN) {
      if (state.turn == this.game.playerSide) {
        result = GameResult.WIN;
      } else {
        result = GameResult.LOSE;
      }
    } else {
      result = super.outcome(state);
    }

    return result;
  }

  @Override
  public final String outcomeText(GameState state) {
    if (state.phase == GamePhase.WIN) {
      String colour = state.turn == Side.WHITE ? "COLOUR_WHITE" : "COLOUR_BLACK";
      Object[] noArgs = new Object[0];
      Object[] args = new Object[]{context.strings.format(colour, noArgs).toUpperCase(context.locale)};
      return context.strings.format("X_WINS_CAPS", args);
    }
    return super.outcomeText(state);
  }

  @Override
  public final BadgeMap getBlackBadges() {
    BadgeMap badges;
    // getBlackBadges and getWhiteBadges always pick opposite badge sets for the same playerSide.
    if (this.game.playerSide == Side.BLACK) {
      badges = this.context.onlineSession.defaultBadges;
    } else {
      badges = this.game.badges;
    }

    return badges;
  }

  @Override
  public final BadgeMap getWhiteBadges() {
    BadgeMap badges;
    if (this.game.playerSide == Side.WHITE) {
      badges = this.context.onlineSession.defaultBadges;
    } else {
      badges = this.game.badges;
    }

    return badges;
  }

  @Override
  public final String promptKey(GameState state, app.animation.Piece animation) {
    String name;
    // The name belongs to whoever's turn it is in the shown state.
    if (state.turn == game.playerSide) {
      name = context.onlineSession.playerName();
    } else {
      name = game.opponent;
    }

    if (this.cursor > this.getMoveCount()) {
      return "";
    }

    Object[] args;
    if (this.cursor == this.getMoveCount()) {
      // At the final position the key is chosen with force set, so the setup, switch and action
      // phases never fall back to X_THINKING.
      String key = GameController.namedPromptKey(state, animation, true);
      args = new Object[]{name};
      return context.strings.format(key, args);
    }

    if (game.moveList.moves.get(this.cursor).type == Move.SKIP) {
      args = new Object[]{name};
      return context.strings.format("X_SKIPS", args);
    }

    switch (ActionKinds.kindOf(game.moveList.moves.get(this.cursor).type)) {
      case 8:
        args = new Object[0];
        return context.strings.format("TIMED_OUT", args);
      case 9:
        // Names the opponent when the game's final stored turn is the local player's side, and the
        // local player otherwise.
        args = new Object[]{game.state.turn == game.playerSide ? game.opponent : context.onlineSession.playerName()};
        return context.strings.format("X_CONCEDES", args);
      case 11:
        args = new Object[0];
        return context.strings.format("DRAW_AGREED", args);
      default:
        String key = GameController.namedPromptKey(state, animation, true);
        args = new Object[]{name};
        return context.strings.format(key, args);
    }
  }

  @Override
  public final Move getLastMove() {
    // At or past the end, the last move (the replay's ending).
    return this.game.moveList.moves.get(Math.min(this.cursor, this.getMoveCount() - 1));
  }
}
