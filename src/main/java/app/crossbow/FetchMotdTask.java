/*
 * Fetches one news entry from the session's API and blocks the calling thread, polling the
 * callback until it finishes. It then stores the text in the session and in preferences as the
 * cached message, and returns it.
 */
package app.crossbow;

import java.util.concurrent.Callable;

import app.core.GameScreen;
import http.RequestBuilder;
import common.HttpRequest;
import engine.Services;
import storage.Preferences;

public final class FetchMotdTask implements Callable {
    public final GameSession session;
    public final GameScreen game;

    public FetchMotdTask(GameSession session, GameScreen game) {
        this.session = session;
        this.game = game;
    }

    @Override
    public final Object call() {
        PlayFabApi api = session.api;
        RequestBuilder builder = new RequestBuilder();
        builder.newRequest();
        builder.post();
        builder.setUrl(api.baseUrl + "/GetTitleNews");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Authentication", api.sessionTicket);
        // The body asks the endpoint for a single entry, which NewsBodyParser turns into the
        // String result.
        builder.setBody("{\"Count\":1}");
        HttpRequest request = builder.build();
        ResultCallback<String> listener = new ResultCallback<>(String.class, false, new NewsBodyParser());
        Services.net.send(request, listener);
        // Block until the listener reports that the response has arrived
        while (!listener.done) {
            try {
                // The loop checks every 100 ms, so the calling thread stays blocked for the whole
                // request.
                Thread.sleep(100L);
            } catch (InterruptedException e) {}
        }
        String result = session.motd = listener.getResult();
        Preferences preferences = game.preferences;
        // The editor is created on first use and kept on preferences, so later writes reuse it.
        if (preferences.editor == null) {
            preferences.editor = preferences.prefs.edit();
        }
        preferences.editor.putString("motd_cached", result);
        preferences.flush();
        return session.motd;
    }
}
