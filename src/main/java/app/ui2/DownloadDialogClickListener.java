/*
 * Handles the close buttons of the About screen's download dialogs. Type 0 only dismisses the
 * completion dialog. Any other type also sets the fragment's launched flag before dismissing the
 * update dialog.
 */
package app.ui2;

import android.view.View;

public final class DownloadDialogClickListener implements View.OnClickListener {
    public final AboutFragment owner;
    public final int type;

    public DownloadDialogClickListener(AboutFragment aboutFragment, int type) {
        this.type = type;
        owner = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        AboutFragment aboutFragment;
        switch (type) {
            case 0:
                aboutFragment = owner;
                aboutFragment.versionDialog.dismiss();
                return;
            default:
                AboutFragment fragment = owner;
                // The download loop in DownloadRunnable checks launched after each chunk it reads,
                // so setting it here stops the transfer, reports it as canceled and deletes the
                // partial file.
                fragment.launched = true;
                fragment.updateDialog.dismiss();
                return;
        }
    }
}
