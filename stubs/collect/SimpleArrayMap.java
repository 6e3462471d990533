// Stands in for androidx SimpleArrayMap: a map over a hash array and an interleaved key/value array; toString writes the map as a JSON object.
package collect;

import java.util.Arrays;

public class SimpleArrayMap<K, V> {
    /** Hash of each key, in entry order. */
    public int[] mHashes;
    /** Keys and values interleaved: key i at 2i, value i at 2i + 1. */
    public Object[] mArray;
    /** Number of entries. */
    public int mSize;

    public SimpleArrayMap() {
        this(0);
    }

    public SimpleArrayMap(int capacity) {
        allocArrays(capacity);
        mSize = 0;
    }

    /** Gives the map new, empty arrays for capacity entries (the size is left to the caller). */
    public final void allocArrays(int capacity) {
        mHashes = new int[capacity];
        mArray = new Object[capacity << 1];
    }

    /** Lets go of arrays the map no longer uses; nothing is pooled here. */
    public static void freeArrays(int[] hashes, Object[] array, int size) {
    }

    static int hash(Object key) {
        return key == null ? 0 : key.hashCode();
    }

    /** Index of the key, or -1. */
    public final int indexOfKey(Object key) {
        // This is a linear scan in insertion order, whereas androidx keeps mHashes sorted and
        // binary-searches them, so its entries iterate in hash order.
        int hash = hash(key);
        for (int i = 0; i < mSize; i++) {
            if (mHashes[i] == hash) {
                Object k = mArray[i << 1];
                if (k == null ? key == null : k.equals(key)) return i;
            }
        }
        return -1;
    }

    /** Index of the first entry holding the value, or -1. */
    public final int indexOfValue(Object value) {
        for (int i = 0; i < mSize; i++) {
            Object v = mArray[(i << 1) + 1];
            if (v == null ? value == null : v.equals(value)) return i;
        }
        return -1;
    }

    /** Removes the entry at index and returns its value. */
    @SuppressWarnings("unchecked")
    public final V removeAt(int index) {
        V old = (V) mArray[(index << 1) + 1];
        int moved = mSize - index - 1;
        if (moved > 0) {
            System.arraycopy(mHashes, index + 1, mHashes, index, moved);
            System.arraycopy(mArray, (index + 1) << 1, mArray, index << 1, moved << 1);
        }
        mSize--;
        mArray[mSize << 1] = null;
        mArray[(mSize << 1) + 1] = null;
        return old;
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) mArray[(index << 1) + 1] : null;
    }

    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            V old = (V) mArray[(index << 1) + 1];
            mArray[(index << 1) + 1] = value;
            return old;
        }
        if (mSize >= mHashes.length) {
            int[] hashes = mHashes;
            Object[] array = mArray;
            // The capacity doubles, from at least 4, whereas androidx steps 4, then 8, then grows
            // by half.
            allocArrays(Math.max(4, mSize * 2));
            System.arraycopy(hashes, 0, mHashes, 0, mSize);
            System.arraycopy(array, 0, mArray, 0, mSize << 1);
        }
        mHashes[mSize] = hash(key);
        mArray[mSize << 1] = key;
        mArray[(mSize << 1) + 1] = value;
        mSize++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        // Both arrays and their capacity are kept here, whereas androidx's clear swaps them for
        // empty ones.
        Arrays.fill(mArray, null);
        mSize = 0;
    }

    /** The entries as a JSON object, every key and value written as a JSON string (null as null). */
    @Override
    public String toString() {
        // androidx writes key=value pairs instead; for "a"→1 that is {a=1}, while this gives
        // {"a":"1"}.
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < mSize; i++) {
            if (i > 0) out.append(',');
            quote(out, mArray[i << 1]);
            out.append(':');
            quote(out, mArray[(i << 1) + 1]);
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
