/*
 * ArrayList used as a stack whose last item is the top; members is a separate set that the list
 * never updates itself.
 */
package xml.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** Stack of open output nodes, with a set of its members (library internal). */
public final class ScreenTask extends ArrayList {
    public final Set members = new HashSet();

    public XmlNode peek() {
        int size = size();
        // Returns the top without removing it, or null when the stack is empty; the cast fails for
        // an item that is not an XmlNode.
        return size <= 0 ? null : (XmlNode) get(size - 1);
    }
}
