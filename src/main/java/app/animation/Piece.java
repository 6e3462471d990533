/*
 * Base of the board animations. It keeps the states before and after a move, a clock that update
 * advances by the frame delta up to duration, and three render hooks that do nothing unless a
 * subclass overrides them. appliesTo tells whether a square belongs to the animation.
 */
package app.animation;

import engine.Batch;
import engine.Services;
import app.game.GameState;
import app.game.piece.Position;
import app.board.PieceRenderer;

public abstract class Piece {

    public final GameState previousBoard;
    public final GameState newBoard;
    public float elapsed;
    public float duration;
    public boolean finished;
    /**
     * Set true in the constructor and on every update; nothing here clears it.
     */
    public boolean needsRedraw;

    public Piece(GameState from, GameState to, float time) {
        previousBoard = from;
        newBoard = to;
        elapsed = 0;
        duration = time;
        finished = false;
        needsRedraw = true;
    }

    public boolean checkFinished() {
        // Recomputes and stores the flag; isFinished only reports the result of the last call
        // here.
        return finished = (elapsed >= duration);
    }

    public abstract boolean appliesTo(Position position);

    public boolean isFinished() {
        return finished;
    }

    public void update(boolean paused, Batch batch, PieceRenderer renderer, int x, int y, int tileSize, boolean turned, boolean faceOtherSide) {
        // Time stands still while paused. It is clamped to duration so elapsed/duration never
        // exceeds 1.
        if (!paused) elapsed = Math.min(elapsed + Services.graphics.deltaTime, duration);
        needsRedraw = true;
    }

    public void renderBack(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean closeEyes, boolean turned) {

    }

    public void renderFront(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize, boolean turned) {

    }

    public void renderOverlay(Batch batch, PieceRenderer renderer, app.game.piece.Piece tile, Position position, int x, int y, int tileSize) {

    }
}
