package app.scan;

import app.camera.MapIterator;
import app.camera.MultiCallback;
import app.camera.SessionCallback;

import app.device.PermissionChecker;
import app.device.MainExecutors;
import app.device.SubmitClickListener;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.P_2;
import androidx.fragment.app.n_2;

import app.publish.SessionPublisher;

import app.ui2.ItemClickListener;
import app.ui2.PrefsEncryptor;

import app.wrapper.MultiRoleDelegate;

import capture.CameraController;
import capture.CameraState;
import capture.ProviderOptions;

import com.melsatro.app.R;

import concurrent.TaskExecutor;

import futures.FutureChain;
import async.Futures;

import jvm.Checks;
import jvm.ResultHolder;

import pending.PendingResult;

/**
 * DialogFragment hosting the camera preview used for barcode scanning.
 */
public final class ScannerDialogFragment extends n_2 {

    public PreviewView previewView;

    public BarcodeScanner scanner;

    public PrefsEncryptor binding;

    @Override
    public final void A() {
        super.A();
        // E0 may be null. In that case the window is not resized.
        Dialog dialog = this.E0;
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                // -1 is MATCH_PARENT, so the dialog fills the screen in both dimensions.
                dialogWindow.setLayout(-1, -1);
            }
        }
    }

    @Override
    public final void C(View view, Bundle savedInstanceState) {
        Checks.checkParameter("view", view);
        View findViewById = view.findViewById(R.id.preview_view);
        // The layout must contain preview_view and btn_cancel, otherwise these checks fail.
        Checks.checkValue("view.findViewById(R.id.preview_view)", findViewById);
        this.previewView = (PreviewView) findViewById;
        View findViewById2 = view.findViewById(R.id.btn_cancel);
        Checks.checkValue("view.findViewById(R.id.btn_cancel)", findViewById2);
        Button button = (Button) findViewById2;
        // The same holder is shared by the publisher and the cancel listener.
        ResultHolder holder = new ResultHolder();
        // When k() is null no camera is set up, but the cancel button is still wired below.
        if (k() != null) {
            if (this.o0 == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            Context context = I();
            PreviewView preview = this.previewView;
            if (preview == null) {
                Checks.throwUninitialized("previewView");
                throw null;
            }
            // o0 is passed to the scanner as the lifecycle owner its use cases are bound to. It
            // must be non-null.
            P_2 viewLifecycleOwner = this.o0;
            if (viewLifecycleOwner == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            BarcodeScanner barcodeScanner = new BarcodeScanner(context, preview, viewLifecycleOwner, new SessionPublisher(8, this, holder));
            this.scanner = barcodeScanner;
            androidx.camera.lifecycle.c provider = androidx.camera.lifecycle.c.e;
            Object lock;
            lock = provider.a;
            PendingResult providerFuture;
            // Check-and-create happens under provider.a, so concurrent callers share one future.
            // The first caller stores it in provider.b, and later calls reuse it.
            synchronized (lock) {
                providerFuture = provider.b;
                if (providerFuture == null) {
                    ProviderOptions options = new ProviderOptions(context);
                    providerFuture = SubmitClickListener.toFuture(new SessionCallback(1, provider, options));
                    provider.b = providerFuture;
                }
            }
            MultiCallback callback = new MultiCallback(2, context);
            TaskExecutor executor = MainExecutors.executor();
            FutureChain transform = Futures.transform(providerFuture, new MultiRoleDelegate(20, callback), executor);
            // cameraFuture is set before the listener is added, so the listener sees it even if
            // the future is already done.
            barcodeScanner.cameraFuture = transform;
            // The listener runs on the main executor of context.
            transform.addListener(new MapIterator(14, barcodeScanner), PermissionChecker.getMainExecutor(context));
            PreviewView preview2 = this.previewView;
            if (preview2 == null) {
                Checks.throwUninitialized("previewView");
                throw null;
            }
            // Queued on the UI thread, so this runs after C returns.
            preview2.post(new MapIterator(15, this));
        }
        button.setOnClickListener(new ItemClickListener(2, this, holder));
    }

    @Override
    public final View s(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        Checks.checkParameter("inflater", layoutInflater);
        // With attachToRoot false the inflated view itself is returned. The parent is not returned
        // and the view is not attached here.
        return layoutInflater.inflate(R.layout.fragment_scanner, viewGroup, false);
    }

    @Override
    public final void u() {
        super.u();
        BarcodeScanner barcodeScanner = this.scanner;
        if (barcodeScanner != null) {
            // The camera is stopped only when the scanner is running. Close and shutdown below
            // always run.
            if (barcodeScanner.running) {
                barcodeScanner.running = false;
                CameraController cameraController = barcodeScanner.cameraController;
                if (cameraController != null) {
                    // Locks are taken controller first, then camera. Any other path taking both
                    // must use the same order.
                    synchronized (cameraController.lock) {
                        androidx.camera.core.a_2 camera = cameraController.camera;
                        synchronized (camera.R) {
                            camera.d();
                            camera.A = null;
                            camera.G = null;
                        }
                        // The state change and release happen only if something is pending.
                        // pending is cleared either way.
                        if (cameraController.pending != null) {
                            cameraController.state = CameraState.INACTIVE;
                            cameraController.release();
                        }
                        cameraController.pending = null;
                    }
                }
            }
            barcodeScanner.barcodeScanner.close();
            // shutdown accepts no new tasks and lets already submitted ones finish.
            barcodeScanner.executor.shutdown();
        }
    }
}
