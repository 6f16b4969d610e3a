/*
 * Single-instance enum executor that runs each task synchronously on the calling thread, so any
 * exception the task throws reaches the caller of execute.
 */
package V2;

import java.util.concurrent.Executor;

/** Executor of this ML Kit build (library internal, obfuscated name). */
public enum n_2 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
