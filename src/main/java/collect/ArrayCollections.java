/*
 * Adapts either an ArrayMap or an ArraySet to the col* operations declared by MapCollectionsBase,
 * picking the branch from kind on every call and casting target to match. Map entries sit in one
 * mArray as key and value pairs, while set elements sit one per slot, so an index names one entry
 * in both cases. Operations with no meaning for a set, colGetMap and colSetValue, throw
 * UnsupportedOperationException for one.
 */
package collect;

import java.util.Map;

public final class ArrayCollections extends MapCollectionsBase {

  // 0: backs an ArrayMap; any other value: backs an ArraySet.
  public final int kind;
  /**
   * Cast to ArrayMap when kind is 0 and to ArraySet otherwise, so a pair that doesn't match throws
   * ClassCastException on its first use.
   */
  public final Object target;

  public ArrayCollections(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final int colGetSize() {
    switch (kind) {
      case 0:
        return ((ArrayMap) target).mSize;
      default:
        return ((ArraySet) target).mSize;
    }
  }

  @Override
  public final Object colGetEntry(int index, int offset) {
    switch (kind) {
      case 0:
        // The key of entry index sits at 2*index and its value just after it: entry 3 with offset
        // 1 reads mArray[7].
        return ((ArrayMap) target).mArray[(index << 1) + offset];
      default:
        return ((ArraySet) target).mArray[index];
    }
  }

  @Override
  public final int colIndexOfKey(Object key) {
    switch (kind) {
      case 0:
        return ((ArrayMap) target).indexOfKey(key);
      default:
        return ((ArraySet) target).indexOf(key);
    }
  }

  @Override
  public final int colIndexOfValue(Object value) {
    switch (kind) {
      case 0:
        return ((ArrayMap) target).indexOfValue(value);
      default:
        // A set's element serves as both key and value, so both lookups use indexOf.
        return ((ArraySet) target).indexOf(value);
    }
  }

  @Override
  public final Map colGetMap() {
    switch (kind) {
      case 0:
        return (ArrayMap) target;
      default:
        throw new UnsupportedOperationException("not a map");
    }
  }

  @Override
  public final void colPut(Object key, Object val) {
    switch (kind) {
      case 0:
        ((ArrayMap) target).put(key, val);
        return;
      default:
        ((ArraySet) target).add(key);
        return;
    }
  }

  @Override
  public final Object colSetValue(int index, Object val) {
    switch (kind) {
      case 0:
        // Index 2 gives offset 5, the value slot; only that slot is written and the key slot
        // before it stays as it was.
        final int offset = (index << 1) + 1;
        final Object[] array = ((ArrayMap) target).mArray;
        final Object old = array[offset];
        array[offset] = val;
        return old;
      default:
        throw new UnsupportedOperationException("not a map");
    }
  }

  @Override
  public final void colRemoveAt(int index) {
    switch (kind) {
      case 0:
        ((ArrayMap) target).removeAt(index);
        return;
      default:
        ((ArraySet) target).removeAt(index);
    }
  }

  @Override
  public final void colClear() {
    switch (kind) {
      case 0:
        ((ArrayMap) target).clear();
        return;
      default:
        ((ArraySet) target).clear();
    }
  }

}
