/*
 * Abstract class whose subclasses supply a string through c.
 */
package Y1;

/** Model info (library internal, obfuscated name). */
public abstract class f8 {
    public abstract String c();
}
