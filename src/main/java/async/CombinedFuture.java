/*
 * Combines a list of input futures into one result future whose value is a list, with one slot per
 * input in input order. The constructor builds an inner delegate through FutureAdapter, gives each
 * input a CombinedInputListener carrying its index, and hands an empty list to collector at once
 * when there are no inputs. Status queries, listeners and the timed get go straight to the
 * delegate. The untimed get first blocks on each input in turn, and cancel reaches every input
 * before the delegate.
 */
package async;

import Y1.L6;

import app.wrapper.MultiRoleDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public final class CombinedFuture implements E2.a_2 {
    /**
     * Starts at the number of inputs; this class never changes it.
     */
    public final AtomicInteger remaining;
    public final E2.a_2 delegate;
    public K.i_2 collector;
    public ArrayList values;
    public List futures;
    public final boolean allMustSucceed;

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return (List) this.delegate.get(timeout, unit);
    }

    /**
     * Waits on the inputs one by one before reading the delegate, so the calling thread blocks on
     * the inputs directly. With allMustSucceed set, the first input whose get() throws anything
     * other than an Error or InterruptedException ends the waiting, and the delegate's result is
     * read at once. Otherwise such failures are ignored and waiting goes on.
     */
    @Override
    public final Object get() {
        try {
            List list = this.futures;
            Future delegateFuture = this.delegate;
            if (list != null && !delegateFuture.isDone()) {
                Iterator listIter = list.iterator();
                label:
                while (listIter.hasNext()) {
                    Future currentFuture = (E2.a_2) listIter.next();
                    // isDone is checked again after a failed get(), so without allMustSucceed an
                    // input is left only once it reports done.
                    while (!currentFuture.isDone()) {
                        try {
                            currentFuture.get();
                        } catch (Error e) {
                            throw e;
                        } catch (InterruptedException e) {
                            throw e;
                        } catch (Throwable th) {
                            if (this.allMustSucceed) {
                                break label;
                            }
                        }
                    }
                }
            }
            return (List) delegateFuture.get();
        } catch (Throwable th3) {
            // get() declares no checked exceptions, so an ExecutionException or
            // InterruptedException escapes here unwrapped and undeclared.
            throw rethrow(th3);
        }
    }

    public CombinedFuture(ArrayList futures, boolean allMustSucceed, Executor executor) {
        this.futures = futures;
        // Only the capacity is set here; the list stays empty until the nulls below are added.
        this.values = new ArrayList(futures.size());
        this.allMustSucceed = allMustSucceed;
        this.remaining = new AtomicInteger(futures.size());
        this.delegate = FutureAdapter.getFuture(new MultiRoleDelegate(21, this));
        a(new NoOpRunnable(24, this), L6.a());
        // With no inputs, no input gets a CombinedInputListener and collector receives an empty
        // list straight away; collector is not assigned in this class, so it has to be set by this
        // point.
        if (this.futures.isEmpty()) {
            this.collector.a(new ArrayList(this.values));
            return;
        }
        // values is pre-filled with nulls so that every index passed to CombinedInputListener
        // already has a slot, whatever order the inputs complete in.
        for (int i = 0; i < this.futures.size(); i++) {
            this.values.add(null);
        }
        List list = this.futures;
        for (int i2 = 0; i2 < list.size(); i2++) {
            E2.a_2 future = (E2.a_2) list.get(i2);
            // The index i2 tells the listener which slot of values belongs to this input.
            future.a(new CombinedInputListener(this, i2, future), executor);
        }
    }

    @Override
    public final void a(Runnable listener, Executor executor) {
        this.delegate.a(listener, executor);
    }

    public final void addListener(Runnable listener, Executor executor) {
        a(listener, executor);
    }

    /**
     * Each input is cancelled first with the same flag; the return value reflects only the
     * delegate's cancel.
     */
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        List list = this.futures;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ((E2.a_2) it.next()).cancel(mayInterruptIfRunning);
            }
        }
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.isDone();
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
