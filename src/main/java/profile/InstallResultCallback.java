/*
 * Implementers receive a result code with serializable data, and a separate diagnostic notice.
 */
package profile;

import java.io.Serializable;

/** Result of a profile install (library ProfileInstaller.DiagnosticsCallback). */
public interface InstallResultCallback {
    void onResultReceived(int code, Serializable data);

    void onDiagnosticReceived();
}
