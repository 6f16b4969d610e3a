/*
 * Registers one EventType binding for tag 1 in EncodingMode.DEFAULT when the class is initialized.
 * accept dispatches the value, then casts the target to EventContext.
 */
package app.device;

import app.encoding.EventContext;
import app.encoding.EventHandler;
import app.support.Dispatcher;

public final class SingleTypeBinder implements EventHandler {
   public static final SingleTypeBinder INSTANCE = new SingleTypeBinder();

   static {
      Dispatcher.register(Dispatcher.bind(EventType.class, new TagDescriptor(1, EncodingMode.DEFAULT)));
   }

   @Override
   public final void accept(Object value, Object target) {
      Dispatcher.dispatch(value);
      EventContext context = (EventContext) target;
      throw null;
   }
}
