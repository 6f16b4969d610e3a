/*
 * Fragment listing the subfolders of the directory given in its arguments, with per-row checked
 * flags that feed AppState's selection. onAttach keeps the ManageActivity, onCreateView binds the
 * list and empty-text views, and onViewCreated creates the adapter, wires item clicks and fills
 * the list. refreshFolders rereads the directory on each call and clears needsRefresh. On back, it
 * opens the camera activity unless the stored camera preference is 5.
 */
package app.ui2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melsatro.app.CameraActivity;
import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import callbacks.ManageCallbacks;
import app.compare.DateComparator;
import app.filelist.FileListAdapter;
import app.model.FolderItem;
import app.prefs.PreferenceHelper;

public class ManageFragment extends Fragment implements ManageCallbacks {
    /**
     * Set in onAttach and used to build the adapter and initialise preferences.
     */
    public ManageActivity activity;
    public FileListAdapter folderAdapter;
    
    /**
     * Set in onCreateView only when both required views are found.
     */
    public FileListBinding binding;
    
    /**
     * Stores the folder path and current folder name as arguments; loadFolders falls back to /
     * when the path is absent.
     */
    public static ManageFragment newInstance(String path, String folderName) {
        ManageFragment fragment = new ManageFragment();
        Bundle args = new Bundle();
        args.putSerializable("folder.path", path);
        args.putSerializable("current", folderName);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        
    }
    
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Needs activity, which onAttach sets, and binding, which onCreateView sets when the view is
        // created.
        folderAdapter = new FileListAdapter(activity);
        PreferenceHelper.initialize(activity);
        binding.listView.setAdapter(folderAdapter);
        binding.listView.setOnItemClickListener(new SuggestionItemClickListener(this));
        // Called after the adapter exists, so the list is filled on first display.
        refreshFolders();
        ((ManageActivity) getActivity()).backHandler = this;
    }
    
    /**
     * Returns only the direct subdirectories of folder.path, each wrapped as a FolderItem in
     * File's natural order. A missing folder, a null listing or an empty folder all give an empty
     * list.
     */
    public final ArrayList loadFolders() {
        String folderPath = "/";
        BaseBundle args = getArguments();
        if (args != null && args.containsKey("folder.path")) {
            folderPath = (String) args.get("folder.path");
        }
        File folder = new File(folderPath);
        if (!folder.exists()) return new ArrayList<>();
        File[] files = folder.listFiles();
        String file = "Captured";
        args = getArguments();
        if (args != null && args.containsKey("current")) {
            file = (String) args.get("current");
        }
        if (files != null) {
            List<File> folders = Arrays.asList(files);
            if (folders.isEmpty()) return new ArrayList<>();
            // Sorts the array in place through the list view over it.
            Collections.sort(folders);
            ArrayList<FolderItem> entries = new ArrayList<>();
            for (File child : folders) {
                if (child != null && child.isDirectory()) {
                    FolderItem entry = new FolderItem(child);
                    entries.add(entry);
                }
            }
            return entries;
        }
        return new ArrayList<>();
    }

    public final void refresh() {
        refreshFolders();
    }

    public final void refreshList() {
        refreshFolders();
    }

    public final ArrayList getSelectedItems() {
        return loadFolders();
    }

    /**
     * Reloads from disk, then re-sorts with DateComparator(1, format) using the pattern
     * yyyyMMdd'T'HHmmss, that is, the date, a literal T, then the time.
     */
    public final void refreshFolders() {
        ArrayList folders = loadFolders();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        Collections.sort(folders, new DateComparator(1, format));
        FileListAdapter adapter = folderAdapter;
        // The adapter is null until onViewCreated. After that, the rows are replaced, every
        // checked flag is cleared, and sortMode, which the click listener raises and lowers per
        // check, starts again at 0.
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(folders);
            adapter.notifyDataSetChanged();
            int i = 0;
            while (i < adapter.getCount()) {
                FolderItem entry = (FolderItem) adapter.getItem(i);
                if (entry != null) {
                    entry.checked = false;
                }
                i++;
            }
            adapter.sortMode = 0;
            adapter.notifyDataSetChanged();
        }
        if (binding != null) {
            // When no subfolders were found, the empty-text view is shown instead of the list.
            if (folders.isEmpty()) {
                binding.listView.setVisibility(View.GONE);
                binding.emptyText.setVisibility(View.VISIBLE);
            } else {
                binding.listView.setVisibility(View.VISIBLE);
                binding.emptyText.setVisibility(View.GONE);
            }
        }
        // Cleared after every reload so other screens see the list as current.
        AppState.INSTANCE.needsRefresh = false;
    }
    
    @Override
    public final void handleBackPressed() {
        redirectIfNeeded();
    }

    /**
     * Reads prefCamera, default "0", from the helper's named preferences. A value of 5 keeps the
     * user here; any other value launches the camera activity and finishes the host.
     */
    public final void redirectIfNeeded() {
        Context context = requireActivity();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PreferenceHelper.getPrefsName(context), 0);
        if (sharedPreferences == null) {
            return;
        }
        String camera = sharedPreferences.getString("prefCamera", "0");
        if (camera.equals("5")) {
            return;
        }
        startActivity(new Intent(getContext(), CameraActivity.class));
        requireActivity().finish();
    }
    
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ManageActivity, or this cast throws.
        activity = (ManageActivity) context;
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // i holds the id being checked, so the exception names whichever required view was
        // missing.
        int i = R.id.emptyList;
        View view = inflater.inflate(R.layout.fragment_file_list, container, false);
        TextView textView = (TextView) view.findViewById(R.id.emptyList);
        if (textView != null) {
            i = R.id.listView;
            ListView listView = (ListView) view.findViewById(R.id.listView);
            if (listView != null) {
                FrameLayout layout = (FrameLayout) view;
                this.binding = new FileListBinding(layout, textView, listView);
                return layout;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
