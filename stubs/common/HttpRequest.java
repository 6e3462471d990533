// Stands in for the engine's HTTP request.
package common;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * Preset to GET, where the engine's request leaves the method null until set.
     */
    public String method = "GET";
    public String url;
    public String body;
    public Map<String, String> headers = new HashMap<>();
    public int timeout;

    public HttpRequest() {
    }

    public HttpRequest(String method) {
        this.method = method;
    }
}
