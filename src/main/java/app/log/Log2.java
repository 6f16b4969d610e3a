package app.log;

/** R8-merged logging helper of the trackers; the release build logs nothing. */
public final class Log2 {
    public static final Log2 instance = new Log2();

    public static void logProvider(String provider) {
    }

    public static void logStatus(String provider, int status) {
    }
}
