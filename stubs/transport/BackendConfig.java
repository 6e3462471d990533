// Stands in for the Google datatransport CCT backend and its request/response (dead library code in MultiTaskHandler).
package transport;

import java.net.URL;

import handle.TaskHandle;
import payload.JsonPayload;

public final class BackendConfig {
    public int readTimeout;
    public TaskHandle handle;

    public static final class Request {
        public URL url;
        public String apiKey;
        public JsonPayload payload;
    }

    public static final class Response {
        public final int code;
        public final URL redirect;
        public final long nextRequestWait;

        public Response(int code, URL redirect, long nextRequestWait) {
            this.code = code;
            this.redirect = redirect;
            this.nextRequestWait = nextRequestWait;
        }
    }
}
