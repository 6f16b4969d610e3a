// ML Kit internal (ML Kit is not served). No feature of the app reaches it: the fewest declarations the callers need.
package errors;

public final class DetectionException extends Exception {
    public final int code;

    public DetectionException(String message, int code) {
        super(message);
        this.code = code;
    }
}
