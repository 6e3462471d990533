/*
 * Scores game states for the search player by weighting our pieces' charges against the
 * opponent's. Each per-type weight is the sum of the attack and defense evaluators' weights. The
 * static block builds both weight maps once and derives the base offset and the top score from
 * pieceValues. evaluate returns maxScore for a win on our turn, -1 for any other win and 0 for a
 * draw. Otherwise it returns the offset plus our weighted charges minus the opponent's.
 */
package app.ai;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.game.GameState;
import app.game.GamePhase;
import app.game.piece.Piece;
import app.game.piece.PieceFactory.PieceType;
import app.game.piece.Position;

/**
 * Scores a position by weighting our pieces' charges against the opponent's weighted charges with
 * equal force: each weight is the sum of the AttackEvaluator's and the DefenseEvaluator's weight.
 */
public final class BalancedEvaluator extends SearchPlayer {
    // Weights for our own pieces
    public static final Map<PieceType, Integer> attackWeights;
    // Weights for the opponent's pieces
    public static final Map<PieceType, Integer> defenseWeights;
    // Base added to every score of an unfinished game
    public static final int defenseOffset;

    public static final int maxScore;

    static {
        Map<PieceType, Integer> own = new HashMap<>();
        Map<PieceType, Integer> enemy = new HashMap<>();
        for (PieceType type : PieceType.values()) {
            // Both evaluators' maps must hold every PieceType, or unboxing a missing weight throws
            // while the class initializes.
            own.put(type, AttackEvaluator.attackWeights.get(type) + DefenseEvaluator.attackWeights.get(type));
            enemy.put(type, AttackEvaluator.defenseWeights.get(type) + DefenseEvaluator.defenseWeights.get(type));
        }
        attackWeights = Collections.unmodifiableMap(own);
        defenseWeights = Collections.unmodifiableMap(enemy);

        int atkOffset = 0;
        int defOffset = 0;
        for (PieceType type : PieceType.values()) {
            // pieceValues gives each type's full count, so the opponent's full set weighted gives
            // defOffset and ours gives atkOffset.
            int count = pieceValues.get(type);
            atkOffset += attackWeights.get(type) * count;
            defOffset += defenseWeights.get(type) * count;
        }

        // defOffset is 48+12+12+6+18+18 = 114 and atkOffset 48+12+8+6+18+18 = 110, so maxScore
        // is 224: our totals match pieceValues and the opponent has nothing left.
        defenseOffset = defOffset;
        maxScore = atkOffset + defOffset;
    }

    public BalancedEvaluator(int depth) {
        // Passes -1 and maxScore, the scores evaluate gives a lost and a won position, as the
        // search bounds.
        super(depth, -1, maxScore);
    }

    @Override
    public final int evaluate(GameState state) {
        if (state.phase == GamePhase.WIN) {
            // Which side won is read from whose turn the finished state shows.
            return state.turn == ownSide ? maxScore : -1;
        }

        if (state.phase == GamePhase.DRAW) return 0;

        int[] friendlyCount = new int[PieceType.values().length];
        int[] enemyCount = new int[PieceType.values().length];
        // Rows come from the pieces array and columns from the board; every piece whose side is
        // not ours counts for the opponent.
        for (int i = 0; i < state.board.pieces.length; i++) {
            for (int j = 0; j < state.board.columns(); j++) {
                Piece piece = state.board.pieceAt(Position.of(i, j));
                if (piece.side == ownSide) {
                    friendlyCount[piece.getKind().ordinal()] += piece.charges;
                } else {
                    enemyCount[piece.getKind().ordinal()] += piece.charges;
                }
            }
        }

        int friendly = 0;
        int enemy = 0;
        for (PieceType type : PieceType.values()) {
            friendly += attackWeights.get(type) * friendlyCount[type.ordinal()];
            enemy += defenseWeights.get(type) * enemyCount[type.ordinal()];
        }

        // Our pieces add to the score and the opponent's count against it, one for one
        return defenseOffset + friendly - enemy;
    }
}
