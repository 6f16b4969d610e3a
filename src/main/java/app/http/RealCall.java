/*
 * An abstract call whose subclasses define fail; its Client reaches the dispatcher, a
 * CollectionHolder, through a mutable field.
 */
package app.http;

import java.io.IOException;

import app.ui.CollectionHolder;

/** HTTP call whose client holds the dispatcher (library internal). */
public abstract class RealCall {
    public Client client;

    public abstract void fail(IOException error);

    public static final class Client {
        public CollectionHolder dispatcher;
    }
}
