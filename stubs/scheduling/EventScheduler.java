// Stands in for Google datatransport's DefaultScheduler (dead library code).
package scheduling;

import backends.EventBackend;
import shared.PersistEventSection;

import java.util.logging.Logger;

public final class EventScheduler {
    public static final Logger logger = Logger.getLogger(EventScheduler.class.getName());
    public Backends backends;
    public Guard guard;

    public interface Backends {
        EventBackend lookup(String name);
    }

    public interface Guard {
        void runGuarded(PersistEventSection section);
    }
}
