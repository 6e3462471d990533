package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.LoginResponse;

import java.util.Locale;

import common.HttpRequest;
import http.RequestBuilder;
import engine.Services;
import support.Paths;

public final class AuthClient {
    public final RequestDispatcher requestDispatcher;
    public final String baseUrl;

    public AuthClient(String str) {
        // The host is given without a scheme. Requests go to HTTPS on port 1323.
        this.baseUrl = Paths.join("https://", str, ":1323");
        this.requestDispatcher = new RequestDispatcher();
    }

    public final LoginResponse login(String str) {
        Locale locale = Locale.ENGLISH;
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled. a"b becomes a\"b.
        String escapedToken = str == null ? null : str.replace("\\", "\\\\").replace("\"", "\\\"");
        String str2 = Paths.join("{\"token\":\"", escapedToken, "\"}");
        final RequestBuilder httpRequest = new RequestBuilder();
        httpRequest.setPost();
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.configureRequest();
        httpRequest.request.timeout = 5000;
        httpRequest.acceptJson();
        httpRequest.setUrl(this.baseUrl + "/auth/login");
        httpRequest.setBody(str2);

        HttpRequest build = httpRequest.build();
        ResultCallback<LoginResponse> resultCallback = new ResultCallback<>(LoginResponse.class, false, new LoginParser());
        this.requestDispatcher.send(build, resultCallback);
        Services.logger.info("CrossbowHttp", "Logging in...");
        // Blocks the caller, polling every 100 ms until the callback reports done. Interrupts are
        // ignored.
        while (!resultCallback.done) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException unused) {
            }
        }
        return (LoginResponse) resultCallback.getResult();
    }
}
