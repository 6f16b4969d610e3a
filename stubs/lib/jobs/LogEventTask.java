// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package jobs;

import events.MultiHandler;
import telemetry.EventKind;
import telemetry.UsageLogger;

public final class LogEventTask implements Runnable {
    public final UsageLogger logger;
    public final MultiHandler event;
    public final EventKind kind;
    public final String version;
    public final int mode;

    public LogEventTask(UsageLogger logger, MultiHandler event, EventKind kind, String version, int mode) {
        this.logger = logger;
        this.event = event;
        this.kind = kind;
        this.version = version;
        this.mode = mode;
    }

    @Override
    public void run() {
    }
}
