/*
 * Registers six EventType bindings with Dispatcher when the class loads, and keeps one shared
 * handler instance.
 */
package app.device;

import dispatch.Dispatcher;
import event.EventContext;
import event.EventHandler;

public final class RouteBinding2 implements EventHandler {
    static {
        // The numbers run from 1 to 6, one Binding per registration, all with EncodingMode.DEFAULT
        // and wrapped by entryOf.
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
        Binding binding5 = new Binding(6, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding5));
    }

    /**
     * Static initializers run top to bottom, so all six entries are registered before INSTANCE
     * exists.
     */
    public static final RouteBinding2 INSTANCE = new RouteBinding2();

    @Override
    public final void handle(Object sink, Object context) {
        Dispatcher.checkValue(sink);
        // A context of any other type fails this cast with ClassCastException first.
        EventContext ctx = (EventContext) context;
        // always fails with a NullPointerException
        throw null;
    }
}
