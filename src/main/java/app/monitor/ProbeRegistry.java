/*
 * Keeps a shared list of probes that starts empty; refresh has an empty body and changes nothing.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.List;

/** Temperature probes read into phone_state_log.csv; the device exposes none to the app. */
public final class ProbeRegistry {
    public static final List<Probe> probes = new ArrayList<>();

    public static void refresh() {
    }
}
