/*
 * Mutable holder of one public TaskHandle, null until a caller assigns it.
 */
package sequence;

import task.TaskHandle;

/** Waits for the repeating request's first capture; handle is completed on start or cancelled on abort. */
public final class CaptureSequenceState {
    public TaskHandle handle;
}
