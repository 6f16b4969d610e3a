/*
 * Carries a single untyped section value that any code may set.
 */
package app.device;

/** Schema of a class, with its section (library internal). */
public final class SchemaInfo {
    public Object section;
}
