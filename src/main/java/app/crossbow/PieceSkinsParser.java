/*
 * Reads a GetUserReadOnlyData reply for the PieceSkins key. The Value under data.Data is a JSON
 * object stored as a string, so it is parsed again, and each member's name and string value go
 * into a BadgeMap, which is empty when the key is absent.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonParser;
import json.JsonSerializer;

import java.util.HashMap;
import java.util.Map;

public final class PieceSkinsParser extends JsonSerializer.Parser<BadgeMap> {
  @Override
  public BadgeMap read(JsonSerializer serializer, JsonNode node) {
    Map<String, String> map = new HashMap<>();
    final JsonNode pieceSkins = node.get("data").get("Data").get("PieceSkins");
    if (pieceSkins != null) {
      final char[] chars = pieceSkins.getString("Value", "{}").toCharArray();
      final JsonNode root = new JsonParser().parse(chars, chars.length);
      JsonNode next;
      for (JsonNode entry = root.firstChild; entry != null; entry = next) {
        next = entry.next;
        map.put(entry.name, entry.asString());
      }
    }
    return new BadgeMap(map);
  }
}
