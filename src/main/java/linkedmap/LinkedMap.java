/*
 * A doubly linked list of fixed key-value entries used as an ordered map, with head, tail and a
 * size counter. findEntry walks from the head comparing keys with equals. remove unlinks the match
 * after telling every registered listener. Each iterator() call registers the new iterator as a
 * weakly held listener, so removing entries during iteration moves its cursor instead of stranding
 * it. equals walks both maps in order, while hashCode sums the entry hashes.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Weak keys let iterators that are no longer referenced drop out; the Boolean value carries
     * nothing.
     */
    public final WeakHashMap<RemovalListener<K, V>, Boolean> removalListeners = new WeakHashMap<>();
    public Entry<K, V> head;
    public Entry<K, V> tail;
    public int size = 0;

    public Entry<K, V> findEntry(K key) {
        Entry<K, V> node = head;
        while (node != null && !node.key.equals(key)) node = node.next;
        // Null when the list is empty or no key matches.
        return node;
    }

    public V remove(K key) {
        Entry<K, V> entry = findEntry(key);
        if (entry == null) return null;
        size--;
        // live iterators are told before the entry is unlinked so they can step past it
        if (!removalListeners.isEmpty()) for (RemovalListener<K, V> listener : removalListeners.keySet()) listener.onEntryRemoved(entry);

        Entry<K, V> prev = entry.prev;
        // An entry without a predecessor was the head, and one without a successor was the tail.
        if (prev != null) prev.next = entry.next;
        else head = entry.next;
        Entry<K, V> next = entry.next;
        if (next != null) next.prev = prev;
        else tail = prev;
        // Cleared last, after listeners have already moved off this entry.
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LinkedMap)) return false;
        LinkedMap<?, ?> that = (LinkedMap<?, ?>)other;
        // Different sizes cannot match, so the walk is skipped.
        if (size != that.size) return false;

        Iterator<Map.Entry<K, V>> iterator = iterator();
        Iterator<?> thatIterator = that.iterator();
        while (iterator.hasNext() && thatIterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            Object thatEntry = thatIterator.next();
            if (!(entry == null && thatEntry == null || entry != null && entry.equals(thatEntry))) return false;
        }
        // Both iterators must run out together.
        return !iterator.hasNext() && !thatIterator.hasNext();
    }

    @Override
    public final int hashCode() {
        // A sum ignores order, so two maps that pass equals always hash alike.
        int hash = 0;
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) hash += iterator.next().hashCode();
        return hash;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        // Every iterator joins the listener map, including those made inside equals, hashCode and
        // toString.
        removalListeners.put(iterator, false);
        return iterator;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) builder.append(", ");
        }
        return builder.append("]").toString();
    }

    /**
     * Starts before the head. When the cursor's entry is removed, it steps back to the
     * predecessor, or back to the start if that entry was the head, so next continues at the
     * removed entry's successor. With A, B, C and the cursor on B, removing B leaves the cursor on
     * A, and next returns C.
     */
    public final class NodeIterator implements Iterator, RemovalListener<K, V> {

        public Entry<K, V> cursor;
        public boolean atStart = true;

        @Override
        public final void onEntryRemoved(Entry<K, V> removedEntry) {
            if (removedEntry == cursor) atStart = (cursor = cursor.prev) == null;
        }

        @Override
        public final boolean hasNext() {
            if (atStart) return head != null;
            return cursor != null && cursor.next != null;
        }

        @Override
        public final Object next() {
            if (atStart) {
                atStart = false;
                cursor = head;
            }
            else cursor = (cursor != null) ? cursor.next : null;
            // Past the tail, cursor becomes null and so does the result.
            return cursor;
        }
    }

    /**
     * cursor is the entry next returns, and last is the final entry to return; once next hands out
     * last, cursor becomes null and the walk ends.
     */
    public static abstract class EntryIterator<K, V> implements Iterator, RemovalListener<K, V> {

        public Entry<K, V> last;
        public Entry<K, V> cursor;

        public EntryIterator(Entry<K, V> root, Entry<K, V> lastEntry) {
            last = lastEntry;
            cursor = root;
        }

        public abstract Entry<K, V> retreat(Entry<K, V> node);
        public abstract Entry<K, V> advance(Entry<K, V> node);

        @Override
        public final void onEntryRemoved(Entry<K, V> removedEntry) {
            // Three cases are checked in order. Removing an entry that is both cursor and last
            // ends the walk. Removing only last pulls it back one step, so with A, B, C, the
            // cursor on A and C removed, the walk returns A and B. Removing only the cursor moves
            // it forward, which works because the entry is still linked when listeners run.
            if (last == removedEntry && removedEntry == cursor) last = cursor = null;
            if (last == removedEntry) last = retreat(last);
            if (cursor == removedEntry) cursor = cursor != last && last != null ? advance(cursor) : null;
        }

        @Override
        public final boolean hasNext() {
            return cursor != null;
        }

        @Override
        public final Object next() {
            Entry<K, V> node = cursor;
            cursor = cursor != last && last != null ? advance(cursor) : null;
            return node;
        }
    }

    public static final class AscendingIterator<K, V> extends EntryIterator<K, V> {

        public AscendingIterator(Entry<K, V> root, Entry<K, V> lastEntry) {
            super(root, lastEntry);
        }

        @Override
        public final Entry<K, V> retreat(Entry<K, V> node) {
            return node.prev;
        }

        @Override
        public final Entry<K, V> advance(Entry<K, V> node) {
            return node.next;
        }
    }

    /**
     * Walks toward the head: advance follows prev and retreat follows next.
     */
    public static final class DescendingIterator<K, V> extends EntryIterator<K, V> {

        public DescendingIterator(Entry<K, V> root, Entry<K, V> lastEntry) {
            super(root, lastEntry);
        }

        @Override
        public final Entry<K, V> retreat(Entry<K, V> node) {
            return node.next;
        }

        @Override
        public final Entry<K, V> advance(Entry<K, V> node) {
            return node.prev;
        }
    }

    public interface RemovalListener<K, V> {

        void onEntryRemoved(Entry<K, V> entry);
    }

    /**
     * Key and value are fixed and setValue throws; equals and hashCode call methods on both, so
     * neither may be null for them.
     */
    public static final class Entry<K, V> implements Map.Entry<K, V> {

        public final K key;
        public final V value;
        public Entry<K, V> next, prev;

        public Entry(K nodeKey, V nodeValue) {
            key = nodeKey;
            value = nodeValue;
        }

        @Override
        public final boolean equals(Object object) {
            if (object == this) return true;
            if (!(object instanceof Entry<?, ?>)) return false;
            Entry<?, ?> that = (Entry<?, ?>)object;
            return key.equals(that.key) && value.equals(that.value);
        }

        @Override
        public final K getKey() {
            return key;
        }

        @Override
        public final V getValue() {
            return value;
        }

        @Override
        public final int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public final V setValue(V newValue) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            return key + "=" + value;
        }
    }
}
