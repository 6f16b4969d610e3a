/*
 * Dialog click listener whose action field selects its behaviour. Actions 0 and 1 answer the
 * publisher's resume prompt with true and false through its api client; any other value opens the
 * system app-details settings screen for the target's package. target must be a FeaturePublisher
 * for actions 0 and 1 and a Context otherwise.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.publish.ResumeHandle;
import app.util.Checks;
import com.melsatro.app.MainActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    
    public PermissionDialogListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }
    
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                FeaturePublisher publisher = (FeaturePublisher) target;
                // Fails on a null publisher before its client is used.
                Checks.checkNotNull("this$0", publisher);
                ((ResumeHandle) publisher.apiClient).onResumeChoice(true);
                return;
            case 1:
                FeaturePublisher featurePublisher = (FeaturePublisher) target;
                Checks.checkNotNull("this$0", featurePublisher);
                ((ResumeHandle) featurePublisher.apiClient).onResumeChoice(false);
                return;
            default:
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                Context context = (Context) target;
                // A package URI built from this context's package name points settings at this
                // app's own details page.
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                // Extra launch flags are added only when the target is MainActivity.
                if (context instanceof MainActivity) {
                    intent.addFlags(268533760);
                }
                context.startActivity(intent);
        }
    }
}
