/*
 * Holds each side's draw-offer stage as an int code, fixed at construction.
 */
package app.crossbow;

/**
 * Draw-offer state of a match, one stage per side: 1 none, 2 offered (the clock runs), 3 declined,
 * 4 accepted (the draw is agreed).
 */
public final class BoardState {
    public final int blackStatus;
    public final int whiteStatus;

    public BoardState(int blackStatus, int whiteStatus) {
        this.blackStatus = blackStatus;
        this.whiteStatus = whiteStatus;
    }
}
