// Stands in for the engine's StringBuilder.
package util;

public class StringJoiner {
    public final StringBuilder builder = new StringBuilder();

    public StringJoiner append(String s) {
        builder.append(s);
        return this;
    }

    public StringJoiner append(char c) {
        builder.append(c);
        return this;
    }

    public void setLength(int length) {
        builder.setLength(length);
    }

    public int length() {
        return builder.length();
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
