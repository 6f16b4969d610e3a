/*
 * Interface for any type that returns its result as a PendingTask.
 */
package app.device;

import app.pending.PendingTask;

public interface ResultSource {
   PendingTask getResultTask();
}
