/*
 * Ignores the content of the reply's JSON and always returns an empty SetDisplayNameResponse.
 */
package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.SetDisplayNameResponse;

import json.JsonNode;
import json.JsonSerializer;

public final class SetDisplayNameParser extends JsonSerializer.Parser<SetDisplayNameResponse> {
    public SetDisplayNameParser() {
    }

    @Override // json.JsonSerializer.Parser
    public final Object read(JsonSerializer jsonSerializer, JsonNode jsonNode) {
        return SetDisplayNameResponse.newBuilder().build();
    }
}
