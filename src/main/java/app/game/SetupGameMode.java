/*
 * Builds a scripted series of fixed positions indexed by stage. setupBoard reads stage to choose a
 * phase, a set of live positions and a board. It then appends a NULL move holding the new state to
 * the history and drops any pending move. Stage 0 is built on construction, and getPhaseKind
 * reports a category for the current stage.
 */
package app.game;

import app.core.GameScreen;
import app.core.PlatformBase;
import app.core.PlatformStats;
import app.game.move.Move;
import app.game.piece.Board;
import app.game.piece.Position;
import app.platform.Achievement;
import util.PositionSet;
import game.side.Side;

public final class SetupGameMode extends GameController
{
    /**
     * Starts at 0, which falls through to the default cases: no live positions, the SWITCH phase
     * and the default board.
     */
    public int stage = 0;

    public SetupGameMode(GameScreen screen)
    {
        super(screen);
        setupBoard(null);
    }

    @Override
    public void clearPending()
    {
        // Pending moves are only recorded, because there is no opponent or network to notify.
        if(lastMove != null)
        {
            history.add(lastMove);
            lastMove = null;
        }
    }

    public void setupBoard(GameState oldState)
    {
        // These defaults hold for every stage that does not override them: the SWITCH phase with
        // white to move.
        GamePhase phase = GamePhase.SWITCH;
        Side turn = Side.WHITE;
        PositionSet live = new PositionSet(4, false);
        // Stages without a case here, including 0, get an emptied live set. Stages 19 and 22 keep
        // the set as created, and stage 10 fills it with positions (0,0) through (3,0).
        switch(stage)
        {
        case 10:
            live.add(Position.of(0, 0));
            live.add(Position.of(1, 0));
            live.add(Position.of(2, 0));
            live.add(Position.of(3, 0));
            phase = GamePhase.SETUP;
            break;
        case 19:
            break;
        case 20:
            phase = GamePhase.ACTION;
            break;
        case 22:
            // context.platform must be a PlatformBase here or the cast throws. Stats are skipped
            // when absent.
            PlatformStats stats = ((PlatformBase)context.platform).stats;
            if(stats != null)
            {
                stats.unlockAchievement(Achievement.SETUP_DONE);
                stats.flushStats();
            }
            break;
        case 23:
            phase = GamePhase.DRAW;
            break;
        default:
            live.clear();
            break;
        }

        Board board;
        // Stage 11 carries over the previous board when one is given; with null it falls back to
        // its parsed layout.
        if(stage == 11 && oldState != null)
        {
            board = Board.copy(oldState.board);
        }
        else
        {
            switch(stage)
            {
            case 2:
                board = Board.parse("BI1 BK4 WK4 WI1");
                break;
            case 3:
                board = Board.parse("BI1 BW3 WW3 WI1");
                break;
            case 4:
                board = Board.parse("BI1 BS3 WS4 WI1");
                break;
            case 5:
                board = Board.parse(". BA3 WA3 . . BA3 WA3");
                break;
            case 6:
                board = Board.parse("BI1 BM3 WM3 WI1");
                break;
            case 7:
                board = Board.parse(". BN3 WN3 . . BN3 WN3");
                break;
            case 9:
            // Stages that share a case label use the same layout. For example, 9 and 10 differ
            // only in phase and live set.
            case 10:
                board = Board.parse("X X X X X X X X BN3 BW3 BS3 BN3 BA3 BM3 BK4 BA3");
                break;
            case 11:
                board = Board.parse("WN3 WK4 WA3 WM3 WW3 WS4 WN3 WA3 BN3 BA3 BS3 BW3 BA3 BK4 BN3 BW3");
                break;
            case 12:
            case 13:
                board = Board.parse("WN3 BK4 WN2 WM3 BM2 WA2 . BA3 BN2 WW2 . BW1 WK4 BS2 .");
                break;
            case 14:
            case 15:
                board = Board.parse("WN3 . WN2 WM3 BM2 WA2 . BA3 BN2 WW2 . BW1 WK4 BS2 .");
                break;
            case 19:
                board = Board.parse("WK4 . WN2 BA1 WM3 BS1 BK1 . . . WW2 . BM1 WA2 . BN2");
                break;
            case 20:
                board = Board.parse("WM3 . WN2 BA1 WK4 BS1 BK1 . . . WW2 . BM1 WA2 . BN2");
                break;
            case 21:
                board = Board.parse("WM3 . WN2 BA1 WK4 . BK1 . . . WW2 . BM1 WA2 . BN2");
                break;
            default:
                board = Board.parse(".");
                break;
            }
        }

        // Turn is always white, and the three zero arguments and the null are passed unchanged for
        // every stage.
        GameState state = new GameState(board, turn, phase, 0, 0, 0, live, null);
        // A new NULL move is appended without clearing history, so each call adds one entry.
        history.add(new Move(Move.NULL, null, state));
        lastMove = null;
    }

    public int getPhaseKind()
    {
        // For example, stage 0 returns 2, stages 10, 19 and 20 return 1, and every other stage,
        // including 22, returns 3.
        switch(stage)
        {
        default:
            return 3;
        case 0:
            return 2;
        case 10:
        case 19:
        case 20:
            return 1;
        }
    }
}
