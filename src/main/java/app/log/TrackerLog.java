/*
 * A shared singleton whose static logging methods take a provider name or status and discard them,
 * since their bodies are empty.
 */
package app.log;

/** R8-merged logging helper of the trackers; the release build logs nothing. */
public final class TrackerLog {
    public static final TrackerLog instance = new TrackerLog();

    public static void logProvider(String provider) {
    }

    public static void logStatus(String provider, int status) {
    }
}
