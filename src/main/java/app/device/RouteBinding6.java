/*
 * Registers three EventType bindings with Dispatcher at class load, and exposes one shared
 * handler.
 */
package app.device;

import dispatch.Dispatcher;
import event.EventContext;
import event.EventHandler;

public final class RouteBinding6 implements EventHandler {
    static {
        // The numbers run 1 to 3 with EncodingMode.DEFAULT; each binding goes through entryOf and
        // then register.
        Binding binding0 = new Binding(1, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding0));
        Binding binding1 = new Binding(2, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding1));
        Binding binding2 = new Binding(3, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding2));
    }

    /**
     * Assigned after the static block, since static initializers run in order, so registration is
     * already complete.
     */
    public static final RouteBinding6 INSTANCE = new RouteBinding6();

    @Override
    public final void handle(Object sink, Object context) {
        Dispatcher.checkValue(sink);
        EventContext ctx = (EventContext) context;
        // always fails with a NullPointerException
        throw null;
    }
}
