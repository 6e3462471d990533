// Stands in for androidx ArraySet: a set over one array (only the members the shared collection views use).
package collect;

import java.util.Arrays;

public class ArraySet<E> {
    public Object[] b = new Object[4];
    public int c;

    public int indexOf(Object value) {
        for (int i = 0; i < c; i++) {
            if (b[i] == null ? value == null : b[i].equals(value)) return i;
        }
        return -1;
    }

    public boolean add(Object value) {
        if (indexOf(value) >= 0) return false;
        if (c == b.length) b = Arrays.copyOf(b, c * 2);
        b[c++] = value;
        return true;
    }

    /** Removes the element at index and returns it. */
    public Object e(int index) {
        Object old = b[index];
        System.arraycopy(b, index + 1, b, index, c - index - 1);
        b[--c] = null;
        return old;
    }

    public void clear() {
        Arrays.fill(b, null);
        c = 0;
    }
}
