/*
 * Full-screen dialog that builds a BarcodeScanner on its preview view and requests the CameraX
 * provider, running ScannerStep 14 on the main thread when it arrives and posting ScannerStep 15
 * to the preview. The scanner's listener and the cancel button share one BooleanRef.
 * BarcodeResultHandler reads binding and dismisses this dialog on a result. onDestroyView stops
 * analysis and releases the ML Kit client and executor.
 */
package app.scan;

import app.camera.ScannerStep;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.impl.utils.futures.FutureChain;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LifecycleOwner;

import app.ui2.ItemClickListener;
import app.ui2.PrefsEncryptor;

import com.melsatro.app.R;

import jvm.Checks;
import kotlin.jvm.internal.Ref;

/**
 * DialogFragment hosting the camera preview used for barcode scanning.
 */
public final class ScannerDialogFragment extends DialogFragment {

    public PreviewView previewView;

    public BarcodeScanner scanner;

    /**
     * Never assigned in this class; while it is null, a scan result sets no input text.
     */
    public PrefsEncryptor binding;

    @Override
    public final void onStart() {
        super.onStart();
        // The dialog may be null. In that case the window is not resized.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // The dialog fills the screen in both dimensions.
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Checks.checkParameter("view", view);
        View findViewById = view.findViewById(R.id.preview_view);
        Checks.checkValue("view.findViewById(R.id.preview_view)", findViewById);
        this.previewView = (PreviewView) findViewById;
        View findViewById2 = view.findViewById(R.id.btn_cancel);
        Checks.checkValue("view.findViewById(R.id.btn_cancel)", findViewById2);
        Button button = (Button) findViewById2;
        // One flag object is passed to both the scanner's listener and the cancel button's
        // listener, so both read and write the same value.
        Ref.BooleanRef holder = new Ref.BooleanRef();
        // When getContext() is null no camera is set up, but the cancel button is still wired below.
        if (getContext() != null) {
            // Guards the getViewLifecycleOwner call below, which needs the fragment's view.
            if (this.getView() == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            Context context = requireContext();
            PreviewView preview = this.previewView;
            if (preview == null) {
                Checks.throwUninitialized("previewView");
                throw null;
            }
            // The view's lifecycle owner is passed to the scanner as the lifecycle owner its use
            // cases are bound to.
            LifecycleOwner viewLifecycleOwner = this.getViewLifecycleOwner();
            BarcodeScanner barcodeScanner = new BarcodeScanner(context, preview, viewLifecycleOwner, new ScannerListener(8, this, holder));
            this.scanner = barcodeScanner;
            // The provider arrives asynchronously; the future is stored on the scanner, and
            // ScannerStep 14 is registered to run on the main executor when it completes.
            FutureChain providerFuture = ProcessCameraProvider.getInstance(context);
            barcodeScanner.cameraFuture = providerFuture;
            providerFuture.addListener(new ScannerStep(14, barcodeScanner), ContextCompat.getMainExecutor(context));
            PreviewView preview2 = this.previewView;
            if (preview2 == null) {
                Checks.throwUninitialized("previewView");
                throw null;
            }
            // Queued on the UI thread, so this runs after onViewCreated returns.
            preview2.post(new ScannerStep(15, this));
        }
        // Wired in both cases, with the same flag holder given to the scanner.
        button.setOnClickListener(new ItemClickListener(2, this, holder));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Checks.checkParameter("inflater", layoutInflater);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_scanner, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        BarcodeScanner barcodeScanner = this.scanner;
        if (barcodeScanner != null) {
            // The running flag is cleared before the analyzer, so a result that reaches
            // BarcodeResultHandler afterwards skips the listener and only closes its image.
            if (barcodeScanner.running) {
                barcodeScanner.running = false;
                ImageAnalysis imageAnalysis = barcodeScanner.imageAnalysis;
                if (imageAnalysis != null) {
                    imageAnalysis.clearAnalyzer();
                }
            }
            // Runs even when the scanner was not running. Once shut down, the executor rejects new
            // tasks, so this scanner cannot be used again.
            barcodeScanner.barcodeScanner.close();
            barcodeScanner.executor.shutdown();
        }
    }
}
