// Stands in for a Google datatransport event-store holder (dead library code in MultiTaskHandler).
package scheduling;

public final class Session {
    public Store store;

    public interface Store {
        void flush();
    }
}
