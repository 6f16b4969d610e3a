/*
 * Records a component's provided types, its dependencies and an int kind.
 */
package component;

import java.util.Set;

/** Component registration: the types it provides and the dependencies it has (library internal). */
public final class ComponentSpec {
    public final Set<Class> providedTypes;
    public final Set<DependencySpec> dependencies;
    public final int kind;

    public ComponentSpec(Set<Class> providedTypes, Set<DependencySpec> dependencies, int kind) {
        // The sets are stored as passed, not copied, so later changes by the caller show here.
        this.providedTypes = providedTypes;
        this.dependencies = dependencies;
        this.kind = kind;
    }
}
