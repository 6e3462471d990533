package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

public final class NewsBodyParser extends JsonSerializer.Parser<String> {
  @Override
  public String read(JsonSerializer serializer, JsonNode node) {
    // Only the Body of the first news entry is returned.
    return node.get("data").get("News").firstChild.getString("Body");
  }
}
