package app.crossbow;

import java.util.concurrent.Callable;

import app.core.GameScreen;
import http.HttpRequestBuilder;
import net.HttpRequest;
import platform.Services;
import storage.Preferences;

public final class FetchMotdTask implements Callable {
    public final Session networker;
    public final GameScreen context;

    public FetchMotdTask(Session Session, GameScreen screenEnvironment) {
        this.networker = Session;
        this.context = screenEnvironment;
    }

    @Override
    public final Object call() {
        ApiClient api = networker.api;
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.begin();
        builder.post();
        builder.url(api.baseUrl + "/GetTitleNews");
        builder.header("Content-Type", "application/json");
        builder.header("X-Authentication", api.authToken);
        builder.content("{\"Count\":1}");
        HttpRequest request = builder.build();
        ResponseListener<String> listener = new ResponseListener<>(String.class, false, new NewsBodyParser());
        Services.net.send(request, listener);
        // Block until the listener reports that the response has arrived
        while (!listener.done) {
            try {
                // Polls every 100 ms. An interrupt is swallowed and the loop keeps waiting, so
                // only the listener finishing ends it.
                Thread.sleep(100L);
            } catch (InterruptedException e) {}
        }
        // The session field is set before caching so later readers see the same text that is
        // returned.
        String result = networker.motd = (String) listener.getResult();
        Preferences preferences = context.cameraManager;
        // One shared editor is created lazily and reused by later writes.
        if (preferences.editor == null) {
            preferences.editor = preferences.store.edit();
        }
        preferences.editor.putString("motd_cached", result);
        return networker.motd;
    }
}
