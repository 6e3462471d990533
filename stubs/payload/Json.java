// Stands in for a Google datatransport log response parser (dead library code in MultiTaskHandler; not built).
package payload;

import java.io.Reader;

public final class Json {
    public long value;

    public static Json parse(Reader reader) {
        // Always throws; nothing is parsed.
        throw new UnsupportedOperationException("datatransport responses are not part of this stand-in");
    }
}
