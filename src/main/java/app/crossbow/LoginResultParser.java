/*
 * Builds a LoginResult from a device login reply. The id and session ticket come from data, and
 * the currency comes from InfoResultPayload.UserVirtualCurrency. Features, avatar skin and piece
 * skins come from UserReadOnlyData, whose Value entries are strings that this parser splits or
 * parses again.
 */
package app.crossbow;

import json.JsonNode;
import json.JsonParser;
import json.JsonSerializer;
import avatar.AvatarSkin;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LoginResultParser extends JsonSerializer.Parser<PlayFabApi.LoginResult> {
  @Override
  public PlayFabApi.LoginResult read(JsonSerializer serializer, JsonNode node) {
    final PlayFabApi.LoginResult result = new PlayFabApi.LoginResult();
    result.playFabId = node.get("data").getString("PlayFabId");
    result.sessionTicket = node.get("data").getString("SessionTicket");
    final JsonNode newlyCreated = node.get("data").get("NewlyCreated");
    // A reply without NewlyCreated is rejected outright instead of producing a partial result.
    if (newlyCreated == null) {
      throw new IllegalArgumentException("Named value not found: NewlyCreated");
    }
    newlyCreated.asBoolean();
    result.virtualCurrency = node.get("data").get("InfoResultPayload").get("UserVirtualCurrency").getInt(0, "CO");

    final JsonNode features = node.get("data").get("InfoResultPayload").get("UserReadOnlyData").get("Features");
    if (features != null) {
      // Value is comma-separated, so a,b gives the list [a, b]; Arrays.asList makes that list
      // fixed-size.
      result.features = Arrays.asList(features.getString("Value").split(","));
    } else {
      result.features = Collections.emptyList();
    }

    final JsonNode skin = node.get("data").get("InfoResultPayload").get("UserReadOnlyData").get("Skin");
    // When the Skin entry is absent the AvatarSkin is still built, with a null name.
    result.skin = new AvatarSkin(skin == null ? null : skin.getString("Value", null), null, 7);

    final JsonNode pieceSkins = node.get("data").get("InfoResultPayload").get("UserReadOnlyData").get("PieceSkins");
    Map<String, String> map = new HashMap<>();
    if (pieceSkins != null) {
      // PieceSkins holds a JSON object encoded as a string, so it is parsed a second time;
      // {"pawn":"red"} becomes the map entry pawn to red.
      final char[] chars = pieceSkins.getString("Value", "{}").toCharArray();
      final JsonNode root = new JsonParser().parse(chars, chars.length);
      JsonNode next;
      for (JsonNode entry = root.firstChild; entry != null; entry = next) {
        next = entry.next;
        map.put(entry.name, entry.asString());
      }
    }
    // Always non-null; the map is empty when PieceSkins is absent.
    result.pieceSkins = new BadgeMap(map);
    return result;
  }
}
