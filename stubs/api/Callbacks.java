// Stands in for Google Play services' client callbacks (dead library code).
package api;

public final class Callbacks {
    public interface ConnectionCallbacks {
    }

    public interface ConnectionFailedListener {
    }
}
