/*
 * A fixed kind plus a mutable state slot that starts null.
 */
package app.strategy;

/** Serialization strategy of a given kind with its state (library internal). */
public final class Strategy {
    public final int kind;
    public Object state;

    public Strategy(int kind) {
        this.kind = kind;
    }
}
