// Stands in for the engine's ObjectMap.
package utils;

import java.util.HashMap;

public class RequestMap<K, V> {
    public final HashMap<K, V> map = new HashMap<>();
    public int size;

    public V put(K key, V value) {
        V old = map.put(key, value);
        size = map.size();
        return old;
    }

    public V get(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        V old = map.remove(key);
        size = map.size();
        return old;
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }
}
