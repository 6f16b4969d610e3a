/*
 * Mutable link holding a base and its data, tagged by a fixed kind.
 */
package app.serial;

/** Filter chain link: a base and its data (library internal). */
public final class Chain {
    public final int kind;
    public Object base;
    public Object data;

    public Chain(int kind) {
        this.kind = kind;
    }
}
