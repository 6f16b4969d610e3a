/*
 * Subclass of StatusException that adds nothing; its type alone lets callers single out failures
 * that have a resolution.
 */
package app.api;

import com.google.android.gms.common.api.Status;

/** StatusException whose Status has a resolution (library internal). */
public class ResolvableStatusException extends StatusException {
    public ResolvableStatusException(Status status) {
        super(status);
    }
}
