/*
 * Iterates a CompactHashMap through its entry set, returning keys for kind 0, entries for kind 1
 * and values for any other kind; remove deletes through the entry iterator.
 */
package app.device;

import java.util.Iterator;
import java.util.Map;

/** Iterator over a CompactHashMap: kind 0 keys, 1 entries, 2 values (library internal). */
public final class MapIterator implements Iterator {
    public final Iterator<Map.Entry> entries;
    public final int kind;

    public MapIterator(CompactHashMap holder, int kind) {
        this.entries = holder.entrySet().iterator();
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = entries.next();
        return kind == 0 ? entry.getKey() : kind == 1 ? entry : entry.getValue();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
