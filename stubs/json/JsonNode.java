// Stands in for the engine's JsonValue: a JSON tree node (children linked through firstChild/next).
package json;

public class JsonNode {
    public enum Type { object, array, string, number, bool, nullValue }

    public final Type type;
    public String name;
    public JsonNode firstChild;
    public JsonNode next;
    public JsonNode parent;
    public int size;
    public String stringValue;
    public double numberValue;
    public boolean boolValue;

    public JsonNode(Type type) {
        this.type = type;
    }

    public JsonNode get(String childName) {
        for (JsonNode child = firstChild; child != null; child = child.next) {
            // Names match case-sensitively here, while JsonValue.get ignores case.
            if (childName.equals(child.name)) return child;
        }
        return null;
    }

    public String getString(String childName) {
        JsonNode child = get(childName);
        if (child == null) throw new IllegalArgumentException("Named value not found: " + childName);
        return child.asString();
    }

    public String getString(String childName, String defaultValue) {
        JsonNode child = get(childName);
        return child == null || !child.isValue() || child.isNull() ? defaultValue : child.asString();
    }

    public int getInt(int defaultValue, String childName) {
        JsonNode child = get(childName);
        return child == null || !child.isValue() || child.isNull() ? defaultValue : child.asInt();
    }

    public String asString() {
        switch (type) {
            case string:
                return stringValue;
            case number:
                // One number type stands in for JsonValue's long and double kinds, so text "3.0"
                // prints as "3" here, where JsonValue keeps the double form "3.0".
                return numberValue == Math.rint(numberValue) && !Double.isInfinite(numberValue) ? Long.toString((long) numberValue) : Double.toString(numberValue);
            case bool:
                return Boolean.toString(boolValue);
            case nullValue:
                return null;
            default:
                throw new IllegalStateException("Value cannot be converted to string: " + type);
        }
    }

    public int asInt() {
        switch (type) {
            case string:
                return Integer.parseInt(stringValue);
            case number:
                return (int) numberValue;
            case bool:
                return boolValue ? 1 : 0;
            default:
                throw new IllegalStateException("Value cannot be converted to int: " + type);
        }
    }

    public long asLong() {
        switch (type) {
            case string:
                return Long.parseLong(stringValue);
            case number:
                return (long) numberValue;
            case bool:
                return boolValue ? 1 : 0;
            default:
                throw new IllegalStateException("Value cannot be converted to long: " + type);
        }
    }

    public boolean asBoolean() {
        switch (type) {
            case string:
                return stringValue.equalsIgnoreCase("true");
            case number:
                return numberValue != 0;
            case bool:
                return boolValue;
            default:
                throw new IllegalStateException("Value cannot be converted to boolean: " + type);
        }
    }

    // True for a plain value (string, number, boolean or null).
    public boolean isValue() {
        return type != Type.object && type != Type.array;
    }

    public boolean isNull() {
        return type == Type.nullValue;
    }

    void add(JsonNode child) {
        // No prev link is kept, unlike JsonValue's children.
        child.parent = this;
        size++;
        if (firstChild == null) {
            firstChild = child;
            return;
        }
        JsonNode last = firstChild;
        while (last.next != null) last = last.next;
        last.next = child;
    }
}
