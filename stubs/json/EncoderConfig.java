// Stands in for the Firebase JSON encoder configuration (dead library code in MultiTaskHandler).
package json;

public final class EncoderConfig {
    public Object objectEncoders;
    public Object valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNullValues;
}
