// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package telemetry;

import java.util.HashMap;

import tasks.TaskImpl;

public final class UsageLogger {
    public final HashMap lastLogTimes = new HashMap();
    public TaskImpl versionTask = new TaskImpl();
    public String libraryName = "barcode-scanning";
}
