/*
 * Map implementation over SimpleArrayMap's storage, adding a presizing putAll and lazily built
 * collection views. entrySet, keySet and values all share one ArrayCollections of kind 0, created
 * on the first call of any of them, and each view is cached there, so repeated calls return the
 * same object.
 */
package collect;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Set;

public final class ArrayMap<K, V> extends SimpleArrayMap<K, V>
    implements Map<K, V> {
  public ArrayCollections collectionViews;

  public ArrayMap() {}

  public ArrayMap(int capacity) {
    super(capacity);
  }

  @Override
  public final void putAll(Map<? extends K, ? extends V> map) {
    int oSize = mSize;
    // N assumes no incoming key is already present: 5 entries plus a 3-entry map reserve room for
    // 8, and overlapping keys just leave spare slots.
    final int N = map.size() + oSize;
    oSize = mSize;
    final int[] ohashes = mHashes;
    if (ohashes.length < N) {
      final Object[] oarray = mArray;
      allocArrays(N);
      if (mSize > 0) {
        System.arraycopy(ohashes, 0, mHashes, 0, oSize);
        // Each entry uses two slots of mArray, hence oSize << 1.
        System.arraycopy(oarray, 0, mArray, 0, oSize << 1);
      }
      SimpleArrayMap.freeArrays(ohashes, oarray, oSize);
    }
    // Fails if the size changed since it was read, rather than inserting into arrays in an unknown
    // state.
    if (mSize != oSize) {
      throw new ConcurrentModificationException();
    }
    // Each entry goes through put, so keys already present are overwritten.
    for (final Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public final Set<Map.Entry<K, V>> entrySet() {
    if (collectionViews == null) {
      collectionViews = new ArrayCollections(this, 0);
    }
    MapCollectionsBase collections = collectionViews;
    if (collections.entrySet == null) {
      collections.entrySet = collections.new EntrySet();
    }
    return collections.entrySet;
  }

  @Override
  public final Set<K> keySet() {
    if (collectionViews == null) {
      collectionViews = new ArrayCollections(this, 0);
    }
    MapCollectionsBase collections = collectionViews;
    if (collections.keySet == null) {
      collections.keySet = collections.new KeySet();
    }
    return collections.keySet;
  }

  @Override
  public final Collection<V> values() {
    if (collectionViews == null) {
      collectionViews = new ArrayCollections(this, 0);
    }
    MapCollectionsBase collections = collectionViews;
    if (collections.values == null) {
      collections.values = collections.new ValuesCollection();
    }
    return collections.values;
  }
}
