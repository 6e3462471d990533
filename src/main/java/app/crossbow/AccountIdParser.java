/*
 * Returns the PlayFabId string found under data.AccountInfo in a parsed response, for use as a
 * response parser.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

public final class AccountIdParser extends JsonSerializer.Parser<String> {
  @Override
  public String read(JsonSerializer serializer, JsonNode node) {
    return node.get("data").get("AccountInfo").getString("PlayFabId");
  }
}
