/*
 * Holds two callback targets and handles camera binding failures. It logs the exception and, when
 * secondary is a Kotlin BooleanRef, sets that ref to true so the dialog can see the failure.
 */
package app.scan;

import android.util.Log;

/**
 * Listener the barcode scanner reports to: primary is the scanner dialog whose code field takes
 * the decoded text, secondary the result holder it shares with the dialog's cancel button.
 */
public final class ScannerListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ScannerListener(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /** Camera binding failed: the scanner shows no preview and decodes nothing. */
    public void onFailure(Exception e) {
        // Any other type of secondary is left untouched, so the log line is then the only record
        // of the failure.
        Log.e("ScannerListener", "Camera use cases couldn't be bound", e);
        // The dialog's cancel button then schedules another try (PrefsEncryptor.scheduleRetry).
        if (secondary instanceof kotlin.jvm.internal.Ref.BooleanRef) {
            ((kotlin.jvm.internal.Ref.BooleanRef) secondary).element = true;
        }
    }
}
