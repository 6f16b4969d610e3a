// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package telemetry;

public final class LoggerOptions {
}
