/*
 * A LinkedMap whose lookups use a HashMap from key to entry instead of walking the list; remove
 * clears both.
 */
package linkedmap;

import java.util.HashMap;

public final class IndexedLinkedMap<K, V> extends LinkedMap<K, V> {

    public final HashMap<K, Entry<K, V>> index = new HashMap<>();

    @Override
    public final Entry<K, V> findEntry(K key) {
        return index.get(key);
    }

    @Override
    public final V remove(K key) {
        V removed = super.remove(key);
        index.remove(key);
        return removed;
    }
}
