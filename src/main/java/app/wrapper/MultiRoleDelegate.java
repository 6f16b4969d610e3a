package app.wrapper;

import app.device.LogHelper;
import app.device.CredentialProviders;
import app.device.CredentialSet;
import app.device.StateChecks;
import app.device.AppUtils;
import app.device.NetworkUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraDevice;
import android.media.Image;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.core.impl.X_2;
import androidx.camera.core.impl.Y_2;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Q_2;
import androidx.lifecycle.T_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.extras.CopiedExtras;
import app.extras.ViewModelSpec;
import app.publish.SessionPublisher;
import app.scan.LogFileManager;
import app.ui2.AppState;
import app.ui2.DialogClickListener;
import app.ui2.ManageContext;
import app.ui2.ManageFragment;
import app.ui2.ManageMenuClickListener;
import app.ui2.ManagePublishListener;
import app.ui2.PublishSessionTask;
import app.ui2.SessionDetailFragment;
import async.AsyncTransform;
import async.ChainedFuture;
import async.CombinedFuture;
import async.Futures;
import async.ResultCallback;
import auth.Credentials;
import checks.Checks;
import completer.CompleterAttacher;
import completer.ResultCompleter;
import convert.ArrayConverter;
import convert.CharConverter;
import convert.Converter;
import convert.ConverterFactory;
import convert.StringArrayConverter;
import function.Mapper;
import future.ListenableResult;
import menu.MenuCallback;
import menu.MenuModel;
import nav.NavigationBar;
import profile.InstallResultCallback;
import quirk.ConfigQuirk;
import quirk.DeviceQuirk;
import quirk.QuirkRegistry;
import tasks.DeleteRequest;
import text.StringHelpers;
import xml.tree.EntryIterator;
import xml.tree.NodeQueue;
import xml.tree.NodeStack;
import xml.tree.ParsedXml;

import com.melsatro.app.ManageActivity;
import com.melsatro.app.R;

import java.io.Reader;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.AbstractCollection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import camera.ImageHandle;
import camera.SubmitClickListener;
import camera.SurfaceHandle;

/**
 * One object serves several unrelated callback interfaces. The role field picks the behaviour, and
 * it also fixes the type that target must hold. Each method casts target to the type its role
 * expects, so pairing a role with the wrong target fails with ClassCastException at the first
 * call.
 */
public class MultiRoleDelegate implements EntryIterator, ConverterFactory, T_2, MenuCallback, Y_2, ResultCallback, InstallResultCallback, CompleterAttacher, AsyncTransform {
    // Selects which of the implemented roles this instance serves.
    public final int role;
    public Object target;

    public MultiRoleDelegate(int i, Object target) {
        this.role = i;
        this.target = target;
    }

    @Override
    public Converter forType(Class cls) throws NoSuchMethodException {
        Class componentType = cls.getComponentType();
        if (componentType == Character.TYPE) {
            return new CharConverter(0, componentType);
        }
        if (componentType == Character.class) {
            return new CharConverter(0, componentType);
        }
        if (componentType == String.class) {
            return new StringArrayConverter();
        }
        Converter converter = ((ConverterFactory) this.target).forType(componentType);
        if (converter == null) {
            return null;
        }
        return new ArrayConverter(converter, componentType);
    }

    @Override
    public ListenableResult apply(Object imageProxy) {
        // The mapper runs synchronously on the calling thread. An exception from transform
        // propagates to the caller instead of producing a failed future.
        return Futures.immediateFuture(((Mapper) target).transform(imageProxy));
    }

    /**
     * Role 3 leaves target null. Role 4 stores a namespace-aware pull parser factory. Role 10
     * stores the registered device quirk. Every other role stores a namespace-aware DOM factory.
     * parse() builds a DOM only for role 2 and casts target to the pull factory for every other
     * role, so role 4 is the only other role that parse() can use.
     */
    public MultiRoleDelegate(int role) {
        this.role = role;
        switch (role) {
            case 3:
                return;
            case 4:
                XmlPullParserFactory newInstance = XmlPullParserFactory.newInstance();
                this.target = newInstance;
                newInstance.setNamespaceAware(true);
                return;
            case 10:
                this.target = (DeviceQuirk) QuirkRegistry.INSTANCE.get(DeviceQuirk.class);
                return;
            default:
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                this.target = documentBuilderFactory;
                documentBuilderFactory.setNamespaceAware(true);
                return;
        }
    }

    @Override
    public ParsedXml parse(Reader reader) throws ParserConfigurationException, SAXException, XmlPullParserException {
        try {
            int i = this.role;
            if (i != 2) {
                XmlPullParser newPullParser = ((XmlPullParserFactory) this.target).newPullParser();
                // With a null reader the pull parser is returned without input, and the caller
                // must set input on it before reading.
                if (reader != null) {
                    newPullParser.setInput(reader);
                }
                SessionPublisher sessionPublisher = new SessionPublisher(23);
                sessionPublisher.primary = newPullParser;
                return sessionPublisher;
            }
            InputSource inputSource = new InputSource(reader);
            Document parse = ((DocumentBuilderFactory) this.target).newDocumentBuilder().parse(inputSource);
            LogFileManager logFileManager = new LogFileManager(27, false);
            NodeQueue nodeQueue = new NodeQueue();
            Element documentElement = parse.getDocumentElement();
            // A document without a root element leaves the queue empty rather than failing.
            if (documentElement != null) {
                nodeQueue.offer(documentElement);
                nodeQueue.register(documentElement);
            }
            logFileManager.primary = nodeQueue;
            AbstractCollection nodeStack = new NodeStack(6);
            logFileManager.secondary = nodeStack;
            // The document node is pushed first, so it sits at the bottom of the stack below
            // anything added later.
            nodeStack.add(parse);
            return logFileManager;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public MultiRoleDelegate(CameraDevice cameraDevice, Handler handler) {
        // Only the API 28+ path rejects a null camera device here; the older path wraps the
        // handler without checking the device.
        this.role = 1;
        if (Build.VERSION.SDK_INT >= 28) {
            this.target = new CameraDeviceApi28(Objects.requireNonNull(cameraDevice), null);
        } else {
            this.target = new CameraDeviceBase(cameraDevice, new HandlerHolder(handler));
        }
    }

    @Override
    public androidx.camera.core.impl.u_2 p() {
        return (androidx.camera.core.impl.u_2) this.target;
    }

    public MultiRoleDelegate(Context context) {
        this.role = 7;
        // Mode 0 is private to this app.
        this.target = context.getSharedPreferences("refresh_activity_prefs", 0);
    }

    public MultiRoleDelegate(X_2 quirks) {
        this.role = 9;
        ConfigQuirk configQuirk = (ConfigQuirk) quirks.c(ConfigQuirk.class);
        // Without the quirk, target stays null, and users of this role must handle that.
        if (configQuirk == null) {
            this.target = null;
        } else {
            this.target = configQuirk.value;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuModel menuModel, MenuItem menuItem) {
        NavigationBar navigationBar = (NavigationBar) this.target;
        ManageContext manageActivityRef = (ManageContext) navigationBar.itemSelectedListener;
        // The bottom-navigation listener's own handler; false when no listener is set.
        return manageActivityRef != null && manageActivityRef.handleMenuItem(menuItem);
    }

    public MultiRoleDelegate(ViewModelSpec[] viewModelSpecArr) {
        this.role = 6;
        Checks.checkNotNull("initializers", viewModelSpecArr);
        this.target = viewModelSpecArr;
    }

    @Override
    public void onSuccess(Object obj) {
        switch (this.role) {
            case 14:
                Void ignored = (Void) obj;
                return;
            case 15:
                Void unused = (Void) obj;
                return;
            default:
                Surface surface = (Surface) obj;
                synchronized (((SubmitClickListener) this.target).lock) {
                    ((SubmitClickListener) this.target).output.deliver(1, surface);
                    return;
                }
        }
    }

    @Override
    public void onMenuModeChange(MenuModel menuModel) {
    }

    @Override
    public void onResultReceived(int i, Serializable serializable) {
        String str;
        switch (i) {
            case 1:
                str = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                str = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                str = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                str = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                str = "RESULT_PARSE_EXCEPTION";
                break;
            case 9:
            default:
                str = "";
                break;
            case 10:
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        if (i != 6 && i != 7 && i != 8) {
            Log.d("ProfileInstaller", str);
        } else {
            Log.e("ProfileInstaller", str, (Throwable) serializable);
        }
        ((ProfileInstallReceiver) this.target).setResultCode(i);
    }

    @Override
    public void onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public Q_2 n(Class cls, CopiedExtras copiedExtras) {
        Q_2 Fragment = null;
        for (ViewModelSpec viewModelSpec : (ViewModelSpec[]) this.target) {
            if (Checks.areEqual(viewModelSpec.modelClass, cls)) {
                Object invoke = viewModelSpec.initializer.invoke(copiedExtras);
                if (invoke instanceof Q_2) {
                    Fragment = (Q_2) invoke;
                } else {
                    Fragment = null;
                }
            }
        }
        if (Fragment != null) {
            return Fragment;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(cls.getName()));
    }

    @Override
    public void onFailure(Throwable th) {
        try {
            switch (this.role) {
                case 14:
                    ((SurfaceHandle) this.target).close();
                    return;
                case 15:
                    ((ImageHandle) this.target).close();
                    return;
                default:
                    // The tag is cut to 23 characters, the limit older Android versions enforce
                    // for log tags.
                    LogHelper.error("ProcessingSurfaceTextur", "Failed to extract Listenable<Surface>.", th);
                    return;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public String attachCompleter(ResultCompleter resultCompleter) {
        switch (this.role) {
            case 19:
                ChainedFuture chainedFuture = (ChainedFuture) this.target;
                StateChecks.checkState("The result can only set once!", chainedFuture.completer == null);
                chainedFuture.completer = resultCompleter;
                return "FutureChain[" + chainedFuture + "]";
            default:
                CombinedFuture combinedFuture = (CombinedFuture) this.target;
                StateChecks.checkState("The result can only set once!", combinedFuture.collector == null);
                combinedFuture.collector = resultCompleter;
                return "ListFuture[" + this + "]";
        }
    }

    /**
     * The three plane accessors synchronize on this delegate, not on the plane.
     */
    public synchronized int getPixelStride2() {
        return ((Image.Plane) this.target).getPixelStride();
    }

    public synchronized int getRowStride2() {
        return ((Image.Plane) this.target).getRowStride();
    }

    public synchronized ByteBuffer getBuffer2() {
        return ((Image.Plane) this.target).getBuffer();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
