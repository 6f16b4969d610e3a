package app.scan;

import app.publish.SessionPublisher;

import java.util.List;

import app.ui2.CodeEntryHost;
import app.ui2.PrefsEncryptor;

import barcode.BarcodeItem;

import capture.FrameImageProxy;
import capture.ImageProxy;

import functions.RowFormatter;

import jvm.Checks;
import jvm.FunctionBase;

import result.VoidResult;

/**
 * Processes the list of detected barcodes. While the scanner is running, the raw value of
 * the first barcode is put into the code input, the retry counter is reset and the scanner
 * dialog is dismissed. The image is always closed.
 */
public final class BarcodeResultHandler extends FunctionBase implements RowFormatter {

    public final BarcodeScanner scanner;

    public final ImageProxy imageProxy;

    public BarcodeResultHandler(BarcodeScanner scanner, FrameImageProxy imageProxy) {
        super(1);
        this.scanner = scanner;
        this.imageProxy = imageProxy;
    }

    @Override
    public final Object invoke(Object obj) {
        List<BarcodeItem> list = (List) obj;
        Checks.checkValue("barcodes", list);
        // Barcodes that arrive after the scanner stops are ignored, but the frame is still closed
        // below.
        if (!list.isEmpty() && this.scanner.running) {
            SessionPublisher sessionPublisher = this.scanner.listener;
            // Fails fast with NullPointerException if listener is null.
            sessionPublisher.getClass();
            if (!list.isEmpty()) {
                // Only the first barcode is used. A null raw value is entered as empty text.
                String rawValue = list.get(0).value.getRawValue();
                if (rawValue == null) {
                    rawValue = "";
                }
                // This cast requires the publisher's primary to be a ScannerDialogFragment.
                ScannerDialogFragment scannerDialogFragment = (ScannerDialogFragment) sessionPublisher.primary;
                PrefsEncryptor prefsEncryptor = scannerDialogFragment.binding;
                // Without a binding the input is left unchanged, but P still runs.
                if (prefsEncryptor != null) {
                    CodeEntryHost codeEntryHost = (CodeEntryHost) prefsEncryptor.owner;
                    codeEntryHost.retryCount = 0;
                    codeEntryHost.codeInput.setText(rawValue);
                }
                scannerDialogFragment.P(false, false);
            }
        }
        // This is reached on every normal return, so each frame is closed exactly once here.
        this.imageProxy.close();
        return VoidResult.INSTANCE;
    }
}
