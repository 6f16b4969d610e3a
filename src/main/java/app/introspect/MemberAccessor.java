/*
 * Pairs a member's name with a getter that reads that member from a given bean.
 */
package app.introspect;

/** Reads a named member of a bean (library internal). */
public interface MemberAccessor {
    Object getValue(Object bean);

    String getName();
}
