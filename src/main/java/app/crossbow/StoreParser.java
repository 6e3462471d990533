/*
 * Turns each child of data.Store into a ShopItem, keeping the reply's order, and wraps them in
 * ShopData; an empty store gives an empty array.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

public final class StoreParser extends JsonSerializer.Parser<ShopData> {
  @Override
  public ShopData read(JsonSerializer serializer, JsonNode node) {
    JsonNode item = node.get("data").get("Store").firstChild;
    List<ShopData.ShopItem> items = new ArrayList<>();
    while (item != null) {
      JsonNode next = item.next;
      final ShopData.ShopItem i = new ShopData.ShopItem(item);
      items.add(i);
      item = next;
    }
    return new ShopData(items.toArray(new ShopData.ShopItem[0]));
  }
}
