/*
 * Converts a JSON response into a Leaderboard by walking the children of data.Leaderboard in order
 * and wrapping each in a LeaderboardEntry. If the Leaderboard node is missing, the result is null
 * rather than an empty board.
 */
package app.crossbow;

import java.util.ArrayList;

import json.JsonNode;
import json.JsonSerializer;

public final class LeaderboardParser extends JsonSerializer.Parser<Leaderboard> {
    @Override
    public final Object read(final JsonSerializer jsonSerializer, final JsonNode node) {
        final JsonNode leaderboard = node.get("data").get("Leaderboard");
        if (leaderboard == null) return null;
        final ArrayList<Leaderboard.LeaderboardEntry> entries = new ArrayList<>();
        for (JsonNode entry = leaderboard.firstChild; entry != null; entry = entry.next) {
            entries.add(new Leaderboard.LeaderboardEntry(entry));
        }
        return new Leaderboard(entries.toArray(new Leaderboard.LeaderboardEntry[0]));
    }
}
