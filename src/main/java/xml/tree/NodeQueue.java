/*
 * ArrayDeque of pending nodes plus a separate HashSet; register touches only the set, so it never
 * enqueues and a repeated node is stored once.
 */
package xml.tree;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

/** Queue of DOM nodes still to read, and the set of nodes seen (library internal). */
public final class NodeQueue extends ArrayDeque {
    public final Set registered = new HashSet();

    public void register(Object node) {
        registered.add(node);
    }
}
