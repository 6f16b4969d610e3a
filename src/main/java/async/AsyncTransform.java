/*
 * apply may throw any Exception; TransformFuture turns that into an exceptional completion.
 */
package async;

/** Turns a value into a future of the next step (library AsyncFunction). */
public interface AsyncTransform {
    Object apply(Object input) throws Exception;
}
