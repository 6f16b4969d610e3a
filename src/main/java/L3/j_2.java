/*
 * Abstract dispatcher; g answers a boolean, and f runs a task against an N3.e_2.
 */
package L3;

/** Coroutine dispatcher (library internal, obfuscated name). */
public abstract class j_2 {
    public abstract boolean g();

    public abstract void f(N3.e_2 executor, Runnable task);
}
