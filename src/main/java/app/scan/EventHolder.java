/*
 * Record tagged by a kind and a flag, both fixed at construction; payload starts null and is
 * filled in later.
 */
package app.scan;

/** ML Kit internal: the log record built for one event (kind 10: input image construction). */
public final class EventHolder {
    public final int kind;
    public final boolean flag;
    public Object payload;

    public EventHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
