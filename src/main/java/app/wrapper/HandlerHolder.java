/*
 * Keeps one Handler fixed for the holder's life; the handler's own looper decides which thread it
 * runs on.
 */
package app.wrapper;

import android.os.Handler;

/** The handler camera callbacks run on (library CameraDeviceCompat internals). */
public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
