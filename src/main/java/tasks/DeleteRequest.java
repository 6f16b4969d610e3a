/*
 * Subclass that adds nothing: its constructor passes activity, latch and message straight to
 * action.DeleteRequest, so all behaviour comes from the superclass.
 */
package tasks;

import android.app.Activity;

import java.util.concurrent.CountDownLatch;

/** The name the Manage screen's publish handler uses for action.DeleteRequest. */
public final class DeleteRequest extends action.DeleteRequest {
    public DeleteRequest(Activity activity, CountDownLatch latch, String message) {
        super(activity, latch, message);
    }
}
