package app.pending;

/** Pending result task that a ResultSource supplies (library internal). */
public interface PendingTask {
}
