/*
 * Holds a single shared EventHandler whose class initialization registers three bindings of
 * EventType with Dispatcher, tagged 1 to 3 in DEFAULT encoding mode.
 */
package app.device;

import events.EventContext;
import events.EventHandler;
import dispatch.Dispatcher;

public final class SpanCodecRegistry implements EventHandler {
    public static final SpanCodecRegistry INSTANCE = new SpanCodecRegistry();

    static {
        // Runs once at class initialization, after INSTANCE has been created; the registrations
        // happen in tag order.
        Class<EventType> cls = EventType.class;
        EncodingMode encodingMode = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls, new EventTag(1, encodingMode)));
        Class<EventType> cls2 = EventType.class;
        EncodingMode encodingMode2 = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls2, new EventTag(2, encodingMode2)));
        Class<EventType> cls3 = EventType.class;
        EncodingMode encodingMode3 = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls3, new EventTag(3, encodingMode3)));
    }

    @Override
    public final void handle(Object obj, Object contextObject) {
        // obj is checked by Dispatcher.validate before the context is cast to EventContext.
        Dispatcher.validate(obj);
        EventContext eventContext = (EventContext) contextObject;
        throw null;
    }
}
