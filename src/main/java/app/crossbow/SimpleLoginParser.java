package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

/**
 * Reads only the id and ticket. All other LoginResult fields stay at their defaults.
 */
public final class SimpleLoginParser extends JsonSerializer.Parser<PlayFabApi.LoginResult> {
  @Override
  public PlayFabApi.LoginResult read(JsonSerializer serializer, JsonNode node) {
    final PlayFabApi.LoginResult res = new PlayFabApi.LoginResult();
    res.playFabId = node.get("data").getString("PlayFabId");
    res.sessionTicket = node.get("data").getString("SessionTicket");
    return res;
  }
}
