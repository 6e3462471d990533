// Stands in for Google Play services' Objects.equal.
package common;

public final class Equality {
    private Equality() {
    }

    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
