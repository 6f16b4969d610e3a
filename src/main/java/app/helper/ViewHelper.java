/*
 * open creates a Session and, when value holds a ThreadLocal, binds the session to the calling
 * thread; close removes that binding. Because ThreadLocal state is per thread, close only clears
 * the binding if it runs on the same thread that called open. For any other kind of value, open
 * returns a session that is not bound anywhere.
 */
package app.helper;

import app.serial.Session;

/** Holder of a value; kind 23 keeps the per-thread session (library internal). */
public final class ViewHelper {
    public final int kind;
    public Object value;

    public ViewHelper(int kind) {
        this.kind = kind;
    }

    public Session open(boolean strict) {
        Session session = new Session(strict);
        if (value instanceof ThreadLocal) {
            ((ThreadLocal) value).set(session);
        }
        return session;
    }

    public void close() {
        if (value instanceof ThreadLocal) {
            ((ThreadLocal) value).remove();
        }
    }
}
