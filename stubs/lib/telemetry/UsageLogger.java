// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package telemetry;

import java.util.HashMap;

import tasks.TaskImpl;

public final class UsageLogger {
    public final HashMap lastLogTimes = new HashMap();
    public TaskImpl versionTask = new TaskImpl();
    public String libraryName = "barcode-scanning";
}
