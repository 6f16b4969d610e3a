/*
 * Abstract callback that receives each LinkedEntry removed from its map.
 */
package app.collections;

/** Iterator that is told when an entry of a LinkedEntryMap is removed (library internal). */
public abstract class EntryListener {
    public abstract void onEntryRemoved(LinkedEntry entry);
}
