/*
 * Click handler for two dialogs, chosen by mode. Mode 0 writes a copy of a comma-separated file
 * beside the original with some fields zeroed, then hands a DeferredTask of kind 3 to the
 * activity's executor. The other mode reads a name from an EditText: a blank name clears the
 * selection and refreshes the current fragment, and anything else starts DeferredAction kind 5 on
 * a new single-thread executor.
 */
package app.ui2;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.camera.DeferredTask;
import app.callback.ProgressCallback;

import com.melsatro.app.ManageActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executors;

public class RenameHolder implements View.OnClickListener {
    /**
     * Holds a ManageActivity in mode 0 and a ManageContext otherwise.
     */
    public final Object target;
    /**
     * Holds the source File in mode 0 and the Dialog to dismiss otherwise.
     */
    public final Object dialogOrFile;
    /**
     * In mode 0 it is passed to DeferredTask as a String; otherwise it is the EditText holding the
     * new name.
     */
    public final Object payload;
    public final Serializable callback;
    public final Object listener;
    public final int mode;
    /** Names the rename job (DeferredAction kind 5) reads: callback, listener, payload and target. */
    public final Object oldName;
    public final Object newName;
    public final Object nameInput;
    public final Object context;

    public RenameHolder(Object target,
                 Object dialogOrFile,
                 Object payload,
                 Serializable callback,
                 Object listener,
                 int mode) {
        this.mode = mode;
        this.target = target;
        this.dialogOrFile = dialogOrFile;
        this.payload = payload;
        this.callback = callback;
        this.listener = listener;
        // These four are the same objects as callback, listener, payload and target, stored again
        // under the names the rename job uses.
        this.oldName = callback;
        this.newName = listener;
        this.nameInput = payload;
        this.context = target;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                ManageActivity activity = (ManageActivity)target;
                activity.progressDialog.dismiss();

                File originalFile = (File)dialogOrFile;
                // The copy always goes to PublishToCloud.try in the source file's folder, and
                // FileWriter truncates any earlier content.
                File modifiedFile = new File(originalFile.getParent(), "PublishToCloud.try");

                try {
                    String line;
                    if (!modifiedFile.exists()) {
                        // If the file doesn't exist, create it
                        modifiedFile.createNewFile();
                    }
                    BufferedReader reader = new BufferedReader(new FileReader(originalFile));
                    BufferedWriter writer = new BufferedWriter(new FileWriter(modifiedFile));
                    while ((line = reader.readLine()) != null) {
                        // Clear fields 3 and 6 on every line that is not a batch header
                        String[] parts = line.split(",");
                        // Only lines with eight or more fields keep their text. FtBatch lines pass
                        // unchanged, and the others get fields 3 and 6 set to 0, so
                        // a,b,c,5,d,e,9,f becomes a,b,c,0,d,e,0,f. Shorter lines are written as
                        // empty lines.
                        if (parts.length > 7) {
                            if(parts[0].equals("FtBatch"))
                                writer.write(line);
                            else {
                                parts[3] = "0";
                                parts[6] = "0";
                                writer.write(String.join(",", parts));
                            }
                        }
                        writer.newLine();  // Terminate each line, including skipped ones
                    }
                    reader.close();
                    writer.close();
                } catch (IOException e) {
                    // An I/O error is only printed, and the DeferredTask below is queued either
                    // way.
                    e.printStackTrace();
                }
                // Here payload, callback and listener must be a String, a TransferKind and a
                // ProgressCallback, or these casts throw.
                activity.executor.execute(new DeferredTask(this,(String)payload, (TransferKind)callback,(ProgressCallback)listener, 3));
                return;
            }

            default:
                ((Dialog)dialogOrFile).dismiss();
                EditText editText = (EditText)payload;
                // A null EditText skips this check and goes to the rename job; text made only of
                // whitespace counts as blank.
                if (editText != null && editText.getText().toString().trim().isEmpty()) {
                    AppState appState = AppState.INSTANCE;
                    appState.selectedFolders.clear();
                    if (!((ManageContext)target).activity.sessionFragments.isEmpty()) {
                        ManageActivity activity = ((ManageContext)target).activity;
                        ManageFragment fragment = (ManageFragment) activity.sessionFragments.get(activity.currentIndex);
                        fragment.refresh();
                    }// Refresh the current fragment
                }
                else {
                    // Each such click creates a new single-thread executor for the rename job.
                    Executors.newSingleThreadExecutor().execute(new DeferredAction(5, this));
                }
                return;
        }
    }
}
