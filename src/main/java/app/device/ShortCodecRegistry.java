/*
 * Holds a single shared EventHandler whose class initialization registers two bindings of
 * EventType with Dispatcher, tagged 1 and 2 in DEFAULT encoding mode.
 */
package app.device;

import events.EventContext;
import events.EventHandler;
import dispatch.Dispatcher;

public final class ShortCodecRegistry implements EventHandler {
    public static final ShortCodecRegistry INSTANCE = new ShortCodecRegistry();

    static {
        Class<EventType> cls = EventType.class;
        EncodingMode encodingMode = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls, new EventTag(1, encodingMode)));
        Class<EventType> cls2 = EventType.class;
        EncodingMode encodingMode2 = EncodingMode.DEFAULT;
        Dispatcher.register(Dispatcher.bind(cls2, new EventTag(2, encodingMode2)));
    }

    @Override
    public final void handle(Object obj, Object contextObject) {
        // obj is checked by Dispatcher.validate before the context is cast to EventContext.
        Dispatcher.validate(obj);
        EventContext eventContext = (EventContext) contextObject;
        throw null;
    }
}
