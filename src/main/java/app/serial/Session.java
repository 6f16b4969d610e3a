/*
 * Holds a single strict flag, fixed when the session is made.
 */
package app.serial;

/** Serialization session (library internal). */
public final class Session {
    public final boolean strict;

    public Session(boolean strict) {
        this.strict = strict;
    }
}
