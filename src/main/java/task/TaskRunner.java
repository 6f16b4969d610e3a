/*
 * Holder for the Future of a pending TaskHandle; it is null until assigned.
 */
package task;

import java.util.concurrent.Future;

/** The future behind a pending TaskHandle. */
public final class TaskRunner {
    public Future<?> future;
}
