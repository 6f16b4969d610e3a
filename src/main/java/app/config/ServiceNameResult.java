/*
 * Immutable outcome of a service-name check: a success flag and a message that must not be null.
 * Two results are equal when both fields match.
 */
package app.config;

import checks.Checks;

public final class ServiceNameResult {
    public final boolean success;
    public final String message;

    public ServiceNameResult(String message, boolean success) {
        Checks.checkNotNull("message", message);
        this.success = success;
        this.message = message;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ServiceNameResult)) return false;
        ServiceNameResult other = (ServiceNameResult) obj;
        if (this.success != other.success) return false;
        if (!Checks.areEqual(this.message, other.message)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Adds 31 to the message hash on success. Message "ok" hashes to 3548, so a successful
        // result gives 3579 and a failed one gives 3548.
        return this.message.hashCode() + ((success ? 1 : 0) * 31);
    }

    @Override
    public final String toString() {
        return "ServiceNameResult(success=" + this.success + ", message=" + this.message + ")";
    }
}
