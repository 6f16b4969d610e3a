package androidx.emoji2.text;

import android.util.SparseArray;

/** Emoji trie node (library internal): children by code point, the metadata at its end. */
public final class q_2 {
    public final SparseArray<q_2> children;
    public m_2 metadata;

    public q_2(int capacity) {
        this.children = new SparseArray<>(capacity);
    }

    /** Adds the path of code points start..end of metadata below this node. */
    public void a(m_2 item, int start, int end) {
        int codePoint = item.codePointAt(start);
        q_2 node = children.get(codePoint);
        if (node == null) {
            node = new q_2(1);
            children.put(codePoint, node);
        }
        if (end > start) {
            node.a(item, start + 1, end);
        } else {
            node.metadata = item;
        }
    }
}
