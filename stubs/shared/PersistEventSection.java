// Stands in for Google datatransport's persist-event critical section (dead library code).
package shared;

import scheduling.EventScheduler;
import transport.TransportEvent;
import transport.TransportTarget;

public final class PersistEventSection {
    public final EventScheduler scheduler;
    public final TransportTarget target;
    public final TransportEvent event;

    public PersistEventSection(EventScheduler scheduler, TransportTarget target, TransportEvent event) {
        this.scheduler = scheduler;
        this.target = target;
        this.event = event;
    }
}
