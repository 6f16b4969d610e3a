/*
 * Abstract holder of five untyped fields and a flag a; subclasses receive a result object through
 * o.
 */
package E;

/** Client connection state (library internal, obfuscated name). */
public abstract class e_2 {
    public Object f;
    public Object c_2;
    public boolean a;
    public Object b;
    public Object d;
    public Object e;

    public abstract void o(I1.a_2 result);
}
