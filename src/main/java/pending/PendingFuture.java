package pending;

import java.util.concurrent.Future;

/** A future of the camera library (ListenableFuture). */
public interface PendingFuture extends Future {
}
