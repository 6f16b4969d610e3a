/*
 * Abstract base stub that builds its binder base with a null first argument and zero.
 */
package app.device;

import app.binder.BinderBase;

public abstract class BaseStub extends BinderBase implements RemoteInterface {
   public static final int DEFAULT_FLAGS;

   static {
      DEFAULT_FLAGS = 0;
   }

   protected BaseStub() {
      super((String)null, 0);
   }
}
