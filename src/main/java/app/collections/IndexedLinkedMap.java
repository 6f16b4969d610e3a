/*
 * Linked map that keeps a HashMap from key to node, so lookups skip the list scan. put appends new
 * keys at the tail and indexes them. Removal runs through the base class, which finds the node
 * through the overridden findEntry, and then drops the index entry.
 */
package app.collections;

import java.util.HashMap;

public final class IndexedLinkedMap extends LinkedEntryMap {
    public final HashMap keyIndex;
    
    public IndexedLinkedMap() {
        keyIndex = new HashMap();
    }
    
    @Override
    public final LinkedEntry findEntry(Object key) {
        return (LinkedEntry) keyIndex.get(key);
    }
    
    @Override
    public final Object removeEntry(Object key) {
        Object result = super.removeEntry(key);
        // Must run after super.removeEntry, because that lookup still needs the index entry.
        keyIndex.remove(key);
        return result;
    }
    
    public final Object put(Object key, Object value) {
        LinkedEntry entry = findEntry(key);
        // For an existing key, the stored value is returned and kept, and the new value is
        // dropped.
        if (entry != null) {
            return entry.getValue();
        }
        HashMap index = keyIndex;
        LinkedEntry newEntry = new LinkedEntry(key, value);
        size += 1;
        LinkedEntry last = this.last;
        // In an empty list the new node becomes both first and last.
        if (last == null) {
            first = newEntry;
            this.last = newEntry;
        }
        else {
            last.next = newEntry;
            newEntry.prev = last;
            this.last = newEntry;
        }
        index.put(key, newEntry);
        return null;
    }
}
