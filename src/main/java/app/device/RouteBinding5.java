/*
 * Registers eleven EventType bindings with Dispatcher when the class loads, and keeps one shared
 * handler instance.
 */
package app.device;

import dispatch.Dispatcher;
import event.EventContext;
import event.EventHandler;

public final class RouteBinding5 implements EventHandler {
    static {
        // Each Binding pairs a number with EncodingMode.DEFAULT; entryOf ties it to
        // EventType.class and register adds it, once per class load.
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
        Binding binding6 = new Binding(7, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding6));
        Binding binding7 = new Binding(8, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding7));
        Binding binding8 = new Binding(9, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding8));
        Binding binding9 = new Binding(10, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding9));
        // The last Binding uses 11; the numbers rise by one from 1, with no gaps or repeats.
        Binding binding10 = new Binding(11, EncodingMode.DEFAULT);
        Dispatcher.register(Dispatcher.entryOf(EventType.class, binding10));
    }

    /**
     * Static initializers run in textual order, so all eleven entries are registered before
     * INSTANCE is assigned.
     */
    public static final RouteBinding5 INSTANCE = new RouteBinding5();

    @Override
    public final void handle(Object sink, Object context) {
        // The sink goes through Dispatcher.checkValue before the context is touched.
        Dispatcher.checkValue(sink);
        // A context of another type fails this cast with ClassCastException.
        EventContext ctx = (EventContext) context;
        // always fails with a NullPointerException
        throw null;
    }
}
