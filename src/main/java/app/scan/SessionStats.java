/*
 * Mutable counters with no logic; each starts at zero until the stats collector fills it in.
 */
package app.scan;

/** Session counts read from disk by SessionUtils.collectSessionStats. */
public final class SessionStats {
    /** Session folders under Captured. */
    public int captured;
    /** Images summed from the sessions' summary files. */
    public int captures;
    public int published;
    public int transferred;
}
