/*
 * Walks LinkedEntry nodes from next up to and including end, following next links when direction
 * is 0 and prev links otherwise. As an EntryListener it can be told of a removal before the node
 * is unlinked, so it moves end and next off that node and keeps walking the nodes that remain.
 */
package app.collections;

import java.util.Iterator;

public final class DirectionalEntryIterator extends EntryListener implements Iterator {
    public final int direction;
    public LinkedEntry end;
    public LinkedEntry next;
    
    public DirectionalEntryIterator(LinkedEntry next, LinkedEntry end, int direction) {
        this.direction = direction;
        this.end = end;
        this.next = next;
    }
    
    @Override
    public final void onEntryRemoved(LinkedEntry linkedEntry) {
        LinkedEntry end = this.end;
        // The removed node was the only one left to visit, so both cursors are cleared and hasNext
        // turns false.
        if (end == linkedEntry && next == linkedEntry) { // empty
            next = this.end = null;
        }
        if (this.end == linkedEntry) {
            // A removed end steps back one node against the walk direction; this works because the
            // node's links are still intact when the map notifies.
            this.end = getPrevious(end);
        }
        if (next == linkedEntry) {
            // A removed next advances past it, unless it was also the final node to visit.
            next = this.next != this.end && this.end != null ? getNext(this.next) : null;
        }
    }
    
    public final LinkedEntry getPrevious(LinkedEntry e) {
        switch (direction) {
            case 0: return e.prev;
            default: return e.next;
        }
    }
    
    public final LinkedEntry getNext(LinkedEntry e) {
        switch (direction) {
            case 0: return e.next;
            default: return e.prev;
        }
    }
    
    public final boolean hasNext() {
        return next != null;
    }
    
    public final Object next() {
        LinkedEntry linkedEntry = next;
        LinkedEntry end = this.end;
        // Returns the current node and advances; once end has been returned, next becomes null.
        next = linkedEntry != end && end != null ? getNext(linkedEntry) : null;
        return linkedEntry;
    }
}
