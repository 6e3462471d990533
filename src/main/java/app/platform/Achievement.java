/*
 * Fixed set of unlockable achievements, each pairing its enum constant with the lowercase string
 * id sent to the stats handle. The id is set once in the constructor and never changes.
 */
package app.platform;

/**
 * The achievements the game unlocks; id is the name the stats handle reports.
 */
public enum Achievement {
    KING_FINAL_BLOW("king_final_blow"),
    THREE_TARGETS("three_targets"),
    ARCHER_FINAL_BLOW("archer_final_blow"),
    LOCAL_GAME("local_game"),
    SEVEN_PIECES("seven_pieces"),
    KNIGHT_FREE("knight_free"),
    LOSE_STREAK("lose_streak"),
    DRAW("draw"),
    SETUP_DONE("setup_done"),
    CUSTOM_SKIN("custom_skin");

    public final String id;

    Achievement(String id) {
        this.id = id;
    }
}
