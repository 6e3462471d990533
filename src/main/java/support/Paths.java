/*
 * Joins strings by plain concatenation for asset paths and messages; the int overload puts the
 * number after its prefix.
 */
package support;

/**
 * String joins used to build asset paths and messages.
 */
public final class Paths {
    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static String join(String a, String b) {
        return a + b;
    }

    /**
     * The number goes after the prefix, e.g. join(3, "Size was ") gives "Size was 3".
     */
    public static String join(int n, String prefix) {
        return prefix + n;
    }
}
