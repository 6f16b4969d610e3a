/*
 * Forward iterator over a LinkedEntryMap that reads the list's links live instead of fixing an end
 * node. While atStart is true, next() returns list.first; after that, current is the node last
 * returned and next() follows its next link. When notified that current was removed, it falls back
 * to the predecessor, so the following next() still yields the removed node's successor.
 */
package app.collections;

import java.util.Iterator;

public final class SequentialEntryIterator extends EntryListener implements Iterator {
    public boolean atStart;
    public LinkedEntry current;
    public final LinkedEntryMap list;
    
    public SequentialEntryIterator(LinkedEntryMap list) {
        this.list = list;
        atStart = true;
    }
    
    @Override
    public final void onEntryRemoved(LinkedEntry linkedEntry) {
        if (linkedEntry == current) {
            LinkedEntry current = this.current.prev;
            this.current = current;
            // With no predecessor, it returns to the start state, and next() then reads
            // list.first, which after unlinking is the successor.
            atStart = current == null;
        }
    }
    
    public final boolean hasNext() {
        if (atStart) {
            if (list.first != null) {
                return true;
            }
            return false;
        }
        LinkedEntry current = this.current;
        if (current == null) {
            return false;
        }
        // hasNext looks one node past current.
        if (current.next == null) {
            return false;
        }
        return true;
    }
    
    public final Object next() {
        if (atStart) {
            atStart = false;
            current = list.first;
            return current;
        }
        LinkedEntry current = this.current;
        // A null current yields null.
        LinkedEntry following = current != null ? current.next : null;
        this.current = following;
        return following;
    }
}
