/*
 * Turns every piece of one state over in a wave that runs diagonal by diagonal across the board.
 * slotIndex maps each diagonal, row + column, to a start delay, and a piece is mid-flip during the
 * .2 seconds after its delay. update draws those mid-flip pieces itself, scaled and rotated. The
 * back and front hooks skip them and draw the other pieces at an angle that depends on whether
 * their flip has started.
 */
package app.animation;

import engine.Batch;
import app.game.GameState;
import app.game.piece.Board;
import app.game.piece.Position;
import app.board.PieceRenderer;
import game.side.Side;
import java.util.ArrayList;
import java.util.Collections;

public final class ScheduledPiece extends Piece {

    // successive diagonals start half a flip apart
    private static final float STAGGER = .2f / 2;
    private static final float ROTATION_DURATION = .2f;

    public final float[] delays;

    public ScheduledPiece(GameState state) {
        super(state, state, 1);
        // Sized from the row count alone, so row + column must stay below 2n - 1.
        delays = new float[(state.board.pieces.length * 2) - 1];
        for (int i = 0; i < delays.length; i++) delays[i] = i * STAGGER;
        // With 8 rows there are 15 slots with delays 0 to 1.4, and the last flip ends at 1.6,
        // which equals 2 * 8 * .1; this replaces the 1 passed to super.
        duration = (state.board.pieces.length * 2) * STAGGER;
    }

    @Override
    public final boolean appliesTo(Position position) {
        return !(newBoard.board.pieceAt(position) == null);
    }

    @Override
    public final void update(boolean paused, Batch batch, PieceRenderer renderer, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        Board board = newBoard.board;
        ArrayList<TimedStep> stepArray = new ArrayList<>();
        for (int i = 0; i < board.pieces.length; i++) for (int j = 0; j < board.columns(); j++)
            if (!(board.pieceAt(Position.of(i, j)) == null)) {
                int index = slotIndex(i, j);
                // time runs from 0 to 1 across this piece's window.
                if (isInWindow(index)) stepArray.add(new TimedStep(Position.of(i, j), (elapsed - delays[index]) / ROTATION_DURATION));
            }
        int rotationOffset = faceOtherSide ? 0 : 180;
        // smaller pieces first so the ones lifted highest are drawn on top
        Collections.sort(stepArray);
        for (TimedStep step : stepArray) {
            app.game.piece.Piece tile = board.pieceAt(step.position);
            int pieceX = x + (tileSize * board.flipIndex(step.position.row, turned));
            int pieceY = y + (tileSize * board.flipIndex(step.position.column, turned));
            float currentAngle = rotationOffset + step.angle;
            float scale = step.weight;
            renderer.drawPieceBody(batch, tile, pieceX, pieceY, tileSize, false, false, scale, currentAngle);
            renderer.drawPieceSymbol(batch, tile, pieceX, pieceY, tileSize, scale, currentAngle);
        }
        // Time advances only after drawing, so this frame is drawn at the elapsed value from
        // before this update.
        super.update(paused, batch, renderer, x, y, tileSize, turned, faceOtherSide);
    }

    @Override
    public final void renderBack(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean closeEyes, boolean turned) {
        int index = slotIndex(position.row, position.column);
        // pieces in the middle of their flip are drawn by update
        if (isInWindow(index)) return;
        // Before its delay a piece is drawn 180 degrees from the turned orientation; after its
        // window it is drawn the other way.
        renderer.drawPieceAt(batch, tile, x, y, tileSize, closeEyes, turned ^ elapsed < delays[index] ? 180 : 0);
    }

    @Override
    public final void renderFront(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean turned) {
        int index = slotIndex(position.row, position.column);
        if (isInWindow(index)) return;
        renderer.drawPieceSymbol(batch, tile, x, y, tileSize, 1, turned ^ elapsed < delays[index] ? 180 : 0);
    }

    public final int slotIndex(int row, int column) {
        int index = row + column;
        // For BLACK the order reverses: with 15 slots, square (0, 0) gets slot 14 instead of 0, so
        // the wave starts from the opposite corner.
        return newBoard.turn == Side.BLACK ? delays.length - (index + 1) : index;
    }

    public final boolean isInWindow(int index) {
        return elapsed >= delays[index] && elapsed < delays[index] + ROTATION_DURATION;
    }

    public final class TimedStep implements Comparable {

        public final Position position;
        public final float weight;
        public float angle;

        public TimedStep(Position square, float time) {
            position = square;
            angle = (time * 180);
            // grow while turning over, then shrink back once the turn is done
            if (time >= .7f) {
                // Before .7 the weight climbs from 1 to 1.2 and the angle from 0 to 180, so time
                // .35 gives 1.1 and 90. After that, time .85 gives .2 - .5 * .2 + 1 = 1.1, and the
                // weight returns to 1.0 at time 1.
                weight = .2f - ((time - .7f) / .3f) * .2f + 1;
                angle = 180;
            }
            else {
                weight = 1 + (time / .7f) * .2f;
                angle = 180 * (time / .7f);
            }
        }

        @Override
        public int compareTo(Object other) {
            return Float.compare(weight, ((TimedStep) other).weight);
        }
    }
}
