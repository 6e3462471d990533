package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.LoginResponse;

import java.util.Locale;

import app.net.HttpRequest;
import app.request.RequestBuilder;
import app.services.Services;
import app.util.ErrorMessage;

public final class AuthClient {
    public final RequestDispatcher requestDispatcher;
    public final String baseUrl;

    public AuthClient(String str) {
        // The host is given without a scheme. Requests go to HTTPS on port 1323.
        this.baseUrl = ErrorMessage.format("https://", str, ":1323");
        this.requestDispatcher = new RequestDispatcher();
    }

    public final LoginResponse login(String str) {
        Locale locale = Locale.ENGLISH;
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled. a"b becomes a\"b.
        String escapedToken = str == null ? null : str.replace("\\", "\\\\").replace("\"", "\\\"");
        String str2 = ErrorMessage.format("{\"token\":\"", escapedToken, "\"}");
        final RequestBuilder httpRequest = new RequestBuilder();
        httpRequest.start();
        httpRequest.header("Content-Type", "application/json");
        httpRequest.finish();
        httpRequest.config.timeout = 5000;
        httpRequest.post();
        httpRequest.url(this.baseUrl + "/auth/login");
        httpRequest.body(str2);

        HttpRequest build = httpRequest.build();
        ResultCallback<LoginResponse> resultCallback = new ResultCallback<>(LoginResponse.class, false, new LoginParser());
        this.requestDispatcher.send(build, resultCallback);
        Services.log.info("CrossbowHttp", "Logging in...");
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
