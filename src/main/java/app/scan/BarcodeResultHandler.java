package app.scan;

import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;

import app.ui2.PrefsEncryptor;
import app.ui2.SelectionFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import jvm.Checks;
import kotlin.jvm.internal.Lambda;

/**
 * Processes the list of detected barcodes. While the scanner is running, the raw value of
 * the first barcode is put into the code input, the retry counter is reset and the scanner
 * dialog is dismissed. The image is always closed.
 */
public final class BarcodeResultHandler extends Lambda implements Function1 {

    public final BarcodeScanner scanner;

    public final ImageProxy imageProxy;

    public BarcodeResultHandler(BarcodeScanner scanner, ImageProxy imageProxy) {
        super(1);
        this.scanner = scanner;
        this.imageProxy = imageProxy;
    }

    @Override
    public final Object invoke(Object obj) {
        List<Barcode> list = (List) obj;
        Checks.checkValue("barcodes", list);
        // Barcodes that arrive after the scanner stops are ignored, but the frame is still closed
        // below.
        if (!list.isEmpty() && this.scanner.running) {
            ScannerListener listener = this.scanner.listener;
            // Fails fast with NullPointerException if listener is null.
            listener.getClass();
            if (!list.isEmpty()) {
                // Only the first barcode is used. A null raw value is entered as empty text.
                String rawValue = list.get(0).getRawValue();
                if (rawValue == null) {
                    rawValue = "";
                }
                // This cast requires the listener's primary to be a ScannerDialogFragment.
                ScannerDialogFragment scannerDialogFragment = (ScannerDialogFragment) listener.primary;
                PrefsEncryptor prefsEncryptor = scannerDialogFragment.binding;
                // Without a binding the input is left unchanged, but the dialog is still dismissed.
                if (prefsEncryptor != null) {
                    SelectionFragment codeEntryHost = (SelectionFragment) prefsEncryptor.owner;
                    codeEntryHost.retryCount = 0;
                    codeEntryHost.codeInput.setText(rawValue);
                }
                scannerDialogFragment.dismiss();
            }
        }
        // This is reached on every normal return, so each frame is closed exactly once here.
        this.imageProxy.close();
        return Unit.INSTANCE;
    }
}
