// Stands in for Google datatransport's TransportContext: the backend an event goes to (dead library code).
package transport;

public final class TransportTarget {
    public final String backendName;

    public TransportTarget(String backendName) {
        this.backendName = backendName;
    }
}
