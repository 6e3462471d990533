// Stands in for androidx ArraySet: a set over one array (only the members the shared collection views use).
package collect;

import java.util.Arrays;

public class ArraySet<E> {
    public Object[] mArray = new Object[4];
    public int mSize;

    /**
     * This is a linear equals scan, whereas androidx ArraySet binary-searches a sorted hash array.
     */
    public int indexOf(Object value) {
        for (int i = 0; i < mSize; i++) {
            if (mArray[i] == null ? value == null : mArray[i].equals(value)) return i;
        }
        return -1;
    }

    public boolean add(Object value) {
        if (indexOf(value) >= 0) return false;
        if (mSize == mArray.length) mArray = Arrays.copyOf(mArray, mSize * 2);
        mArray[mSize++] = value;
        return true;
    }

    /** Removes the element at index and returns it. */
    public Object removeAt(int index) {
        Object old = mArray[index];
        System.arraycopy(mArray, index + 1, mArray, index, mSize - index - 1);
        mArray[--mSize] = null;
        return old;
    }

    public void clear() {
        Arrays.fill(mArray, null);
        mSize = 0;
    }
}
