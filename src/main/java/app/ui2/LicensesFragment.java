/*
 * Shows a fixed list of bundled-library license lines in a ListView inside AboutActivity. On
 * creation it registers itself as that activity's back handler. A back press then replaces it with
 * a new AboutFragment in the R.id.support container.
 */
package app.ui2;

import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melsatro.app.AboutActivity;
import com.melsatro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import callbacks.ManageCallbacks;

public class LicensesFragment extends androidx.fragment.app.Fragment implements ManageCallbacks {

    /**
     * Fixed-size list; its order is the display order.
     */
    public final List<String> licenses = Arrays.asList(
            "AppCompat (AndroidX): Apache License 2.0",
            "Activity (AndroidX): Apache License 2.0",
            "CameraX (AndroidX): Apache License 2.0",
            "MultiDex (AndroidX): Apache License 2.0",
            "Preference (AndroidX): Apache License 2.0",
            "ConstraintLayout: Apache License 2.0",
            "Material Components (Android): Apache License 2.0",
            "Apache Commons Compress: Apache License 2.0",
            "OpenCV: Apache License 2.0",
            "OpenCSV: Apache License 2.0",
            "Gson: Apache License 2.0",
            "Android Loading Dots: MIT License",
            "Retrofit: Apache License 2.0",
            "OkHttp: Apache License 2.0",
            "AWS S3 Android SDK: Apache License 2.0",
            "ML Kit Barcode Scanning: Apache License 2.0",
            "Jackson XML Dataformat: Apache License 2.0"
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The host activity must be an AboutActivity, or the cast below throws ClassCastException;
        // after it, back presses arrive at handleBackPressed.
        super.onCreate(savedInstanceState);
        ((AboutActivity) getActivity()).backHandler = this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_licenses, container, false);
        ListView listView = view.findViewById(R.id.listView);

        List<String> list = new ArrayList<>();
        // The adapter wraps a growable ArrayList because ArrayAdapter's clear and addAll need a
        // modifiable backing list; the fixed-size licenses list would throw
        // UnsupportedOperationException.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, list);
        listView.setAdapter(adapter);
        adapter.clear();
        adapter.addAll(licenses);
        adapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public final void handleBackPressed() {
        // A fresh AboutFragment is built on every back press, and the transaction commits
        // asynchronously.
        AboutFragment newFragment = new AboutFragment();

        androidx.fragment.app.FragmentManager fm = getParentFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.support, newFragment);
        transaction.commit();
    }
}
