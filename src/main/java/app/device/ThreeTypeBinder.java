/*
 * Registers EventType bindings for tags 1, 2 and 3 in EncodingMode.DEFAULT once, when the class is
 * initialized, and exposes one INSTANCE. accept dispatches the value, then casts the target to
 * EventContext.
 */
package app.device;

import app.encoding.EventContext;
import app.encoding.EventHandler;
import app.support.Dispatcher;

public final class ThreeTypeBinder implements EventHandler {
   public static final ThreeTypeBinder INSTANCE = new ThreeTypeBinder();

   static {
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(1, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(2, EncodingMode.DEFAULT)));
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(3, EncodingMode.DEFAULT)));
   }

   @Override
   public final void accept(Object value, Object target) {
      Dispatcher.dispatch(value);
      EventContext context = (EventContext) target;
      throw null;
   }
}
