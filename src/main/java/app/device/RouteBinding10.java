/*
 * Registers two EventType bindings with Dispatcher at class load, and provides a shared handler
 * instance.
 */
package app.device;

import dispatch.Dispatcher;
import event.EventContext;
import event.EventHandler;

public final class RouteBinding10 implements EventHandler {
    static {
        // Uses the numbers 1 and 2 with EncodingMode.DEFAULT; each is wrapped by entryOf and
        // registered once per class load.
        Binding binding0 = new Binding(1, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding0));
        Binding binding1 = new Binding(2, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding1));
    }

    /**
     * Assigned after both registrations, since static initializers run in textual order.
     */
    public static final RouteBinding10 INSTANCE = new RouteBinding10();

    @Override
    public final void handle(Object sink, Object context) {
        Dispatcher.checkValue(sink);
        EventContext ctx = (EventContext) context;
        // always fails with a NullPointerException
        throw null;
    }
}
