/*
 * Holds an int kind fixed at construction, plus a shared static instance that starts out null.
 */
package app.filter;

/** R8-merged singleton that the location tracker only creates. */
public final class EmptyValidator {
    public static EmptyValidator instance;
    public final int kind;

    public EmptyValidator(int kind) {
        this.kind = kind;
    }
}
