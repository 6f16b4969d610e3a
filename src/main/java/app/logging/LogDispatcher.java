/*
 * The single static output method accepts any arguments and discards them.
 */
package app.logging;

/** Log output of the sensor tracker; the release build logs nothing. */
public final class LogDispatcher {
    public static void output(Object[] args) {
    }
}
