/*
 * Keeps the running record of one game: the move history, turn count, start and end times, and the
 * outcome text shown when it ends. Moves come in through tryMove, applyAction, cancelActions and
 * endActionPhase. Each of these changes the GameState and then passes applyResult a before-state
 * together with the after-state. When the after-state is over, applyResult records the end time,
 * summary, outcome line and outcome. It also counts a turn on each White-to-Black handoff and
 * feeds platform stats. reportGameEnded later turns those recorded fields into a gameEnded event
 * for a session, and subclasses override the prompt, outcome and text hooks.
 */
package app.game;

import app.animation.HiddenAnimation;
import app.core.GameScreen;
import app.core.PlatformBase;
import app.core.PlatformStats;
import app.crossbow.BadgeMap;
import app.crossbow.BaseConfigurator;
import app.crossbow.GameSession;
import app.crossbow.TimeFormats;
import app.game.move.Move;
import app.game.piece.Board;
import app.game.piece.Piece;
import app.game.piece.PieceFactory;
import app.game.piece.Position;
import engine.Services;
import app.platform.Achievement;
import app.stats.StatCounter;
import app.text.ErrorMessage;
import json.JsonSerializer;
import util.PositionSet;
import game.side.Side;
import java.util.HashSet;
import org.joda.time.Period;

public abstract class GameController {
  public final GameScreen context;
  /**
   * Moves in the order they were applied; applyAction and cancelActions add the move before
   * applyResult, while endActionPhase adds it after.
   */
  public final PositionSet<Move> history;
  public final long startTime;
  /**
   * Stays 0 until applyResult sees an over state; endgameText and reportGameEnded read it as the
   * end of the elapsed time.
   */
  public long endTime = 0L;
  /**
   * Written as a side effect of endgameText, then read by reportGameEnded and subclass text.
   */
  public int winConditionId;
  /**
   * Starts at 1 and grows only when a move hands the turn from WHITE to BLACK, so a full
   * white-then-black exchange counts once.
   */
  public int turnCount = 1;
  public String outcomeLine = "";
  public String summary = "";
  public GameResult outcome;
  public Side lastColour;
  /**
   * Raw set that collects the ids of pieces targeted by a WIZARD action.
   */
  public final HashSet seenPieces;
  public Move lastMove;
  /**
   * Cleared for good by the first accepted action whose actor is not a KNIGHT and which has both
   * an actor and a target.
   */
  public boolean knightFree = true;
  /**
   * The side to move just before the game became over, set only on that transition.
   */
  public Side finalTurn;

  public GameController(GameScreen context) {
    this.context = context;
    this.history = new PositionSet<>();
    this.startTime = System.currentTimeMillis();
    this.seenPieces = new HashSet<>();
  }

  // Prompt key that takes the acting player's name; without a shown piece and unless forced,
  // the setup, switch and action phases fall back to "X_THINKING".
  public static String namedPromptKey(GameState state, app.animation.Piece animation, boolean force) {
    switch (state.phase) {
      case SETUP:
        if (force || animation != null) {
          return "X_PLACEMENT";
        }
        break;
      case SWITCH:
        if (force || animation != null) {
          return "X_SWITCH";
        }
        break;
      case ACTION:
        if (force || animation != null) {
          if (animation instanceof HiddenAnimation) {
            return "X_SKIPS";
          }
          return "X_ACTION";
        }
        break;
      // WIN and DRAW return their keys whatever force and animation are.
      case WIN:
        return "X_WINS";
      case DRAW:
        return "DRAW";
      default:
    }
    return "X_THINKING";
  }

  /**
   * End-of-game fields are filled before anything else, because endgameText needs endTime to
   * compute the duration.
   */
  public final void applyResult(Move move, GameState before, GameState after) {
    if (after.isOver()) {
      this.endTime = System.currentTimeMillis();
      // endgameText also sets winConditionId, which reportGameEnded reads later.
      this.summary = this.endgameText(after);
      this.outcomeLine = this.outcomeText(after);
      this.outcome = this.outcome(after);
      this.lastColour = after.turn;
      // Guarding on before.isOver() keeps finalTurn from being overwritten when an already-over
      // state is applied again.
      if (!before.isOver()) {
        this.finalTurn = before.turn;
      }
    }

    if (before.turn == Side.WHITE && after.turn == Side.BLACK) {
      ++this.turnCount;
    }

    // Stats run only for a non-null move that acceptsMove approves; the base acceptsMove declines
    // every move.
    if (move != null && this.acceptsMove(move, before)) {
      Position from = move.from;
      Board board = before.board;
      Piece target = null;
      Piece actor;
      if (from != null) {
        // Actor and target are read from the before board, so they are the pieces that stood on
        // from and to before the move changed anything.
        actor = board.pieceAt(from);
      } else {
        actor = null;
      }

      Position to = move.to;
      if (to != null) {
        target = board.pieceAt(to);
      }

      // With no stats object the whole stats block, flushStats included, is skipped.
      PlatformStats stats = ((PlatformBase) this.context.platform).stats;
      if (stats != null) {
        if (move.type == Move.ACTION && actor != null && target != null) {
          if (actor.getKind() != PieceFactory.PieceType.KNIGHT) {
            this.knightFree = false;
          }

          StatCounter.Counter counter;
          switch (actor.getKind()) {
            case KING:
              // The king achievement needs a king target with exactly one charge left.
              if (target.getKind() == PieceFactory.PieceType.KING && target.charges == 1) {
                stats.unlockAchievement(Achievement.KING_FINAL_BLOW);
              }

              counter = StatCounter.Counter.ATTACKS;
              Services.app.log("BasePlatformStatsHandle", "Incremented counter ".concat(counter.id));
              break;
            case KNIGHT:
            case ARCHER:
              counter = StatCounter.Counter.ATTACKS;
              Services.app.log("BasePlatformStatsHandle", "Incremented counter ".concat(counter.id));
              break;
            case MEDIC:
              // Unlocks when the medic's target list holds exactly three entries.
              if (actor.targets.size == 3) {
                stats.unlockAchievement(Achievement.THREE_TARGETS);
              }
              break;
            case WIZARD:
              this.seenPieces.add(target.id);
              break;
            default:
          }

          // This runs after the per-kind switch, so an ARCHER action can reach both blocks.
          if (actor.getKind() == PieceFactory.PieceType.ARCHER && target.charges == 1) {
            switch (target.getKind()) {
              case KING:
                stats.unlockAchievement(Achievement.ARCHER_FINAL_BLOW);
                break;
              case KNIGHT:
                counter = StatCounter.Counter.ARCHER_HITS;
                Services.app.log("BasePlatformStatsHandle", "Incremented counter ".concat(counter.id));
                break;
              default:
            }
          }
        }

        // Flushed after every approved move, including moves that are not actions.
        stats.flushStats();
      }
    }

  }

  public BadgeMap getBlackBadges() {
    return null;
  }

  public String getLabel() {
    return null;
  }

  public Move getLastMove() {
    return this.lastMove;
  }

  public BadgeMap getWhiteBadges() {
    return null;
  }

  public String promptKey(GameState state, app.animation.Piece animation) {
    switch (state.phase) {
      case SETUP:
        return "CHOOSE_LAYOUT";
      case SWITCH:
        return "YOUR_SWITCH";
      case ACTION:
        return "YOUR_ACTION";
      case WIN:
        return "YOU_WIN";
      case DRAW:
        return "DRAW";
      default:
        return "ERROR";
    }
  }

  public int winConditionFor(GameState state) {
    return state.endReason;
  }

  /**
   * Builds the end-of-game summary from the elapsed time, an optional win-condition line and the
   * turn count. For example, with endTime - startTime = 125000 ms, the Period spans 2 minutes 5
   * seconds and is formatted with TimeFormats.minutesAndSeconds.
   */
  public String endgameText(GameState state) {
    String duration = new Period(this.endTime - this.startTime)
        .toString(TimeFormats.minutesAndSeconds);
    int condition = this.winConditionId = this.winConditionFor(state);
    String conditionLine;
    // A condition of 0 gives no condition line at all; any other value is described and gets its
    // own line ending in a newline.
    if (condition == 0) {
      conditionLine = "";
    } else {
      String conditionKey = ErrorMessage.describe(this.winConditionId);
      Object[] noArgs = new Object[0];
      Object[] conditionArgs = new Object[]{context.strings.format(conditionKey, noArgs)};
      conditionLine = context.strings.format("WIN_CONDITION", conditionArgs) + "\n";
    }

    // The order matters to the ENDGAME_TEXT template: condition line, then duration, then turn
    // count.
    Object[] textArgs = new Object[]{conditionLine, duration, this.turnCount};
    return context.strings.format("ENDGAME_TEXT", textArgs) + "\n";
  }

  public GameResult outcome(GameState state) {
    // Every phase other than DRAW maps to WIN, including phases that are not over.
    return state.phase != GamePhase.DRAW ? GameResult.WIN
        : GameResult.DRAW;
  }

  public String outcomeText(GameState state) {
    if (state.phase != GamePhase.DRAW) {
      // The base class only formats text for DRAW and returns the literal "ERROR" for anything
      // else.
      return "ERROR";
    }
    Object[] noArgs = new Object[0];
    return this.context.strings.format("DRAW_CAPS", noArgs);
  }

  public boolean tryMove(GameState state, Position position) {
    if (state.phase == GamePhase.SETUP) {
      // In SETUP, the position must be one of the state's legal moves; the placement is applied to
      // a copy, so the caller's state is unchanged.
      if (position != null && state.legalMoves.contains(position, false)) {
        // Kept as a pending move and not added to history here; clearPending decides its fate.
        this.lastMove = GameState.copy(state).placeStartingPieces(position);
        return true;
      }

      return false;
    } else if (state.phase != GamePhase.SWITCH && state.phase != GamePhase.ACTION) {
      return false;
    } else {
      return this.applyAction(state, position);
    }
  }

  public boolean applyAction(GameState state, Position position) {
    // The copy has to be taken before selectOrMove, because selectOrMove changes state in place
    // and applyResult needs the earlier state.
    GameState before = GameState.copy(state);
    Move move = state.selectOrMove(position);
    if (move != null) {
      this.history.add(move);
      this.applyResult(move, before, state);
      return true;
    } else {
      return false;
    }
  }

  public boolean acceptsMove(Move move, GameState state) {
    return false;
  }

  public void clearPending() {
    this.lastMove = null;
  }

  public void cancelActions(GameState state) {
    GameState before = GameState.copy(state);
    Move move = state.cancelActions(state.selected);
    this.history.add(move);
    this.applyResult(move, before, state);
  }

  /**
   * Elapsed seconds are measured to endTime when endingCause is 1, and to the current time
   * otherwise. For example, a startTime of 1000 and an end of 62500 give 61 seconds, because
   * integer division drops the half second.
   */
  public final void reportGameEnded(GameSession session, int endingCause) {
    long endedAt;
    if (endingCause == 1) {
      endedAt = this.endTime;
    } else {
      endedAt = System.currentTimeMillis();
    }

    int seconds = (int) ((endedAt - this.startTime) / 1000L);
    GameController.GameEndedEvent event = new GameController.GameEndedEvent(seconds,
        this.turnCount, endingCause);
    // These fields stay at their defaults when no over state was ever applied.
    event.outcome = this.outcome;
    event.colour = this.lastColour;
    event.winCondition = ErrorMessage.describe(this.winConditionId);
    session.logEvent("gameEnded", event);
  }

  public boolean isTimed() {
    return false;
  }

  public boolean allowsAction(GameState state) {
    return false;
  }

  public void endActionPhase(GameState state) {
    // The before-state comes from move.beforeMoves rather than from a copy taken here.
    Move move = state.endActionPhase();
    if (move != null) {
      this.applyResult(move, move.beforeMoves, state);
      this.history.add(move);
    }

  }

  public void recordStats(PlatformStats stats) {
  }

  /**
   * Payload of the gameEnded event; write emits the time, turns and cause name, plus outcome,
   * colour and winCondition only when endingCause is 1 (FINISHED).
   */
  public static final class GameEndedEvent extends BaseConfigurator {
    public GameResult outcome;
    public String winCondition;
    public Side colour;
    public final int gameTimeSeconds;
    public final int turns;
    public final int endingCause;

    public GameEndedEvent(int gameTimeSeconds, int turns, int endingCause) {
      this.gameTimeSeconds = gameTimeSeconds;
      this.turns = turns;
      this.endingCause = endingCause;
    }

    @Override
    public final void write(JsonSerializer out) {
      out.write(this.gameTimeSeconds, "gameTimeSeconds");
      out.write(this.turns, "turns");
      String causeName;
      switch (this.endingCause) {
        case 1:
          causeName = "FINISHED";
          break;
        case 2:
          causeName = "QUIT";
          break;
        default:
          throw null;
      }

      out.write(causeName, "endingCause");
      if (this.endingCause == 1) {
        out.write(this.outcome, "outcome");
        out.write(this.colour, "colour");
        out.write(this.winCondition, "winCondition");
      }

    }
  }
}
