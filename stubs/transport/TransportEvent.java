// Stands in for Google datatransport's EventInternal (a type only; dead library code).
package transport;

public class TransportEvent {
}
