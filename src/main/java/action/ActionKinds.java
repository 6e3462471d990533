/*
 * Converts the 1-based int codes of enum values to the 0-based ordinals a switch matches on, and
 * compares two codes.
 */
package action;

/**
 * Helpers for the small int codes that stand for enum values (1 = the first value): kindOf gives
 * the 0-based ordinal a switch matches on.
 */
public final class ActionKinds {
    public static int kindOf(int value) {
        // Code 1 gives ordinal 0.
        return value - 1;
    }

    public static boolean equal(int a, int b) {
        return a == b;
    }
}
