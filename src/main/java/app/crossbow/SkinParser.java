/*
 * Returns the Value of the Skin entry in a read-only data reply, or null when it is absent.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

public final class SkinParser extends JsonSerializer.Parser<String> {
  @Override
  public String read(JsonSerializer serializer, JsonNode node) {
    final JsonNode skin = node.get("data").get("Data").get("Skin");
    return skin != null ? skin.getString("Value", null) : null;
  }
}
