/*
 * Abstract queue holding an L3.j_2 dispatcher in C; subclasses supply a Runnable through k.
 */
package N3;

/** Limited dispatcher queue (library internal, obfuscated name). */
public abstract class e_2 {
    public L3.j_2 C;

    public abstract Runnable k();
}
