// Stands in for the engine's JSON output type.
package json;

public class JsonFormat {
    public enum Style {
        json
    }
}
