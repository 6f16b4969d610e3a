// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package tasks;

import java.util.concurrent.Executor;

import jobs.ScanContinuation;

public final class ContinuationEntry {
    public final Executor executor;
    public final ScanContinuation continuation;
    public final TaskImpl target;

    public ContinuationEntry(Executor executor, ScanContinuation continuation, TaskImpl target) {
        this.executor = executor;
        this.continuation = continuation;
        this.target = target;
    }
}
