/*
 * Holds one Task with plain result and error fields; setError and setResult just overwrite them,
 * with no completion signal or listener.
 */
package app.tasks;

/** Completion source of a task: holds its result or error (library internal). */
public class TaskSource {
    public final Task task = new Task();

    public void setError(Exception error) {
        task.error = error;
    }

    public static final class Task {
        public Object result;
        public Exception error;

        public void setResult(Object result) {
            this.result = result;
        }
    }
}
