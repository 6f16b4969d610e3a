/*
 * Holds a single shared EventHandler whose class initialization registers four bindings of
 * EventType with Dispatcher, tagged 1 to 4 in DEFAULT encoding mode. The registrations run once,
 * when the class is first initialized, for example on first access to INSTANCE.
 */
package app.device;

import events.EventContext;
import events.EventHandler;
import dispatch.Dispatcher;

public final class FullCodecRegistry implements EventHandler {
    public static final FullCodecRegistry INSTANCE = new FullCodecRegistry();

    static {
        // Runs after INSTANCE is created, since static initializers run in textual order; each tag
        // is bound and registered in turn.
        Class<EventType> cls = EventType.class;
        EncodingMode encodingMode = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls, new EventTag(1, encodingMode)));
        Class<EventType> cls2 = EventType.class;
        EncodingMode encodingMode2 = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls2, new EventTag(2, encodingMode2)));
        Class<EventType> cls3 = EventType.class;
        EncodingMode encodingMode3 = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls3, new EventTag(3, encodingMode3)));
        Class<EventType> cls4 = EventType.class;
        EncodingMode encodingMode4 = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls4, new EventTag(4, encodingMode4)));
    }

    @Override
    public final void handle(Object obj, Object contextObject) {
        // obj goes to Dispatcher.validate before the context is cast; a context that is not an
        // EventContext fails with ClassCastException.
        Dispatcher.validate(obj);
        EventContext eventContext = (EventContext) contextObject;
        throw null;
    }
}
