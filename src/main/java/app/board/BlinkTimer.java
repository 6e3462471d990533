package app.board;

/** Eye blink cycle of one piece's face. */
public final class BlinkTimer {
    public final float duration;
    /**
     * Time into the current cycle. PieceRenderer advances it by the frame delta and wraps it at
     * duration.
     */
    public float elapsed;

    public BlinkTimer(float duration) {
        this.duration = duration;
        this.elapsed = 0;
    }
}
