/*
 * Builds a LoginResult holding only PlayFabId and SessionTicket from a login reply's data;
 * features, skins and currency stay at their defaults.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

public final class SimpleLoginParser extends JsonSerializer.Parser<PlayFabApi.LoginResult> {
  @Override
  public PlayFabApi.LoginResult read(JsonSerializer serializer, JsonNode node) {
    final PlayFabApi.LoginResult result = new PlayFabApi.LoginResult();
    result.playFabId = node.get("data").getString("PlayFabId");
    result.sessionTicket = node.get("data").getString("SessionTicket");
    return result;
  }
}
