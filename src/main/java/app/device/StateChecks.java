/*
 * A static-only guard: the private constructor blocks instances, and checkState returns quietly
 * when state holds and otherwise throws with the given message.
 */
package app.device;

/** Precondition of the library futures: throws IllegalStateException when state is false. */
public final class StateChecks {
    private StateChecks() {
    }

    public static void checkState(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
