/*
 * Scores game states for the search by summing piece charges per type on each side, weighting our
 * own charges by attackWeights and the opponent's by defenseWeights, with the opponent's total
 * counted four times against us. The static block turns the weights and the shared pieceValues
 * into a fixed offset and a maximum, and the constructor hands that maximum to SearchPlayer as the
 * top of the alpha-beta window. A win for the side to move scores that maximum, any other win
 * scores -1 and a draw scores 0.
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

public final class AttackEvaluator extends SearchPlayer {
    // Weights for our own pieces
    public static final Map<PieceType, Integer> attackWeights;
    // Weights for the opponent's pieces
    public static final Map<PieceType, Integer> defenseWeights;
    // Base added to every score of an unfinished game
    public static final int defenseOffset;

    /**
     * The score of a won game, which an unfinished game also reaches when our charges match
     * pieceValues and the opponent has none.
     */
    public static final int maxScore;

    static {
        Map<PieceType, Integer> weights = new HashMap<>();
        weights.put(PieceType.KING, 4);
        weights.put(PieceType.MEDIC, 1);
        weights.put(PieceType.SHIELD, 1);
        weights.put(PieceType.WIZARD, 1);
        weights.put(PieceType.KNIGHT, 2);
        weights.put(PieceType.ARCHER, 2);
        attackWeights = Collections.unmodifiableMap(weights);

        weights = new HashMap<>();
        weights.put(PieceType.KING, 8);
        weights.put(PieceType.MEDIC, 3);
        weights.put(PieceType.SHIELD, 2);
        weights.put(PieceType.WIZARD, 1);
        weights.put(PieceType.KNIGHT, 1);
        weights.put(PieceType.ARCHER, 1);
        defenseWeights = Collections.unmodifiableMap(weights);

        // Calculate the defense and attack offsets
        int atkOffset = 0;
        int defOffset = 0;
        // pieceValues belongs to the superclass MoveSearch, whose static initializer runs before
        // this one, so it is already filled here.
        for (PieceType type : PieceType.values()) {
            int count = pieceValues.get(type);
            atkOffset += attackWeights.get(type) * count;
            defOffset += defenseWeights.get(type) * count;
        }

        // With the values shown, defOffset is 32+9+8+3+6+6 = 64, so defenseOffset is 256 and
        // maxScore is 256 + 50 = 306; an opponent whose charges match pieceValues cancels the
        // offset exactly.
        defenseOffset = defOffset * 4;
        maxScore = atkOffset + defenseOffset;
    }

    public AttackEvaluator(int depth) {
        super(depth, -1, maxScore);
    }

    @Override
    public final int evaluate(GameState state) {
        if (state.phase == GamePhase.WIN) {
            return state.turn == ownSide ? maxScore : -1;
        }

        if (state.phase == GamePhase.DRAW) return 0;

        // Total up the charges of each piece type on each side
        int[] friendlyCount = new int[PieceType.values().length];
        int[] enemyCount = new int[PieceType.values().length];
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

        // Calculate the defense and attack scores
        int enemyDefense = 0;
        int friendlyOffense = 0;
        for (PieceType type : PieceType.values()) {
            friendlyOffense += attackWeights.get(type) * friendlyCount[type.ordinal()];
            enemyDefense += defenseWeights.get(type) * enemyCount[type.ordinal()];
        }

        // Our pieces add to the score, the opponent's count four times against it
        return defenseOffset + friendlyOffense - enemyDefense * 4;
    }
}
