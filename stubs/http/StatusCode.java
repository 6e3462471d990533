// Stands in for the engine's HTTP status.
package http;

public class StatusCode {
    public final int code;

    public StatusCode(int code) {
        this.code = code;
    }
}
