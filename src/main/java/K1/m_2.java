/*
 * Abstract class whose subclasses receive a result and an error object through p.
 */
package K1;

/** API connection (library internal, obfuscated name). */
public abstract class m_2 {
    public abstract void p(I1.a_2 result, Object error);
}
