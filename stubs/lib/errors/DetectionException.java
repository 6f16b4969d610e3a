// ML Kit internal (obfuscated package in the decompiled code; ML Kit is not served). Reached by no job: the fewest declarations the callers need.
package errors;

public final class DetectionException extends Exception {
    public final int code;

    public DetectionException(String message, int code) {
        super(message);
        this.code = code;
    }
}
