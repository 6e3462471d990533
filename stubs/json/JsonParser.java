// Stands in for the engine's JsonReader: parses JSON text into a JsonNode tree.
package json;

import java.io.IOException;
import java.io.Reader;

public class JsonParser {
    char[] text;
    int pos;
    int end;

    public JsonNode parse(String json) {
        char[] chars = json.toCharArray();
        return parse(chars, chars.length);
    }

    public JsonNode parse(Reader reader) {
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) != -1; ) builder.append(buffer, 0, n);
            reader.close();
            return parse(builder.toString());
        } catch (IOException e) {
            throw new com.badlogic.gdx.utils.SerializationException("Error reading input.", e);
        }
    }

    public JsonNode parse(char[] data, int length) {
        text = data;
        pos = 0;
        end = length;
        skipSpace();
        if (pos >= end) return null;
        JsonNode root = value();
        skipSpace();
        if (pos < end) throw error("Unexpected content");
        return root;
    }

    JsonNode value() {
        skipSpace();
        if (pos >= end) throw error("Unexpected end of input");
        char c = text[pos];
        if (c == '{') {
            pos++;
            JsonNode node = new JsonNode(JsonNode.Type.object);
            skipSpace();
            if (peek() == '}') {
                pos++;
                return node;
            }
            while (true) {
                skipSpace();
                if (peek() != '"') throw error("Expected a name");
                String name = string();
                skipSpace();
                expect(':');
                JsonNode child = value();
                child.name = name;
                node.add(child);
                skipSpace();
                // Input that ends where a separator is due throws ArrayIndexOutOfBoundsException
                // here, not the engine's SerializationException.
                char sep = text[pos++];
                if (sep == '}') return node;
                if (sep != ',') throw error("Expected , or }");
            }
        }
        if (c == '[') {
            pos++;
            JsonNode node = new JsonNode(JsonNode.Type.array);
            skipSpace();
            if (peek() == ']') {
                pos++;
                return node;
            }
            while (true) {
                node.add(value());
                skipSpace();
                char sep = text[pos++];
                if (sep == ']') return node;
                if (sep != ',') throw error("Expected , or ]");
            }
        }
        if (c == '"') {
            JsonNode node = new JsonNode(JsonNode.Type.string);
            node.stringValue = string();
            return node;
        }
        if (match("true")) {
            JsonNode node = new JsonNode(JsonNode.Type.bool);
            node.boolValue = true;
            return node;
        }
        if (match("false")) return new JsonNode(JsonNode.Type.bool);
        if (match("null")) return new JsonNode(JsonNode.Type.nullValue);
        int start = pos;
        while (pos < end && "+-0123456789.eE".indexOf(text[pos]) >= 0) pos++;
        if (start == pos) throw error("Unexpected character '" + c + "'");
        JsonNode node = new JsonNode(JsonNode.Type.number);
        // Every number becomes a double, unlike JsonReader, which keeps integers as long, so
        // 9007199254740993 comes back from asLong as 9007199254740992.
        node.numberValue = Double.parseDouble(new String(text, start, pos - start));
        return node;
    }

    String string() {
        expect('"');
        StringBuilder builder = new StringBuilder();
        while (true) {
            if (pos >= end) throw error("Unterminated string");
            char c = text[pos++];
            if (c == '"') return builder.toString();
            if (c != '\\') {
                builder.append(c);
                continue;
            }
            char e = text[pos++];
            switch (e) {
                case 'n': builder.append('\n'); break;
                case 't': builder.append('\t'); break;
                case 'r': builder.append('\r'); break;
                case 'b': builder.append('\b'); break;
                case 'f': builder.append('\f'); break;
                case 'u':
                    builder.append((char) Integer.parseInt(new String(text, pos, 4), 16));
                    pos += 4;
                    break;
                default: builder.append(e);
            }
        }
    }

    boolean match(String word) {
        if (pos + word.length() > end || !new String(text, pos, word.length()).equals(word)) return false;
        pos += word.length();
        return true;
    }

    char peek() {
        return pos < end ? text[pos] : 0;
    }

    void expect(char c) {
        if (peek() != c) throw error("Expected '" + c + "'");
        pos++;
    }

    void skipSpace() {
        while (pos < end && Character.isWhitespace(text[pos])) pos++;
    }

    com.badlogic.gdx.utils.SerializationException error(String message) {
        return new com.badlogic.gdx.utils.SerializationException("Error parsing JSON at " + pos + ": " + message);
    }
}
