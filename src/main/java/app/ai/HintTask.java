/*
 * A Runnable that does one of three jobs chosen by kind, casting its untyped fields to match. Kind
 * 0 plans a turn for a GameState and posts a kind 1 task through Services.app.postRunnable. Kind 1
 * reads the plan's first steps, picks a winning, losing, drawing or switch message, and stores it
 * in the game's hint and the log. Any other kind fetches an avatar URL through a GameSession and
 * writes it into a Holder.
 */
package app.ai;

import action.ActionKinds;

import app.core.GameScreen;

import app.game.GamePhase;
import app.game.GameState;
import app.game.LocalGameMode;
import app.game.move.Move;

import common.Holder;

import util.PositionSet;

import app.crossbow.RequestException;

import app.crossbow.GameSession;

import engine.Services;

public final class HintTask implements Runnable {
    public final int kind;
    public final Object formatter;
    public final Object player;
    public final Object input;

    /**
     * Arguments come in the order formatter, input, player, kind, which differs from the field
     * order.
     */
    public HintTask(Object formatter, Object input, Object player, int kind) {
        this.kind = kind; this.formatter = formatter; this.input = input; this.player = player;
    }

    /**
     * Builds the kind 1 task, putting the screen into player and the planned moves into input.
     */
    public HintTask(final HintFormatter formatter, final GameScreen screen, final PositionSet<? extends Move> moves) {
        this(formatter, moves, screen, 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                GameState state = (GameState) input;
                GamePhase phase = state.phase;
                // In any other phase no hint is produced.
                if (phase == GamePhase.SWITCH || phase == GamePhase.ACTION) {
                    // Make a plan and provide some advice based on the outcome
                    final HintFormatter hinter = (HintFormatter) formatter;
                    // The search runs on whichever thread runs this task.
                    PositionSet<? extends Move> planned = hinter.computeMoves(state);
                    // The text is built by a second task, posted to the render thread.
                    Services.app.postRunnable(new HintTask(hinter, (GameScreen) player, planned));
                }
                return;
            }
            case 1: {
                final HintFormatter hinter = (HintFormatter) formatter;
                final LocalGameMode game = hinter.game;
                final GameScreen screen = (GameScreen) player;
                final PositionSet<? extends Move> moves = (PositionSet<? extends Move>) this.input;

                // Slot 0 ends up holding the last kind 2 step seen before the first kind 3 or 5
                // step; that step fills slot 1 and stops the scan.
                final Move[] firstActions = new Move[2];
                for (Move step : moves) {
                    int kind = ActionKinds.kindOf(step.type);
                    if (kind == 2) {
                        firstActions[0] = step;
                    } else if (kind == 3 || kind == 5) {
                        firstActions[1] = step;
                        break;
                    }
                }

                // With no kind 2 step there is no piece to name, so a fixed text is stored and
                // logged instead.
                if (firstActions[0] == null) {
                    final String fuckups = "[I got nothing. This is a bug. Please report it!]";
                    game.hint = fuckups;
                    Services.app.info("Hint", fuckups);
                    return;
                }

                Move outcomeStep = firstActions[1];
                if (outcomeStep == null) outcomeStep = firstActions[0];

                GamePhase phase = outcomeStep.afterMoves.phase;

                // Now do the string stuff
                String aidReport = "???";
                switch (phase) {
                    case WIN:
                        // If the turn is the same before and after the outcome step, the WINNING
                        // messages are used; if it changed, the LOSING ones.
                        if (outcomeStep.afterMoves.turn == outcomeStep.beforeMoves.turn) {
                            aidReport = HintFormatter.buildMessage(screen, "WINNING", 3);
                        } else {
                            aidReport = HintFormatter.buildMessage(screen, "LOSING", 3);
                        }
                        break;
                    case DRAW:
                        aidReport = HintFormatter.buildMessage(screen, "DRAWING", 3);
                        break;
                    default:
                        // A skipping second step gives one of two messages naming only the
                        // switched piece; otherwise one of six messages names both pieces, each
                        // read from the board as it was before its step.
                        if (firstActions[1].type == Move.SKIP) {
                            aidReport = HintFormatter.buildMessage(screen, "SWITCH_AND_SKIP", 2,
                                    firstActions[0].beforeMoves.board.pieceAt(firstActions[0].from).toString());
                        } else {
                            aidReport = HintFormatter.buildMessage(screen, "SWITCH_AND_ACTION", 6,
                                    firstActions[0].beforeMoves.board.pieceAt(firstActions[0].from).toString(),
                                    firstActions[1].beforeMoves.board.pieceAt(firstActions[1].from).toString());
                        }
                }

                game.hint = aidReport;
                Services.app.info("Hint", aidReport);
                return;
            }
            default:
                try {
                    String url = ((GameSession) formatter).api.fetchAvatar((String) input);
                    ((Holder) player).first = url;
                } catch (RequestException ex) {
                    // On failure the Holder keeps its previous value.
                    Services.app.error("Networker", "Failed to fetch player avatar", ex);
                }
                return;
        }
    }
}
