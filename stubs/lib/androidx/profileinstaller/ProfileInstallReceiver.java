// Stand-in for androidx.profileinstaller.ProfileInstallReceiver (AndroidX profileinstaller, not
// served here): the receiver of profile-install requests, with no profile work on this host.
package androidx.profileinstaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ProfileInstallReceiver extends BroadcastReceiver {
    /**
     * Does nothing; AndroidX's receiver handles profile-install requests.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
