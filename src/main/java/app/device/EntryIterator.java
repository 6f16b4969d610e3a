/*
 * Adapts an iterator of Map.Entry into an iterator over values: next casts and unwraps each entry,
 * and remove deletes the whole entry through the wrapped iterator.
 */
package app.device;

import java.util.Iterator;
import java.util.Map;

/** Iterator over the values of an iterator of map entries (library internal). */
public final class EntryIterator implements Iterator {
    public final Iterator entries;

    public EntryIterator(Iterator entries) {
        this.entries = entries;
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Object next() {
        return ((Map.Entry) entries.next()).getValue();
    }

    @Override
    public void remove() {
        entries.remove();
    }
}
