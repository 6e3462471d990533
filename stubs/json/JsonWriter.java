// Stands in for the Firebase JSON object encoder (dead library code in MultiTaskHandler; not built).
package json;

import java.io.Writer;

import payload.JsonPayload;

public final class JsonWriter {
    public final Writer output;

    public JsonWriter(Writer output, Object objectEncoders, Object valueEncoders, Object fallbackEncoder, boolean ignoreNullValues) {
        this.output = output;
    }

    public JsonWriter add(JsonPayload payload) {
        // Always throws, where the Firebase JSON encoder would write the payload.
        throw new UnsupportedOperationException("Firebase encoders are not part of this stand-in");
    }

    public void finish() {
        throw new UnsupportedOperationException("Firebase encoders are not part of this stand-in");
    }
}
