/*
 * Only onProgressMessage is abstract, so a lambda for it implements the whole interface;
 * overriding one alias changes the behaviour of that alias alone.
 */
package app.callback;

/**
 * Receives progress text from long jobs (publish, transfer, batch actions). The other names the
 * callers use all deliver to onProgressMessage.
 */
public interface ProgressCallback {
    void onProgressMessage(String message);

    default void onProgress(String message) {
        onProgressMessage(message);
    }

    default void report(String message) {
        onProgressMessage(message);
    }

    default void showMessage(String message) {
        onProgressMessage(message);
    }

    default void setStatus(String message) {
        onProgressMessage(message);
    }
}
