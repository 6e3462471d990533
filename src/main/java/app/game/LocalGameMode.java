/*
 * Runs a match between the local player, who is fixed as white, and a search-based computer
 * opponent. Each input handler first checks that it is white's turn and then delegates to the base
 * controller. When a change hands the turn over or reverts the position, the handler clears the
 * cached hint and restarts the opponent's search thread from the new state, unless the game is
 * over. Pending moves are committed to the shared history before the search starts from their
 * resulting board. End results, prompts and statistics are computed relative to the fixed white
 * colour.
 */
package app.game;

import app.ai.AttackEvaluator;
import app.ai.BalancedEvaluator;
import app.ai.DefenseEvaluator;
import app.ai.HintFormatter;
import app.ai.SearchPlayer;
import app.core.GameScreen;
import app.core.PlatformStats;
import app.crossbow.BadgeMap;
import app.animation.Piece;
import app.game.move.Move;
import app.game.piece.Position;
import engine.Services;
import app.platform.Achievement;
import app.stats.StatCounter;
import game.side.Side;

public final class LocalGameMode extends GameController
{
    public final SearchPlayer player;
    public final HintFormatter hintTracker;
    public final boolean hintsEnabled;

    /**
     * Fixed local side. Every turn check in this class compares against it, so the local player
     * always plays white.
     */
    public final Side colour = Side.WHITE;
    /**
     * Text returned by getLabel. It is reset to null after local moves, cancels and game ends, so
     * a hint never outlives the position it was made for.
     */
    public String hint;

    public LocalGameMode(GameScreen context, SearchPlayer player)
    {
        super(context);
        this.player = player;
        // The search runs from a fresh initial state as soon as the mode is built.
        player.startSearchThread(new GameState());
        // Hints default to on when the preference has never been stored.
        this.hintsEnabled = context.preferences.prefs.getBoolean("hints", true);
        hintTracker = new HintFormatter();
        // Gives the formatter a back-reference to this mode after it is created.
        hintTracker.game = this;
    }

    @Override
    public void clearPending()
    {
        if(lastMove != null)
        {
            // Commits the pending move and restarts the search from the board that move produced.
            // Clearing lastMove afterwards makes a second call do nothing.
            history.add(lastMove);
            player.startSearchThread(lastMove.afterMoves);
            lastMove = null;
        }
    }

    @Override
    public boolean tryMove(GameState state, Position position)
    {
        // Input on the opponent's turn is rejected and reported as not moved.
        if(state.turn == colour)
            return super.tryMove(state, position);

        return false;
    }

    @Override
    public boolean applyAction(GameState state, Position position)
    {
        boolean result = super.applyAction(state, position);
        // If the action passed the turn to the opponent, the hint no longer applies and the search
        // restarts from the new position, unless the game is finished. On the local turn, only a
        // game end clears the hint.
        if(state.turn != colour)
        {
            hint = null;
            if(!state.isOver())
                player.startSearchThread(state);
        }
        else if(state.isOver()) hint = null;
        return result;
    }

    @Override
    public void endActionPhase(GameState state)
    {
        if(state.turn != colour)
            return;

        // state.endActionPhase returns null when no move results, and then nothing is recorded or
        // searched.
        Move move = state.endActionPhase();
        if(move != null)
        {
            applyResult(move, move.beforeMoves, state);
            history.add(move);
            hint = null;
            if(!state.isOver())
                player.startSearchThread(state);
        }
    }

    @Override
    public void cancelActions(GameState state)
    {
        if(state.turn != colour)
            return;
        // Cancels only when the selected piece can still move; otherwise the call does nothing and
        // the running search is left alone.
        if(!state.isMovable(state.selected))
            return;
        super.cancelActions(state);
        hint = null;
        // Unlike the other handlers, the search restarts here without checking isOver.
        player.startSearchThread(state);
    }

    @Override
    public GameResult outcome(GameState state)
    {
        if(state.phase == GamePhase.WIN)
        {
            // A WIN phase counts as a local win when the turn equals the local colour, and as a
            // loss otherwise. Other phases defer to the base controller.
            if(state.turn == colour)
                return GameResult.WIN;
            else
                return GameResult.LOSE;
        }
        return super.outcome(state);
    }

    @Override
    public String outcomeText(GameState state)
    {
        String message = "";

        if(state.phase == GamePhase.WIN)
        {
            if(state.turn == colour)
                message = context.strings.format("VICTORY_CAPS");
            else
                message = context.strings.format("DEFEAT_CAPS");
        }
        else
        {
            message = super.outcomeText(state);
        }
        return message;
    }

    @Override
    public String promptKey(GameState state, Piece animation)
    {
        // During an animation, the prompt describes the board before the animated move, not the
        // already updated state.
        GameState viewState = animation != null ? animation.previousBoard : state;
        if(viewState.turn == colour)
        {
            return context.strings.format(super.promptKey(viewState, animation));
        }
        else
        {
            // The opponent's colour name is localised and substituted into the named prompt.
            String opponent = viewState.turn == Side.BLACK ? "COLOUR_BLACK" : "COLOUR_WHITE";
            opponent = context.strings.format(opponent);
            return context.strings.format(namedPromptKey(viewState, animation, false), opponent);
        }
    }

    @Override
    public String getLabel()
    {
        return hint;
    }

    @Override
    public BadgeMap getWhiteBadges() { return context.onlineSession.localBadges; }

    @Override
    public boolean allowsAction(GameState state)
    {
        return state.phase == GamePhase.ACTION && state.turn == colour;
    }

    @Override
    public boolean acceptsMove(Move move, GameState state)
    {
        return state.turn == colour;
    }

    @Override
    public void recordStats(PlatformStats stats)
    {
        // Switches on the inherited outcome field rather than recomputing the result from a state.
        switch(outcome)
        {
        case WIN:
            // Only the first matching evaluator type sets the flag. A player of none of the three
            // types leaves it unset.
            if(player instanceof AttackEvaluator)
                stats.setFlag(StatCounter.Flag.AI_TYPE, 1);
            else if(player instanceof DefenseEvaluator)
                stats.setFlag(StatCounter.Flag.AI_TYPE, 2);
            else if(player instanceof BalancedEvaluator)
                stats.setFlag(StatCounter.Flag.AI_TYPE, 4);

            StatCounter.recordCondition(stats, winConditionId, 1);
            // The achievement needs exactly seven entries in seenPieces, not seven or more.
            if(seenPieces.size() == 7)
                stats.unlockAchievement(Achievement.SEVEN_PIECES);
            if(knightFree)
                stats.unlockAchievement(Achievement.KNIGHT_FREE);
            break;
        case LOSE:
            Services.app.log("BasePlatformStatsHandle", "Incremented gauge matches_lost_in_a_row");
            // The streak achievement unlocks only when finalTurn equals the local colour.
            if(colour == finalTurn)
                stats.unlockAchievement(Achievement.LOSE_STREAK);
            break;
        case DRAW:
            stats.unlockAchievement(Achievement.DRAW);
            break;
        default:
            break;
        }
    }
}
