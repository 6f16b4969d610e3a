package app.task;

/** A task that TokenResultRunnable hands on to an executor. */
public interface TaskOwner extends Runnable {
}
