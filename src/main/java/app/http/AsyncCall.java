/*
 * A Runnable queued call that carries its RealCall, a failure callback, and an atomic per-host
 * counter that starts at zero and can be updated from several threads.
 */
package app.http;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** Queued asynchronous call of the HTTP dispatcher (library internal). */
public abstract class AsyncCall implements Runnable {
    public final AtomicInteger callsPerHost = new AtomicInteger();
    public RealCall call;
    public Callback responseCallback;

    public interface Callback {
        void onFailure(RealCall call, IOException error);
    }
}
