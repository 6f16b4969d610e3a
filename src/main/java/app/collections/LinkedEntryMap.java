/*
 * Insertion-ordered key/value list of LinkedEntry nodes, with first, last and size kept by the
 * map. Lookups scan from first unless a subclass overrides findEntry. Each iterator() call
 * registers the new iterator as a weak key, and removeEntry notifies every registered listener
 * before unlinking so it can step off the removed node. equals, hashCode and toString all walk the
 * list through iterator().
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap implements Iterable {
    /**
     * Keys are listeners and values are unused; weak keys let an iterator drop out once nothing
     * else references it.
     */
    public final WeakHashMap activeIterators;
    public LinkedEntry first;
    public LinkedEntry last;
    public int size;
    
    public LinkedEntryMap() {
        activeIterators = new WeakHashMap();
        size = 0;
    }
    
    /**
     * Linear scan using the stored key's equals, returning the first match or null; stored keys
     * must be non-null.
     */
    public LinkedEntry findEntry(Object key) {
        for (LinkedEntry next = first; next != null; next = next.next) {
            if (next.getKey().equals(key)) {
                return next;
            }
        }
        return null;
    }
    
    /**
     * Returns the removed node's value, or null when no node has the key.
     */
    public Object removeEntry(Object key) {
        LinkedEntry entry = findEntry(key);
        if (entry == null) {
            return null;
        }
        size -= 1;
        WeakHashMap iterators = activeIterators;
        // Listeners are notified before unlinking so they can still follow the node's prev and
        // next links.
        if (!iterators.isEmpty()) {
            Iterator it = iterators.keySet().iterator();
            while (it.hasNext()) {
                ((EntryListener) it.next()).onEntryRemoved(entry);
            }
        }
        // Splice: the predecessor, or first, skips the node; then the successor, or last, points
        // back past it.
        LinkedEntry previous = entry.prev;
        if (previous != null) {
            previous.next = entry.next;
        }
        else {
            first = entry.next;
        }
        LinkedEntry following = entry.next;
        if (following != null) {
            following.prev = previous;
        }
        else {
            last = previous;
        }
        // Detached node keeps no references into the list.
        entry.next = null;
        entry.prev = null;
        return entry.getValue();
    }
    
    /**
     * Equal when sizes match and entries compare equal pair by pair in list order.
     */
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap map = (LinkedEntryMap) o;
        if (size != map.size) {
            return false;
        }
        Iterator thisIt = iterator();
        Iterator thatIt = map.iterator();
        while (true) {
            DirectionalEntryIterator iter1 = (DirectionalEntryIterator) thisIt;
            if (!iter1.hasNext()) {
                DirectionalEntryIterator iter2 = (DirectionalEntryIterator) thatIt;
                // This map is exhausted, so the result is true only if the other map is exhausted
                // too.
                return !iter1.hasNext() && !iter2.hasNext();
            }
            DirectionalEntryIterator iter2 = (DirectionalEntryIterator) thatIt;
            if (!iter2.hasNext()) {
                return false;
            }
            Map.Entry entry1 = (Map.Entry) iter1.next();
            Map.Entry entry2 = (Map.Entry) iter2.next();
            // The first mismatching pair leaves the loop and returns false.
            if ((entry1 == null && entry2 != null) || (entry1 != null && !entry1.equals(entry2))) {
                break;
            }
        }
        return false;
    }
    
    /**
     * Sum of entry hashes, so order does not change it, while equals does depend on order.
     */
    public final int hashCode() {
        int hash = 0;
        Iterator it = iterator();
        while (true) {
            DirectionalEntryIterator iter = (DirectionalEntryIterator) it;
            if (!iter.hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) iter.next();
            hash += entry.hashCode();
        }
        return hash;
    }
    
    public final Iterator iterator() {
        // Direction 0 walks forward from first to last.
        DirectionalEntryIterator iterator = new DirectionalEntryIterator(first, last, 0);
        // Registered so a removal during iteration can adjust this iterator.
        activeIterators.put(iterator, Boolean.FALSE);
        return iterator;
    }
    
    public final String toString() {
        StringBuilder sb = new StringBuilder("[");
        Iterator it = iterator();
        while (true) {
            DirectionalEntryIterator iter = (DirectionalEntryIterator) it;
            if (!iter.hasNext()) {
                break;
            }
            sb.append(((Map.Entry) iter.next()).toString());
            // A separator goes only between entries, so entries (a,1) and (b,2) print as [a=1,
            // b=2].
            if (!iter.hasNext()) {
                continue;
            }
            sb.append(", ");
        }
        return sb.append("]").toString();
    }
}
