/*
 * Plain holder of one untyped, mutable task reference, null until set.
 */
package task;

/** Entry holding a task object (library internal). */
public final class TaskEntry {
    public Object task;
}
