/*
 * Leaves every Future method abstract and only adds two public fields, unset here, for subclasses.
 */
package async;

import completion.Completer;

import java.util.concurrent.Future;

/** Future whose result comes from a chained input future; completer receives the outcome. */
public abstract class ChainingFuture implements Future {
    public Completer completer;
    public Future pending;
}
