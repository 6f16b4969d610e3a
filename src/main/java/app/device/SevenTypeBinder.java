/*
 * Registers seven EventType bindings with Dispatcher, for tags 1 to 7, all in
 * EncodingMode.DEFAULT, once when the class is initialized, and exposes one shared INSTANCE.
 * accept passes the value to Dispatcher.dispatch and only then casts the target to EventContext.
 */
package app.device;

import app.encoding.EventContext;
import app.encoding.EventHandler;
import app.support.Dispatcher;

public final class SevenTypeBinder implements EventHandler {
   public static final SevenTypeBinder INSTANCE = new SevenTypeBinder();

   static {
      // Tags go up by one from 1 to 7, each with a new TagDescriptor bound to EventType.class
      // before registration.
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(1, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(2, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(3, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(4, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(5, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(6, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(7, EncodingMode.DEFAULT)));
   }

   @Override
   public final void accept(Object value, Object target) {
      Dispatcher.dispatch(value);
      EventContext context = (EventContext) target;
      throw null;
   }
}
