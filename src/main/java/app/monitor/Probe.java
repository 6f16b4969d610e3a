/*
 * A single method, read, that returns one int reading per call.
 */
package app.monitor;

/** One temperature probe of the phone. */
public interface Probe {
    int read();
}
