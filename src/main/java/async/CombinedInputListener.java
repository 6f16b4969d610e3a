/*
 * One instance per input index runs when that input finishes, and all of them share owner's values
 * list and remaining counter.
 */
package async;

import java.util.ArrayList;

/** Per-input listener of a CombinedFuture (library internal). */
public final class CombinedInputListener implements Runnable {
    public final CombinedFuture owner;
    public final int index;
    public final E2.a_2 future;

    public CombinedInputListener(CombinedFuture owner, int index, E2.a_2 future) {
        this.owner = owner;
        this.index = index;
        this.future = future;
    }

    /** Stores the input's value at its index; the last input completes the combined list. */
    @Override
    public void run() {
        try {
            owner.values.set(index, Futures.getDone(future));
        } catch (Exception e) {
            // Any exception while reading the input stores null, so a failing input shows up as
            // null instead of failing the whole list.
            owner.values.set(index, null);
        }
        // decrementAndGet lets exactly one listener, the one that brings remaining to 0, hand over
        // a copy of values; with three inputs, the last to finish fires. With no collector, the
        // list is dropped.
        if (owner.remaining.decrementAndGet() == 0 && owner.collector != null) {
            owner.collector.a(new ArrayList(owner.values));
        }
    }
}
