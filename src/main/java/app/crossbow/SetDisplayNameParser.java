package app.crossbow;

import com.jallaro.feud.proto.auth.Auth.SetDisplayNameResponse;

import app.json.JsonNode;
import app.json.JsonSerializer;

public final class SetDisplayNameParser extends JsonSerializer.Parser<SetDisplayNameResponse> {
    public SetDisplayNameParser() {
    }

    @Override // app.json.JsonSerializer.Parser
    public final Object parse(JsonSerializer jsonSerializer, JsonNode jsonNode) {
        // The response body is ignored; parsing always yields an empty response.
        return SetDisplayNameResponse.newBuilder().build();
    }
}
