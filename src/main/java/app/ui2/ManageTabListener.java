/*
 * Reacts to a page change in the manage ViewPager by pointing the activity and AppState at that
 * tab's folder: Captured for position 0, Transferred for PRIMARY_TAB and Published for
 * SECONDARY_TAB. Each branch swaps a visible overlay for the pager and sets currentIndex and
 * sessionRoot. It then adjusts the capture and rename menu items, refreshes the fragment at
 * currentIndex, counts its folders, clears the selection and passes the count to updateMenuItems.
 * Only tab 0 reads the post-capture preference, which sets the capture item's title.
 */
package app.ui2;

import app.config.AppPaths;

import com.melsatro.app.ManageActivity;

import androidx.viewpager.widget.ViewPager;

import util.PathJoiner;

public final class ManageTabListener implements ViewPager.OnPageChangeListener {
    public final ManageActivity activity;

    public ManageTabListener(ManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The publish option is the fallback both when sharedPrefs is null and, through
        // getString's default, when the key is missing.
        String postCapture = ManageActivity.sharedPrefs != null
                ? ManageActivity.sharedPrefs.getString("prefPostCapture", "Publish to ArcGIS Online")
                : "Publish to ArcGIS Online";

        ManageActivity activity1 = activity;
        java.util.ArrayList<?> sessionFragments = activity1.sessionFragments;

        // Position 0 is tested first, so it wins if PRIMARY_TAB or SECONDARY_TAB is also 0. A
        // position matching no branch changes nothing.
        if (position == 0) {
            // The overlay is hidden only when it is currently visible, with the pager shown in its
            // place.
            if (activity1.overlayLayout != null && activity1.overlayLayout.getVisibility() == android.view.View.VISIBLE) {
                activity1.overlayLayout.setVisibility(android.view.View.GONE);
                activity1.viewPager.setVisibility(android.view.View.VISIBLE);
            }
            activity1.currentIndex = 0;
            // sessionRoot must be set before AppState.instance.rootPath copies it below.
            activity1.sessionRoot = PathJoiner.join(new StringBuilder(), AppPaths.baseDir, "/Captured");

            // A preference value not listed here matches no case and leaves captureItem and
            // renameItem as they were.
            switch (postCapture) {
                case "Publish to ArcGIS Online":
                case "Publish to ArcGIS Online (Trial as no subscription)":
                    activity1.captureItem.setVisible(true);
                    activity1.captureItem.setTitle("Publish");
                    activity1.renameItem.setTitle("Rename");
                    break;
                case "Transfer Manually":
                    activity1.captureItem.setVisible(true);
                    activity1.captureItem.setTitle("Set as Transferred");
                    activity1.renameItem.setTitle("Rename");
                    break;
                case "Transfer to Cloud Storage":
                    activity1.captureItem.setVisible(true);
                    activity1.captureItem.setTitle("Transfer");
                    activity1.renameItem.setTitle("Rename");
                    break;
            }
            activity1.setRevertTitle(false);
            AppState.instance.rootPath = activity1.sessionRoot;

            int selectedCount = 0;
            // currentIndex indexes sessionFragments, so a non-empty list must hold a fragment at
            // that position. selectedCount is the size of loadFolders after the refresh, and the
            // selection is cleared after counting.
            if (!sessionFragments.isEmpty()) {
                ManageFragment fragment = (ManageFragment) sessionFragments.get(activity1.currentIndex);
                fragment.refresh();
                selectedCount = fragment.loadFolders().size();
                AppState.instance.clearSelection();
            }
            activity1.updateMenuItems(selectedCount);
            // The sort button loses its tint and is enabled only when folders were counted; with
            // none, it keeps whatever state it had.
            if (activity1.sortButton != null && selectedCount != 0) {
                activity1.sortButton.clearColorFilter();
                activity1.sortButton.setEnabled(true);
            }
        } else if (position == activity1.PRIMARY_TAB) {
            if (activity1.overlayLayout != null && activity1.overlayLayout.getVisibility() == android.view.View.VISIBLE) {
                activity1.overlayLayout.setVisibility(android.view.View.GONE);
                activity1.viewPager.setVisibility(android.view.View.VISIBLE);
            }
            activity1.currentIndex = activity1.PRIMARY_TAB;
            activity1.sessionRoot = PathJoiner.join(new StringBuilder(), AppPaths.baseDir, "/Transferred");
            // Unlike tab 0, this tab hides captureItem whatever the preference, and renameItem
            // becomes " Revert" with its leading space.
            activity1.captureItem.setVisible(false);
            activity1.renameItem.setTitle(" Revert");
            activity1.setRevertTitle(true);
            AppState.instance.rootPath = activity1.sessionRoot;

            int selectedCount = 0;
            if (!sessionFragments.isEmpty()) {
                ManageFragment fragment = (ManageFragment) sessionFragments.get(activity1.currentIndex);
                fragment.refresh();
                selectedCount = fragment.loadFolders().size();
                AppState.instance.clearSelection();
            }
            activity1.updateMenuItems(selectedCount);
            if (activity1.sortButton != null && selectedCount != 0) {
                activity1.sortButton.clearColorFilter();
                activity1.sortButton.setEnabled(true);
            }
        } else if (position == activity1.SECONDARY_TAB) {
            if (activity1.overlayLayout != null && activity1.overlayLayout.getVisibility() == android.view.View.VISIBLE) {
                activity1.overlayLayout.setVisibility(android.view.View.GONE);
                activity1.viewPager.setVisibility(android.view.View.VISIBLE);
            }
            activity1.currentIndex = activity1.SECONDARY_TAB;
            activity1.sessionRoot = PathJoiner.join(new StringBuilder(), AppPaths.baseDir, "/Published");
            activity1.captureItem.setVisible(false);
            activity1.renameItem.setTitle(" Revert");
            // Here rootPath is set before setRevertTitle, the reverse of the PRIMARY_TAB order;
            // both use the same sessionRoot.
            AppState.instance.rootPath = activity1.sessionRoot;
            activity1.setRevertTitle(true);

            int selectedCount = 0;
            if (!sessionFragments.isEmpty()) {
                ManageFragment fragment = (ManageFragment) sessionFragments.get(activity1.currentIndex);
                fragment.refresh();
                selectedCount = fragment.loadFolders().size();
                AppState.instance.clearSelection();
            }
            activity1.updateMenuItems(selectedCount);
            if (activity1.sortButton != null && selectedCount != 0) {
                activity1.sortButton.clearColorFilter();
                activity1.sortButton.setEnabled(true);
            }
        }
    }

    /**
     * Scroll progress and scroll state are ignored; all the work happens in onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
