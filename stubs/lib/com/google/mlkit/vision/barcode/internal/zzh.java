// ML Kit's barcode scanner client, under the name ML Kit gives it (ML Kit is not served).
// The scanning itself is in its base, the BarcodeScanner stand-in; the fields are the
// internals MultiCallback names, which no feature of the app reaches.
package com.google.mlkit.vision.barcode.internal;

import com.google.mlkit.vision.barcode.BarcodeScanner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import tasks.CancelToken;
import tasks.TaskImpl;

public final class zzh extends BarcodeScanner {
    public final AtomicBoolean closed = new AtomicBoolean();
    public final Runner runner = new Runner();
    public final Cancellation cancellation = new Cancellation();
    public final Object executor = new Object();

    public static final class Runner {
        public TaskImpl submit(Object executor, Callable<?> call, CancelToken token) {
            return new TaskImpl();
        }
    }

    public static final class Cancellation {
        public final CancelToken token = new CancelToken();
    }
}
