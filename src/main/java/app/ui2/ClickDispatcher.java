/*
 * Routes a click by the action code: 0 calls onButtonClicked on the target as a SelectionFragment,
 * and any other code dismisses it as a MessageDialog. The target's type must match the code.
 */
package app.ui2;

import app.scan.MessageDialog;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
   public final int action;
   public final View.OnCreateContextMenuListener target;

   public ClickDispatcher(View.OnCreateContextMenuListener target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.action) {
      case 0:
         ((SelectionFragment)this.target).onButtonClicked();
         return;
      default:
         ((MessageDialog)this.target).dismiss();
         return;
      }
   }
}
