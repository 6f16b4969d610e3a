/*
 * Registers one EventType binding with Dispatcher at class load, and provides a shared handler
 * instance.
 */
package app.device;

import dispatch.Dispatcher;
import event.EventContext;
import event.EventHandler;

public final class RouteBinding7 implements EventHandler {
    static {
        Binding binding0 = new Binding(1, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding0));
    }

    /**
     * Assigned after the static block has registered the binding, since static initializers run in
     * order.
     */
    public static final RouteBinding7 INSTANCE = new RouteBinding7();

    @Override
    public final void handle(Object sink, Object context) {
        Dispatcher.checkValue(sink);
        EventContext ctx = (EventContext) context;
        // always fails with a NullPointerException
        throw null;
    }
}
