/*
 * Builds the About screen. It shows a fixed version string, points four views at the same external
 * web page, pushes a licenses screen onto the back stack, and runs a version check on a background
 * thread. Back presses arrive through handleBackPressed, which the fragment registers with its
 * host AboutActivity in onCreate. Where back goes depends on the isFromManageScreen argument read
 * in onCreateView. compareVersions is a standalone static helper that compares dotted version
 * strings segment by segment as integers.
 */
package app.ui2;

import app.device.AppUtils;
import app.device.NetworkUtils;
import app.camera.VersionCheckRunnable;
import androidx.appcompat.app.AlertDialog;
import okhttp3.OkHttpClient;
import callbacks.ManageCallbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import com.melsatro.app.AboutActivity;
import com.melsatro.app.CameraActivity;
import com.melsatro.app.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AboutFragment extends Fragment implements ManageCallbacks, View.OnClickListener {
    public boolean fromManageScreen = false;
    public TextView versionText;
    public ProgressBar progressBar;
    public AlertDialog versionDialog;
    public String version = "";
    public Context appContext;
    public AlertDialog  updateDialog;
    public final OkHttpClient httpClient = new OkHttpClient();
    public boolean launched = false;

    /**
     * Returns a negative value, zero or a positive value when currentVersion is lower than, equal
     * to or higher than latestVersion. The result comes from Integer.compare on the first segment
     * that differs. For example, "1.2" against "1.10" compares 2 with 10 and returns -1, because
     * segments are compared as numbers and not as text.
     */
    public static int compareVersions(String currentVersion, String latestVersion) {
        // Handle null or empty strings by defaulting to "0"
        currentVersion = (currentVersion == null || currentVersion.trim().isEmpty()) ? "0" : currentVersion;
        latestVersion = (latestVersion == null || latestVersion.trim().isEmpty()) ? "0" : latestVersion;

        String[] currentParts = currentVersion.trim().split("\\.");
        String[] latestParts = latestVersion.trim().split("\\.");

        // The shorter version is padded with "0" segments, so "1.0" against "1" compares 0 with 0
        // in the second round and returns 0.
        int maxLength = Math.max(currentParts.length, latestParts.length);

        for (int i = 0; i < maxLength; i++) {
            String curr = (i < currentParts.length) ? currentParts[i] : "0";
            String latest = (i < latestParts.length) ? latestParts[i] : "0";

            int currNum, latestNum;
            // A segment that is not a plain integer, such as "3-beta" or a value too large for an
            // int, counts as 0 rather than throwing.
            try {
                currNum = Integer.parseInt(curr);
            } catch (NumberFormatException e) {
                currNum = 0;
            }

            try {
                latestNum = Integer.parseInt(latest);
            } catch (NumberFormatException e) {
                latestNum = 0;
            }

            if (currNum != latestNum) {
                return Integer.compare(currNum, latestNum);
            }
        }

        // They are equal
        return 0;
    }

    public void runAfterDelay(long delayMillis) {
        // The handler is bound to the main looper, so the runnable runs on the UI thread even when
        // this method is called from a worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new DownloadRunnable(this, 3), delayMillis);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        this.appContext = context;
    }

    /**
     * Stores this fragment in the host's backHandler field. The host must be an AboutActivity, or
     * the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ((AboutActivity)getActivity()).backHandler = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root =
                inflater.inflate(R.layout.fragment_about, container, false);
        // The version shown on screen is this constant, not a value read from the package.
        version = "0.9.3";

        ((TextView) root.findViewById(R.id.aboutAppVersion)).setText(version);
        root.findViewById(R.id.icWebLink).setOnClickListener(this);
        root.findViewById(R.id.btnWeb).setOnClickListener(this);
        root.findViewById(R.id.txtWebLink).setOnClickListener(this);
        root.findViewById(R.id.btnLicenses).setOnClickListener(this);
        root.findViewById(R.id.btnLgWeb).setOnClickListener(this);
        root.findViewById(R.id.btnVerify).setOnClickListener(this);
        // Without arguments fromManageScreen stays false, so a back press then opens
        // CameraActivity.
        if(getArguments()!=null) fromManageScreen = getArguments().getBoolean("isFromManageScreen",false);
        return root;
    }

    @Override
    public void onClick(View view) {

        if ( view.getId() == R.id.icWebLink) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
        }else if ( view.getId() == R.id.txtWebLink) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
        }else if ( view.getId() == R.id.btnLicenses) {
            LicensesFragment nextFragment = new LicensesFragment();
            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The licenses screen replaces this fragment inside flAbout. Because the transaction
            // is added to the back stack, back returns to this screen.
            ft.replace(R.id.flAbout, nextFragment);
            ft.addToBackStack(null);
            ft.commit();
        }else if (view.getId() == R.id.btnWeb) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
        }else if (view.getId() == R.id.btnLgWeb) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example")));
        }else if (view.getId() == R.id.btnVerify) {
            if (getActivity() != null) {
                // The check is only attempted while the device reports a connection. Offline, a
                // toast is shown and nothing else happens.
                if (!NetworkUtils.isOnline(getActivity())){
                    AppUtils.showToast("Internet connection required to check for latest version...", 4000, false, getActivity());
                }else {
                    LayoutInflater inflater = getLayoutInflater();
                    // getLayoutInflater() builds the inflater when none is cached yet.
                    if (inflater == null) inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_processing, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setView(dialogView);
                    // The dialog cannot be dismissed with back or an outside tap. It is passed to
                    // VersionCheckRunnable along with this fragment.
                    builder.setCancelable(false);
                    Dialog processingDialog = builder.create();
                    processingDialog.show();
                    // A new single-thread executor per click keeps the network check off the UI
                    // thread.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new VersionCheckRunnable(9, this, processingDialog));
                    // shutdown still lets the queued check run to completion and then lets the
                    // thread end, because the executor takes no further tasks.
                    executor.shutdown();
                }
            }
        }
    }

    @Override
    public void handleBackPressed(){
        // When the screen was not opened from the manage screen, back first starts CameraActivity
        // and then closes this activity. From the manage screen it only closes this activity.
        if(!fromManageScreen){
            startActivity(new Intent(getContext(), CameraActivity.class));
            requireActivity().finish();
        }else{
            requireActivity().finish();
        }
    }
}
