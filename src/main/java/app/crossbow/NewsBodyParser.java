package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

public final class NewsBodyParser extends JsonSerializer.Parser<String> {
  @Override
  public String read(JsonSerializer serializer, JsonNode node) {
    // Only the Body of the first news entry is returned; no news gives no body.
    JsonNode news = node.get("data").get("News");
    return news == null || news.firstChild == null ? null : news.firstChild.getString("Body");
  }
}
