/*
 * Single-method callback that receives the Exception of a failed operation.
 */
package app.common;

/** Library internal of CompatFactory's other roles; declares only what CompatFactory uses. */
public interface FailureListener {
    void onFailure(Exception e);
}
