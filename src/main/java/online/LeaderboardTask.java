/*
 * Builds a JSON POST for one ranked_wins leaderboard page of at most 20 rows, sends it through the
 * engine's network service with a parsing callback, and blocks until that callback reports done.
 * The scope picks the endpoint and whether a start position is sent. The request is authenticated
 * with the session's ticket.
 */
package online;

import app.crossbow.GameSession;
import app.crossbow.Leaderboard;
import app.crossbow.LeaderboardParser;
import app.crossbow.PlayFabApi;
import app.crossbow.ResultCallback;
import common.HttpRequest;
import engine.Services;
import http.RequestBuilder;

import java.util.concurrent.Callable;

/**
 * Fetches one leaderboard of the ranked-wins statistic: GLOBAL from the top, AROUND centred on the
 * player, FRIENDS among the player's friends. Rows carry the display name and the avatar.
 */
public final class LeaderboardTask implements Callable<Leaderboard> {
    public final GameSession session;
    public final Leaderboard.LeaderboardScope scope;

    public LeaderboardTask(GameSession session, Leaderboard.LeaderboardScope scope) {
        this.session = session;
        this.scope = scope;
    }

    @Override
    public Leaderboard call() throws Exception {
        PlayFabApi api = session.api;
        String endpoint;
        String range;
        switch (scope) {
            case AROUND:
                endpoint = "/GetLeaderboardAroundPlayer";
                // Around-player requests send no StartPosition, so the range fragment is empty.
                range = "";
                break;
            case FRIENDS:
                endpoint = "/GetFriendLeaderboard";
                // Each non-empty range ends with a comma so it can sit between the StatisticName
                // and MaxResultsCount fields in the body.
                range = "\"StartPosition\":0,";
                break;
            default:
                endpoint = "/GetLeaderboard";
                range = "\"StartPosition\":0,";
                break;
        }
        RequestBuilder builder = new RequestBuilder();
        builder.newRequest();
        builder.post();
        builder.setUrl(api.baseUrl + endpoint);
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("X-Authentication", api.sessionTicket);
        // For GLOBAL the body becomes
        // {"StatisticName":"ranked_wins","StartPosition":0,"MaxResultsCount":20,"ProfileConstraints":{...}}.
        builder.setBody("{\"StatisticName\":\"ranked_wins\"," + range + "\"MaxResultsCount\":20,"
                + "\"ProfileConstraints\":{\"ShowDisplayName\":true,\"ShowAvatarUrl\":true}}");
        HttpRequest request = builder.build();
        // The callback parses the response with LeaderboardParser into a Leaderboard and sets done
        // when it finishes.
        ResultCallback<Leaderboard> callback = new ResultCallback<>(Leaderboard.class, false, new LeaderboardParser());
        Services.net.send(request, callback);
        // call() blocks its thread, checking done every 100 ms, so it must run on a thread other
        // than the one that completes the callback.
        while (!callback.done) {
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
            }
        }
        // The result comes from the callback, so it holds whatever the parser or the failure path
        // left there.
        return callback.getResult();
    }
}
