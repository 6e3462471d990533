// Stands in for Google datatransport's TransportBackend (dead library code).
package backends;

import transport.TransportEvent;

public interface EventBackend {
    TransportEvent decorate(TransportEvent event);
}
