/*
 * Registers fifteen EventType bindings with Dispatcher, one for each tag from 1 to 15, all in
 * EncodingMode.DEFAULT, and exposes one shared INSTANCE as an EventHandler. INSTANCE is created
 * first, then the static block runs. The registrations happen once per class loader, when the
 * class is first initialized, for example by the first read of INSTANCE. The order of the calls
 * sets the order in which Dispatcher receives the bindings.
 */
package app.device;

import app.encoding.EventContext;
import app.encoding.EventHandler;
import app.support.Dispatcher;

public final class FifteenTypeBinder implements EventHandler {
   public static final FifteenTypeBinder INSTANCE = new FifteenTypeBinder();

   static {
      // Each call builds a new TagDescriptor, binds it to EventType.class and passes that binding
      // to register. The tags go up by one from 1 to 15, and no tag repeats.
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(1, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(2, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(3, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(4, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(5, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(6, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(7, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(8, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(9, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(10, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(11, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(12, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(13, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(14, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(15, EncodingMode.DEFAULT)));
   }

   @Override
   public final void accept(Object value, Object target) {
      // The value goes to dispatch before the target is cast. A target that is not an EventContext
      // therefore fails with ClassCastException only after dispatch has already run for that
      // value.
      Dispatcher.dispatch(value);
      EventContext context = (EventContext) target;
      throw null;
   }
}
