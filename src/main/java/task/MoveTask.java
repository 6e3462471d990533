/*
 * Applies, on the render thread, the moves an AI search found. Kind 2 adds each move to the game's
 * history and applies its result in order; any other kind does nothing. After the last move, when
 * the game is not over and hints are on, a hint is planned on its own thread.
 */
package task;

import app.ai.HintTask;
import app.ai.MoveSearch;
import app.game.GameState;
import app.game.LocalGameMode;
import app.game.move.Move;
import util.PositionSet;

/**
 * Posted by an AI's search thread and run on the render thread. Kind 2 hands the computer's moves
 * to the game it plays in (search.game): each move goes into the game's history, from which the
 * match screen animates it and takes up the state after it, and its result is applied to the game.
 */
public final class MoveTask implements Runnable {
  public final MoveSearch search;
  public final PositionSet<? extends Move> moves;
  public final int kind;
  public final boolean flag;

  public MoveTask(MoveSearch search, PositionSet<? extends Move> moves, int kind, boolean flag) {
    this.search = search;
    this.moves = moves;
    this.kind = kind;
    this.flag = flag;
  }

  @Override
  public void run() {
    switch (kind) {
      case 2: {
        LocalGameMode game = search.game;
        Move last = null;
        for (Move move : moves) {
          // History gets the move before its result is applied, so the result follows it in the
          // record.
          game.history.add(move);
          game.applyResult(move, move.beforeMoves, move.afterMoves);
          last = move;
        }
        // The turn is back with the player: plan a hint for it when hints are on.
        if (game.hintsEnabled && last != null && !last.afterMoves.isOver()) {
          // The hint thread gets a copy of the state, not the state the game goes on with.
          new Thread(new HintTask(game.hintTracker, GameState.copy(last.afterMoves), game.context, 0))
              .start();
        }
        return;
      }
      default:
        return;
    }
  }
}
