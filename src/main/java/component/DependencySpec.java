/*
 * Plain holder of a target type and two int settings. It has no equals or hashCode overrides, so
 * specs with equal fields stay distinct in sets.
 */
package component;

/** Dependency of a component on a type (library internal). */
public final class DependencySpec {
    public final Class target;
    public final int cardinality;
    public final int injection;

    public DependencySpec(Class target, int cardinality, int injection) {
        this.target = target;
        this.cardinality = cardinality;
        this.injection = injection;
    }
}
