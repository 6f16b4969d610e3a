/*
 * Process-wide singleton of mutable UI state: the folder names selected in the manage list,
 * per-key suggestion lists with a shared prefix, and flags such as needsRefresh. INSTANCE is built
 * once in the static block, and instance is assigned after it, so both name the same object.
 */
package app.ui2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.config.AppPaths;
import app.text.PathJoiner;
import app.validation.EmptyValidator;

public final class AppState {
    public static final AppState INSTANCE;

    /**
     * The base directory joined with /Captured, set once at class load.
     */
    public String rootPath;
    /**
     * Selected folder names; toggleSelection adds or removes one name at a time.
     */
    public HashSet selectedFolders;
    public boolean ready;
    public boolean loading;
    public HashMap suggestionsByQuery;
    public HashMap pendingResults;
    /**
     * For each key, the text before the key that every query added so far shares, or null once two
     * queries disagree.
     */
    public HashMap prefixesByQuery;
    public boolean needsRefresh;
    /** Set by the resume prompt's answer; the publisher waits on it from its worker thread. */
    public static volatile boolean resumeAnswered;

    static {
        AppState state = new AppState();
        state.selectedFolders = new HashSet();
        new HashSet();
        state.suggestionsByQuery = new HashMap();
        state.pendingResults = new HashMap();
        new HashMap();
        state.prefixesByQuery = new HashMap();
        state.needsRefresh = false;
        state.loading = false;
        state.ready = false;
        // Built from AppPaths.baseDir when the class loads.
        state.rootPath = PathJoiner.join(new StringBuilder(), AppPaths.baseDir, "/Captured");
        INSTANCE = state;
    }

    public final void clearSelection() {
        this.selectedFolders.clear();
    }

    /**
     * Flips membership, so toggling the same name twice leaves the set as it was.
     */
    public final void toggleSelection(String folder) {
        HashSet selected = this.selectedFolders;
        if (selected.contains(folder)) {
            selected.remove(folder);
        } else {
            selected.add(folder);
        }
    }

    public final void addSuggestion(String key, String query) {
        HashMap suggestions = this.suggestionsByQuery;
        // The first use of a key creates its list and a null prefix placeholder.
        if (!suggestions.containsKey(key)) {
            suggestions.put(key, new ArrayList());
            this.prefixesByQuery.put(key, null);
        }
        // A key mapped to null gets no list entry and no prefix.
        if (suggestions.get(key) == null) {
            return;
        }
        ((List) suggestions.get(key)).add(new EmptyValidator(14));
        int index = query.indexOf(key);
        // The prefix is the text before the first occurrence of key: key ab in query xxab gives
        // xx, while a key at position 0 or absent (-1) gives an empty string.
        String prefix = index > 0 ? query.substring(0, index) : "";
        HashMap prefixes = this.prefixesByQuery;
        String existing = (String) prefixes.get(key);
        // Null reads as unset, so the first query sets the prefix, a different prefix clears it to
        // null, and the query after that sets it afresh.
        if (existing == null) {
            prefixes.put(key, prefix);
        } else if (!prefix.equals(existing)) {
            prefixes.put(key, null);
        }
    }

    /** The same singleton under the name some callers use; set after the static block above. */
    public static final AppState instance = INSTANCE;
}
