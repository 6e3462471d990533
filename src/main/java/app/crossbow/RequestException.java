/*
 * Unchecked error for a failed request. It either wraps a thrown cause or carries a message with
 * the HTTP status code, and statusCode stays 0 for the wrapping form.
 */
package app.crossbow;

public final class RequestException extends RuntimeException {
    public int statusCode;

    public RequestException(Exception exc) {
        super("Request failed", exc);
    }

    public RequestException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }
}
