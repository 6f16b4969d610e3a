/*
 * Static-only holder whose private constructor blocks instances; until something sets them, path
 * is null and enabled is false.
 */
package app.device;

/**
 * Which upload status log a resumed transfer reads. ManageActivity sets both before it asks
 * whether to resume; the uploaders skip files the log already marks as uploaded when enabled.
 */
public final class TransferLogState {
    public static String path;
    public static boolean enabled;

    private TransferLogState() {
    }
}
