// Stands in for the engine's Array: a resizable, ordered or unordered list with public items and size.
package util;

import java.util.NoSuchElementException;
import java.util.function.Consumer;

/**
 * Has no equals or hashCode, so two lists compare by identity. libGDX's Array compares ordered
 * arrays item by item.
 */
public class PositionSet<T> implements Iterable<T> {
    public Object[] items;
    public int size;
    public boolean ordered;

    public PositionSet() {
        this(16, true);
    }

    public PositionSet(int capacity, boolean ordered) {
        this.items = new Object[Math.max(1, capacity)];
        this.ordered = ordered;
    }

    public PositionSet(PositionSet<? extends T> other) {
        this(Math.max(1, other.size), other.ordered);
        System.arraycopy(other.items, 0, items, 0, other.size);
        size = other.size;
    }

    public void add(T value) {
        if (size == items.length) resize(size * 2 + 1);
        items[size++] = value;
    }

    public void addAll(Object[] array, int start, int count) {
        if (size + count > items.length) resize(Math.max(size + count, size * 2));
        System.arraycopy(array, start, items, size, count);
        size += count;
    }

    public void addAll(PositionSet<? extends T> other) {
        addAll(other.items, 0, other.size);
    }

    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        return (T) items[index];
    }

    public void set(int index, T value) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        items[index] = value;
    }

    public boolean contains(T value, boolean identity) {
        return indexOf(value, identity) >= 0;
    }

    public int indexOf(T value, boolean identity) {
        for (int i = 0; i < size; i++) {
            Object item = items[i];
            if (identity || value == null ? item == value : value.equals(item)) return i;
        }
        return -1;
    }

    public boolean removeValue(T value, boolean identity) {
        int index = indexOf(value, identity);
        if (index < 0) return false;
        removeIndex(index);
        return true;
    }

    @SuppressWarnings("unchecked")
    public T removeIndex(int index) {
        if (index >= size) throw new IndexOutOfBoundsException("index can't be >= size: " + index + " >= " + size);
        T value = (T) items[index];
        size--;
        if (ordered) System.arraycopy(items, index + 1, items, index, size - index);
        else items[index] = items[size];
        items[size] = null;
        return value;
    }

    @SuppressWarnings("unchecked")
    public T pop() {
        if (size == 0) throw new IllegalStateException("Array is empty.");
        T value = (T) items[--size];
        items[size] = null;
        return value;
    }

    @SuppressWarnings("unchecked")
    public T last() {
        if (size == 0) throw new IllegalStateException("Array is empty.");
        return (T) items[size - 1];
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        java.util.Arrays.fill(items, 0, size, null);
        size = 0;
    }

    @SuppressWarnings("unchecked")
    public <V> V[] toArray(Class<V> type) {
        V[] result = (V[]) java.lang.reflect.Array.newInstance(type, size);
        System.arraycopy(items, 0, result, 0, size);
        return result;
    }

    void resize(int capacity) {
        items = java.util.Arrays.copyOf(items, Math.max(capacity, 1));
    }

    @Override
    public Iterator<T> iterator() {
        // Returns a new iterator on every call. libGDX's Array reuses cached iterators and throws
        // when they are nested.
        return new Iterator<>(this);
    }

    @Override
    public void forEach(Consumer<? super T> action) {
        for (int i = 0; i < size; i++) action.accept(get(i));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < size; i++) builder.append(i == 0 ? "" : ", ").append(items[i]);
        return builder.append(']').toString();
    }

    public static class Iterator<T> implements java.util.Iterator<T> {
        public final PositionSet<T> array;
        public int index;

        public Iterator(PositionSet<T> array) {
            this.array = array;
        }

        public boolean hasNext() {
            return index < array.size;
        }

        @SuppressWarnings("unchecked")
        public T next() {
            if (index >= array.size) throw new NoSuchElementException(String.valueOf(index));
            return (T) array.items[index++];
        }

        /**
         * Removal is always allowed here. libGDX's iterator throws on remove when removal is not
         * allowed.
         */
        public void remove() {
            index--;
            array.removeIndex(index);
        }
    }
}
