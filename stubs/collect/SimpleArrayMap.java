// Stands in for androidx SimpleArrayMap: a map over a hash array and an interleaved key/value array; toString writes the map as a JSON object.
package collect;

import java.util.Arrays;

public class SimpleArrayMap<K, V> {
    /** Hash of each key, in entry order. */
    public int[] a;
    /** Keys and values interleaved: key i at 2i, value i at 2i + 1. */
    public Object[] b;
    /** Number of entries. */
    public int c;

    public SimpleArrayMap() {
        this(0);
    }

    public SimpleArrayMap(int capacity) {
        a(capacity);
        c = 0;
    }

    /** Gives the map new, empty arrays for capacity entries (the size is left to the caller). */
    public final void a(int capacity) {
        a = new int[capacity];
        b = new Object[capacity << 1];
    }

    /** Lets go of arrays the map no longer uses; nothing is pooled here. */
    public static void b(int[] hashes, Object[] array, int size) {
    }

    static int hash(Object key) {
        return key == null ? 0 : key.hashCode();
    }

    /** Index of the key, or -1. */
    public final int d(Object key) {
        int hash = hash(key);
        for (int i = 0; i < c; i++) {
            if (a[i] == hash) {
                Object k = b[i << 1];
                if (k == null ? key == null : k.equals(key)) return i;
            }
        }
        return -1;
    }

    /** Index of the first entry holding the value, or -1. */
    public final int f(Object value) {
        for (int i = 0; i < c; i++) {
            Object v = b[(i << 1) + 1];
            if (v == null ? value == null : v.equals(value)) return i;
        }
        return -1;
    }

    /** Removes the entry at index and returns its value. */
    @SuppressWarnings("unchecked")
    public final V g(int index) {
        V old = (V) b[(index << 1) + 1];
        int moved = c - index - 1;
        if (moved > 0) {
            System.arraycopy(a, index + 1, a, index, moved);
            System.arraycopy(b, (index + 1) << 1, b, index << 1, moved << 1);
        }
        c--;
        b[c << 1] = null;
        b[(c << 1) + 1] = null;
        return old;
    }

    public int size() {
        return c;
    }

    public boolean isEmpty() {
        return c == 0;
    }

    public boolean containsKey(Object key) {
        return d(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return f(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = d(key);
        return index >= 0 ? (V) b[(index << 1) + 1] : null;
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        int index = d(key);
        if (index >= 0) {
            V old = (V) b[(index << 1) + 1];
            b[(index << 1) + 1] = value;
            return old;
        }
        if (c >= a.length) {
            int[] hashes = a;
            Object[] array = b;
            a(Math.max(4, c * 2));
            System.arraycopy(hashes, 0, a, 0, c);
            System.arraycopy(array, 0, b, 0, c << 1);
        }
        a[c] = hash(key);
        b[c << 1] = key;
        b[(c << 1) + 1] = value;
        c++;
        return null;
    }

    public V remove(Object key) {
        int index = d(key);
        return index >= 0 ? g(index) : null;
    }

    public void clear() {
        Arrays.fill(b, null);
        c = 0;
    }

    /** The entries as a JSON object, every key and value written as a JSON string (null as null). */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < c; i++) {
            if (i > 0) out.append(',');
            quote(out, b[i << 1]);
            out.append(':');
            quote(out, b[(i << 1) + 1]);
        }
        return out.append('}').toString();
    }

    static void quote(StringBuilder out, Object value) {
        if (value == null) {
            out.append("null");
            return;
        }
        String text = String.valueOf(value);
        out.append('"');
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
                    else out.append(ch);
            }
        }
        out.append('"');
    }
}
