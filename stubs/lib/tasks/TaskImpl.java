// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class TaskImpl {
    public final Queue listenerQueue = new Queue();
    private boolean done;
    private Object result;
    private Exception exception;

    public static final class Queue {
        public final ArrayDeque<ContinuationEntry> entries = new ArrayDeque<>();

        public synchronized void enqueue(ContinuationEntry entry) {
            entries.add(entry);
        }
    }

    public synchronized void setException(Exception e) {
        exception = e;
        done = true;
    }

    public synchronized boolean isSuccessful() {
        return done && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public void notifyListeners() {
    }

    public TaskImpl addSuccessListener(Executor executor, SuccessListener listener) {
        return this;
    }

    public TaskImpl addFailureListener(Executor executor, FailureListener listener) {
        return this;
    }
}
