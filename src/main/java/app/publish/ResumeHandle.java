/*
 * Records the user's choice from a prompt: the boolean goes into a caller-shared one-element
 * array, and AppState.resumeAnswered is raised.
 */
package app.publish;

import android.app.Activity;

import app.ui2.AppState;

/**
 * Receives the answer of the "resume publishing?" prompt: stores it in resumeRequested[0], which
 * the Manage screen reads after publishing, and releases the publisher waiting for it.
 */
public final class ResumeHandle {
    public final Activity activity;
    public final boolean[] resumeRequested;

    public ResumeHandle(Activity activity, boolean[] resumeRequested) {
        this.activity = activity;
        this.resumeRequested = resumeRequested;
    }

    public void onResumeChoice(boolean resume) {
        // The array needs at least one element; an empty one throws here, before the flag is set.
        resumeRequested[0] = resume;
        AppState.resumeAnswered = true;
    }
}
