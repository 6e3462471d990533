/*
 * Turns the login reply JSON into a LoginResponse. displayName falls back to an empty string,
 * while the id and token fields are read with no fallback. hasUsername is set true only when a
 * usable value node says so.
 */
package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.LoginResponse;

import json.JsonNode;
import json.JsonSerializer;

public final class LoginParser extends JsonSerializer.Parser<LoginResponse> {
    public LoginParser() {
    }

    @Override // json.JsonSerializer.Parser
    public final Object read(JsonSerializer jsonSerializer, JsonNode jsonNode) {
        boolean hasUsername;
        LoginResponse.Builder builder = LoginResponse.newBuilder().setDisplayName(jsonNode.getString("displayName", "")).setPlayFabId(jsonNode.getString("playFabId")).setToken(jsonNode.getString("token"));
        JsonNode hasUsernameNode = jsonNode.get("hasUsername");
        // hasUsername is false unless the node exists, passes isValue and is not null.
        if (hasUsernameNode == null || !hasUsernameNode.isValue() || hasUsernameNode.isNull()) {
            hasUsername = false;
        } else {
            hasUsername = hasUsernameNode.asBoolean();
        }
        return builder.setHasUsername(hasUsername).build();
    }
}
