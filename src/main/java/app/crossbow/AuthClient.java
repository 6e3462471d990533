/*
 * Logs in over HTTPS. login posts the session ticket as JSON to /auth/login on port 1323 through
 * the RequestDispatcher. It then blocks the calling thread, polling the callback every 100 ms,
 * until LoginParser has turned the reply into a LoginResponse.
 */
package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.LoginResponse;

import common.HttpRequest;
import http.RequestBuilder;
import engine.Services;
import support.Paths;

public final class AuthClient {
    public final RequestDispatcher requestDispatcher;
    public final String baseUrl;

    public AuthClient(String host) {
        this.baseUrl = Paths.join("https://", host, ":1323");
        this.requestDispatcher = new RequestDispatcher();
    }

    public final LoginResponse login(String sessionTicket) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would be doubled as well. Example: a"b becomes a\"b.
        String escapedToken = sessionTicket == null ? null : sessionTicket.replace("\\", "\\\\").replace("\"", "\\\"");
        String body = Paths.join("{\"token\":\"", escapedToken, "\"}");
        final RequestBuilder builder = new RequestBuilder();
        builder.newRequest();
        builder.addHeader("Content-Type", "application/json");
        builder.validate();
        builder.request.timeout = 5000;
        builder.post();
        builder.setUrl(this.baseUrl + "/auth/login");
        builder.setBody(body);

        HttpRequest request = builder.build();
        ResultCallback<LoginResponse> resultCallback = new ResultCallback<>(LoginResponse.class, false, new LoginParser());
        this.requestDispatcher.send(request, resultCallback);
        Services.app.info("CrossbowHttp", "Logging in...");
        // This loop has no limit of its own and ends only when the callback sets done.
        while (!resultCallback.done) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException unused) {
            }
        }
        return resultCallback.getResult();
    }
}
