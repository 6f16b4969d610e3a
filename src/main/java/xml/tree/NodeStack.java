/*
 * ArrayList used as a stack, carrying an int kind fixed at construction.
 */
package xml.tree;

import java.util.ArrayList;

/** Stack of DOM nodes (library internal). */
public final class NodeStack extends ArrayList {
    public final int kind;

    public NodeStack(int kind) {
        this.kind = kind;
    }
}
