/*
 * Mutable holder of a pending result; setResult stores the value and drops the task and callback
 * references, which leaves only result and cancelled meaningful.
 */
package task;

/** Completer of a pending capture sequence: takes the result once. */
public final class TaskHandle {
    public boolean cancelled;
    public TaskRunner task;
    public Object result;
    public Object callback;

    public void setResult(Object value) {
        result = value;
        task = null;
        callback = null;
    }
}
