package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.LoginResponse;

import json.JsonNode;
import json.JsonSerializer;

public final class LoginParser extends JsonSerializer.Parser<LoginResponse> {
    public LoginParser() {
    }

    @Override // app.json.JsonSerializer.Parser
    public final Object read(JsonSerializer jsonSerializer, JsonNode jsonNode) {
        boolean z;
        // displayName falls back to an empty string. The other two fields are read without a
        // default.
        LoginResponse.Builder token = LoginResponse.newBuilder().setDisplayName(jsonNode.getString("displayName", "")).setPlayFabId(jsonNode.getString("playFabId")).setToken(jsonNode.getString("token"));
        JsonNode jsonNode2 = jsonNode.get("hasUsername");
        // hasUsername is false unless the node exists, passes isObject and is not null.
        if (jsonNode2 == null || !jsonNode2.isValue() || jsonNode2.isNull()) {
            z = false;
        } else {
            z = jsonNode2.asBoolean();
        }
        return token.setHasUsername(z).build();
    }
}
