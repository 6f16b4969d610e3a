/*
 * Pairs a component with two initially empty, untyped sets that graph-building code fills with its
 * links in each direction.
 */
package component;

import java.util.HashSet;
import java.util.Set;

/** Node of the component dependency graph (library internal). */
public final class ComponentNode {
    public final ComponentSpec component;
    public final Set dependencies = new HashSet();
    public final Set dependents = new HashSet();

    public ComponentNode(ComponentSpec component) {
        this.component = component;
    }
}
