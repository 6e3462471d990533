// Stands in for a Google datatransport batched log request (dead library code in MultiTaskHandler).
package payload;

/**
 * Holds no log requests, unlike the batched request.
 */
public final class JsonPayload {
}
