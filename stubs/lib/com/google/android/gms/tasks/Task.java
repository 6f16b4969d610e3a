// Stand-in for Play services' com.google.android.gms.tasks.Task (ML Kit's result API; not served):
// a result computed once; listeners run on the main thread, at once if it is already done.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean done;
    private T result;
    private Exception exception;

    /**
     * Setting again overwrites the outcome, whereas Play services' TaskCompletionSource throws
     * once the task is complete.
     */
    public void setResult(T value) {
        finish(value, null);
    }

    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(T value, Exception e) {
        List<Runnable> run;
        synchronized (this) {
            result = value;
            exception = e;
            done = true;
            run = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : run) {
            main.post(r);
        }
    }

    public synchronized boolean isComplete() {
        return done;
    }

    public synchronized boolean isSuccessful() {
        return done && exception == null;
    }

    /**
     * Gives null before completion or after a failure, where Play services' Task throws instead.
     */
    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return listen(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return listen(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    private Task<T> listen(Runnable r) {
        synchronized (this) {
            if (!done) {
                pending.add(r);
                return this;
            }
        }
        main.post(r);
        return this;
    }
}
