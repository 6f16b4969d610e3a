/*
 * Key/value node of a doubly linked list. Its key and value are fixed, and its prev and next links
 * are set by the owning LinkedEntryMap. Equality and hashing use only key and value, and both must
 * be non-null because each is dereferenced.
 */
package app.collections;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    public LinkedEntry next;
    public LinkedEntry prev;
    
    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
    
    /**
     * Links are ignored, so nodes in different lists with equal key and value compare equal.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntry)) {
            return false;
        }
        LinkedEntry entry = (LinkedEntry) obj;
        if (!this.key.equals(entry.getKey())) {
            return false;
        }
        return this.value.equals(entry.getValue());
    }
    
    public final Object getKey() {
        return key;
    }
    
    public final Object getValue() {
        return value;
    }
    
    public final int hashCode() {
        // XOR of the key and value hashes, the same formula Map.Entry specifies, so it agrees with
        // other entry types holding the same pair.
        return this.key.hashCode() ^ this.value.hashCode();
    }
    
    /**
     * The value is final, so in-place updates are refused.
     */
    public final Object setValue(Object obj) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }
    
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
