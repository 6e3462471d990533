// Stands in for androidx MapCollections: entry, key and value views over an array-backed map or set.
package collect;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public abstract class MapCollectionsBase {
    public EntrySet entrySet;
    public KeySet keySet;
    public ValuesCollection values;

    public abstract int colGetSize();

    public abstract Object colGetEntry(int index, int offset);

    public abstract int colIndexOfKey(Object key);

    public abstract int colIndexOfValue(Object value);

    public abstract Map colGetMap();

    public abstract void colPut(Object key, Object value);

    public abstract Object colSetValue(int index, Object value);

    public abstract void colRemoveAt(int index);

    public abstract void colClear();

    /** Walks the entries by index; offset 0 gives keys, 1 values, -1 entries. */
    final class IndexIterator implements Iterator {
        final int offset;
        int index;
        boolean canRemove;

        IndexIterator(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            return index < colGetSize();
        }

        @Override
        public Object next() {
            if (!hasNext()) throw new NoSuchElementException();
            final int at = index++;
            canRemove = true;
            if (offset >= 0) return colGetEntry(at, offset);
            // These entries keep Object's equals and hashCode, unlike androidx's, which compare
            // and hash by key and value, so entrySet().contains never matches a separately made
            // equal entry.
            return new Map.Entry() {
                public Object getKey() {
                    return colGetEntry(at, 0);
                }

                public Object getValue() {
                    return colGetEntry(at, 1);
                }

                public Object setValue(Object value) {
                    return colSetValue(at, value);
                }
            };
        }

        @Override
        public void remove() {
            if (!canRemove) throw new IllegalStateException();
            colRemoveAt(--index);
            canRemove = false;
        }
    }

    public final class EntrySet extends AbstractSet {
        @Override
        public Iterator iterator() {
            return new IndexIterator(-1);
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    public final class KeySet extends AbstractSet {
        @Override
        public Iterator iterator() {
            return new IndexIterator(0);
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean contains(Object key) {
            return colIndexOfKey(key) >= 0;
        }

        @Override
        public void clear() {
            colClear();
        }
    }

    public final class ValuesCollection extends AbstractCollection {
        @Override
        public Iterator iterator() {
            return new IndexIterator(1);
        }

        @Override
        public int size() {
            return colGetSize();
        }

        @Override
        public boolean contains(Object value) {
            return colIndexOfValue(value) >= 0;
        }

        @Override
        public void clear() {
            colClear();
        }
    }
}
