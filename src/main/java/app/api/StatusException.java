/*
 * Keeps the Status a call failed with.
 */
package app.api;

import com.google.android.gms.common.api.Status;

/** Failure carrying a Play services Status (library internal). */
public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        // The message is the status code followed by ": ", so 16 gives "16: "; a null status
        // throws here.
        super(status.getStatusCode() + ": ");
        this.status = status;
    }
}
