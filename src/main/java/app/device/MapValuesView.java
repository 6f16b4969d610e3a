/*
 * A Collection view over a map's values, with two modes chosen by the constructor: kind 0 wraps a
 * CompactHashMap and kind 1 wraps any Map. Kind 0 takes size, clear and iteration from the
 * CompactHashMap, and leaves other operations to AbstractCollection, which works through the
 * iterator. Kind 1 asks the map directly for size, emptiness and value lookup. For removals, kind
 * 1 first tries AbstractCollection's iterator-based versions, then falls back to key-based removal
 * on the map when the iterator cannot remove.
 */
package app.device;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapValuesView extends AbstractCollection {
    /**
     * 0 for the CompactHashMap constructor and 1 for the Map constructor; every method switches on
     * it.
     */
    public final int kind;
    public final Map source;

    public MapValuesView(CompactHashMap compactMap) {
        super();
        this.kind = 0;
        this.source = compactMap;
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                ((CompactHashMap) this.source).clear();
                return;
            default:
                this.source.clear();
                return;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 1:
                return this.source.containsValue(obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 1:
                return this.source.isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                CompactHashMap compactMap = (CompactHashMap) this.source;
                Map map = compactMap.getMap();
                // Uses the plain map from getMap() when it returns one, and otherwise a
                // MapIterator over the compact storage.
                return map != null ? map.values().iterator() : new MapIterator(compactMap, 2);
            default:
                Iterator it = this.source.entrySet().iterator();
                // Iterates the map's entries, wrapped in EntryIterator.
                return new EntryIterator(it);
        }
    }

    @Override
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 1:
                try {
                    // AbstractCollection.remove finds the first equal element and removes it
                    // through the iterator, which throws UnsupportedOperationException when the
                    // iterator cannot remove.
                    return super.remove(obj);
                } catch (UnsupportedOperationException e) {
                    // The fallback removes the key of the first entry whose value equals obj, null
                    // included, and returns at once, so the map is never changed while the scan
                    // goes on.
                    Iterator it = this.source.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (Objects.equals(obj, entry.getValue())) {
                            this.source.remove(entry.getKey());
                            return true;
                        }
                    }
                    return false;
                }
            default:
                return super.remove(obj);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 1:
                // getClass() makes a null collection fail with NullPointerException before any
                // change.
                collection.getClass();
                try {
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Keys are collected first and removed after the scan, so the map is not
                    // changed during iteration. Every entry whose value is in collection is
                    // removed, not only the first.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) this.source.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return this.source.keySet().removeAll(hashSet);
                }
            default:
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 1:
                collection.getClass();
                try {
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Collects the keys whose values are in collection and keeps only those keys,
                    // so entries with other values are dropped.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) this.source.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return this.source.keySet().retainAll(hashSet);
                }
            default:
                return super.retainAll(collection);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((CompactHashMap) this.source).size();
            default:
                return this.source.size();
        }
    }

    public MapValuesView(Map map) {
        super();
        this.kind = 1;
        this.source = map;
    }
}
