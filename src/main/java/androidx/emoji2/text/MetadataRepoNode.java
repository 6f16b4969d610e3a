/*
 * Trie node keyed by code point in a SparseArray; put walks down one child per code point,
 * creating missing children, and stores the metadata on the last one.
 */
package androidx.emoji2.text;

import android.util.SparseArray;

/** Emoji trie node (library internal): children by code point, the metadata at its end. */
public final class MetadataRepoNode {
    public final SparseArray<MetadataRepoNode> children;
    public EmojiMetadata metadata;

    public MetadataRepoNode(int capacity) {
        this.children = new SparseArray<>(capacity);
    }

    /** Adds the path of code points start..end of metadata below this node. */
    public void put(EmojiMetadata item, int start, int end) {
        int codePoint = item.codePointAt(start);
        MetadataRepoNode node = children.get(codePoint);
        if (node == null) {
            node = new MetadataRepoNode(1);
            children.put(codePoint, node);
        }
        // end is inclusive: put(item, 0, 1) reaches nodes for code points 0 and 1 and sets
        // metadata on the second. Existing children are reused, so sequences with a shared prefix
        // share nodes.
        if (end > start) {
            node.put(item, start + 1, end);
        } else {
            node.metadata = item;
        }
    }
}
