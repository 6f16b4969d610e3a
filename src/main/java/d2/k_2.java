/*
 * Abstract base that leaves every operation to subclasses; its only state is field b.
 */
package d2;

import java.util.concurrent.Executor;

/** Task (library internal, obfuscated name). */
public abstract class k_2 {
    /**
     * Fields and methods have separate namespaces in Java, so this field and method b coexist.
     */
    public Listeners b;

    public abstract Exception c();

    public abstract Object d();

    public abstract void g(Exception error);

    public abstract void h(Object result);

    public abstract void a(Executor executor, Object listener);

    public abstract void b(Executor executor, Object listener);

    public abstract void l();

    public interface Listeners {
        void f(j_2 listener);
    }
}
