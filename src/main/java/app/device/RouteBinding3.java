/*
 * Registers five EventType bindings with Dispatcher at class load, and provides a single shared
 * handler.
 */
package app.device;

import dispatch.Dispatcher;
import event.EventContext;
import event.EventHandler;

public final class RouteBinding3 implements EventHandler {
    static {
        // The numbers run from 1 to 5 with EncodingMode.DEFAULT; each entryOf result is registered
        // at once.
        Binding binding0 = new Binding(1, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding0));
        Binding binding1 = new Binding(2, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding1));
        Binding binding2 = new Binding(3, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding2));
        Binding binding3 = new Binding(4, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding3));
        Binding binding4 = new Binding(5, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding4));
    }

    /**
     * Assigned after the static block, so all five registrations are complete by then.
     */
    public static final RouteBinding3 INSTANCE = new RouteBinding3();

    @Override
    public final void handle(Object sink, Object context) {
        Dispatcher.checkValue(sink);
        // A context that is not an EventContext fails here with ClassCastException.
        EventContext ctx = (EventContext) context;
        // always fails with a NullPointerException
        throw null;
    }
}
