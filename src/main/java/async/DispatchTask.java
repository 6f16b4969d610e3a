/*
 * Runs one of many small jobs, chosen by type in a single switch in run(), with target and arg as
 * the two operands cast to whatever that case needs. The jobs include delivering a finished future
 * to a ResultCallback, moving results and failures into completion sources and listeners under a
 * lock, draining a task queue in batches, cleaning up after collected references, and guarding a
 * task so only one thread runs it. Others count down to a teardown, repost the task for swipe
 * settling, update camera frame rate statistics and rewrite a dialog message. Throwables that
 * escape a case leave run() unwrapped through rethrow.
 */
package async;

import B2.o_2;

import F2.q_2;
import F2.r_2;
import F2.s_2;

import K1.m_2;
import K1.v_2;

import L1.G_2;
import L1.u_2;

import V2.n_2;

import Y1.I5;
import Y1.K5;
import Y1.V5;
import Y1.a0;
import Y1.f8;
import Y1.n5;

import app.ui2.FpsLabelUpdater;
import app.ui2.ManageClickListener;
import app.ui2.PrefsEncryptor;

import android.app.Application;
import android.app.job.JobParameters;
import android.graphics.Typeface;
import android.media.Image;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Consumer;
import androidx.customview.widget.ViewDragHelper;

import com.melsatro.app.CameraActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import behavior.SwipeDismissBehavior;

import d2.j_2;
import d2.k_2;

import f0.P_2;

import java.lang.ref.ReferenceQueue;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runnable whose behaviour is selected by {@code type}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Fixed at construction, so each instance always runs the same case.
     */
    public final int type;
    /**
     * Not final because the queue-draining case replaces it with the next task to run.
     */
    public Object target;
    public final Object arg;

    public DispatchTask(int type, Object target, Object arg) {
        this.type = type;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Fills the same fields as the first constructor, with arg and target given in the other
     * order; the boolean is not used.
     */
    public DispatchTask(Object arg, Object target, int type, boolean ignored) {
        this.type = type;
        this.arg = arg;
        this.target = target;
    }

    /**
     * Always type 24: arg is the behavior whose drag helper is polled, and target is the view the
     * task reposts itself on.
     */
    public DispatchTask(SwipeDismissBehavior behavior, View view, boolean ignored) {
        this.type = 24;
        this.arg = behavior;
        this.target = view;
    }

    /**
     * Takes the exception from target and hands it to the listener in arg.D, holding arg.C's
     * monitor for both the read and the call; with no listener nothing happens, not even the read
     * of the exception.
     */
    private final void setFailure() {
        synchronized (((j_2) this.arg).C) {
            d2.d_2 failureListener = (d2.d_2) ((j_2) this.arg).D;
            if (failureListener != null) {
                Exception exception = ((k_2) this.target).c();
                u_2.e(exception);
                failureListener.r(exception);
            }
        }
    }

    /**
     * Works like setFailure but passes target's d() value to arg.D as a d2.e_2; nothing happens
     * when arg.D is null.
     */
    private final void setResult() {
        synchronized (((j_2) this.arg).C) {
            d2.e_2 completeListener = (d2.e_2) ((j_2) this.arg).D;
            if (completeListener != null) {
                completeListener.i(((k_2) this.target).d());
            }
        }
    }

    @Override
    public final void run() {
        try {
            // Only cases 8 and 10 use loopCount: as a success flag in 8 and as a run counter in
            // 10.
            int loopCount = 0;
            switch (type) {
                case 0:
                    // Futures.addCallback builds this case with the future as target and the
                    // callback as arg.
                    ResultCallback callback = (ResultCallback) arg;
                    Object value;
                    // Failures from getDone() go to onFailure(): ExecutionException is unwrapped to
                    // its cause, and runtime exceptions and errors are passed as they are.
                    try {
                        value = Futures.getDone((Future) target);
                    } catch (ExecutionException e) {
                        callback.onFailure(e.getCause());
                        return;
                    } catch (RuntimeException | Error e) {
                        callback.onFailure(e);
                        return;
                    }
                    // onSuccess() is called outside the try, so an exception thrown by onSuccess() is
                    // not routed to onFailure().
                    callback.onSuccess(value);
                    return;

                // Ends the job in arg with wantsReschedule false, so the platform does not
                // schedule it again.
                case 1: {
                    int i = JobInfoSchedulerService.A;
                    ((JobInfoSchedulerService) target).jobFinished((JobParameters) arg, false);
                    return;
                }
                case 2: {
                    // Removes the text watcher held at arg.b.d from the edit text in target; cases
                    // 4 and 5 do the same with other holder types.
                    B2.a_2 watcher = ((B2.h_2) ((B2.d_2) arg).b).d;
                    ((EditText) target).removeTextChangedListener(watcher);
                    return;
                }
                case 3: {
                    AutoCompleteTextView view = (AutoCompleteTextView) target;
                    B2.k_2 holder = (B2.k_2) arg;
                    // The popup state is read once, then both passed to g() and stored in i, so
                    // the two stay equal.
                    boolean popupShowing = view.isPopupShowing();
                    ((o_2) holder.B).g(popupShowing);
                    ((o_2) holder.B).i = popupShowing;
                    return;
                }
                case 4: {
                    B2.k_2 watcher = ((o_2) ((B2.d_2) arg).b).d;
                    ((AutoCompleteTextView) target).removeTextChangedListener(watcher);
                    return;
                }
                case 5: {
                    B2.k_2 watcher = ((B2.u_2) ((B2.d_2) arg).b).d;
                    ((EditText) target).removeTextChangedListener(watcher);
                    return;
                }
                case 6: {
                    s_2 updater = (s_2) target;
                    L2.a_2 provider = (L2.a_2) arg;
                    // The provider may be set only while b still holds F2.g_2.c; a second call
                    // finds b changed and throws.
                    if (updater.b != F2.g_2.c) {
                        throw new IllegalStateException(
                                "provide() can be called only once.");
                    }
                    // a is taken and cleared and b is set in one synchronized block, so code that
                    // locks updater sees either both old values or both new ones.
                    r_2 iterator;
                    synchronized (updater) {
                        iterator = updater.a;
                        updater.a = null;
                        updater.b = provider;
                    }
                    iterator.getClass();
                    return;
                }
                case 7: {
                    q_2 collector = (q_2) target;
                    L2.a_2 provider = (L2.a_2) arg;
                    // While collector.b is null, providers are queued in a without being called;
                    // once b exists, each new provider is called at once and its value is added to
                    // b.
                    synchronized (collector) {
                        if (collector.b == null) {
                            collector.a.add(provider);
                        } else {
                            collector.b.add(provider.get());
                        }
                    }
                    return;
                }
                case 8: {
                    E.e_2 connector = (E.e_2) arg;
                    // If no client is stored under the connector's key, the case does nothing.
                    m_2 client = (m_2) ((K1.c) connector.f).j.get((K1.a_2) connector.c_2);
                    if (client != null) {
                        I1.a_2 connectionResult = (I1.a_2) target;
                        // A value of 0 in connectionResult.B sets loopCount to 1 and takes the
                        // success branch; any other value is passed to client.p as it is.
                        if (connectionResult.B == 0) {
                            loopCount = 1;
                        }
                        if (loopCount != 0) {
                            connector.a = true;
                            J1.c client2 = (J1.c) connector.b;
                            // When j() is false, l() gets a null accessor and the client's own
                            // g(). A SecurityException there is logged and passed to i() with the
                            // same message, and client.p gets a new I1.a_2(10).
                            if (client2.j()) {
                                if (connector.a) {
                                    L1.e_2 accountAccessor = (L1.e_2) connector.d;
                                    if (accountAccessor != null) {
                                        client2.l(accountAccessor, (Set) connector.e);
                                    }
                                }
                            } else {
                                try {
                                    client2.l(null, client2.g());
                                } catch (SecurityException e2) {
                                    Log.e("GoogleApiManager", "Failed to get service from broker. ", e2);
                                    client2.i("Failed to get service from broker.");
                                    client.p(new I1.a_2(10), null);
                                }
                            }
                        } else {
                            client.p(connectionResult, null);
                        }
                    }
                    return;
                }
                case 9: {
                    c2.h_2 holder = (c2.h_2) target;
                    I1.a_2 connectionResult = holder.B;
                    L1.e_2 accountAccessor;
                    // Each of the four return paths in this case ends with resultCallback.g.h(),
                    // preceded by h.o() on the three failure paths.
                    boolean success = connectionResult.B == 0;
                    v_2 resultCallback = (v_2) arg;
                    if (!success) {
                        resultCallback.h.o(connectionResult);
                        resultCallback.g.h();
                        return;
                    }
                    L1.q_2 response = holder.C;
                    u_2.e(response);
                    I1.a_2 resolveResult = response.C;
                    // The outer code can be 0 while the response's own C carries a nonzero code;
                    // that case is logged and handled as a failure with that inner result.
                    if (resolveResult.B != 0) {
                        String resolveText = String.valueOf(resolveResult);
                        Exception exception = new Exception();
                        Log.wtf("SignInCoordinator",
                                "Sign-in succeeded with resolve account failure: ".concat(resolveText), exception);
                        resultCallback.h.o(resolveResult);
                        resultCallback.g.h();
                        return;
                    }
                    E.e_2 ctx = resultCallback.h;
                    accountAccessor = null;
                    IBinder accountBinder = response.B;
                    if (accountBinder != null) {
                        int ii = L1.a_2.b;
                        // Follows the usual Binder pattern: an object in the same process is used
                        // directly, otherwise G_2 wraps the binder as a proxy.
                        IInterface iInterface = accountBinder.queryLocalInterface(
                                "com.google.android.gms.common.internal.IAccountAccessor");
                        L1.e_2 proxy = iInterface instanceof L1.e_2 ?
                                (L1.e_2) iInterface :
                                new G_2(accountBinder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                        accountAccessor = proxy;
                    }
                    ctx.getClass();
                    Set scopes = resultCallback.e;
                    // A missing accessor or scope set fails with a new I1.a_2(4) instead of
                    // continuing.
                    if (accountAccessor == null || scopes == null) {
                        Exception exception = new Exception();
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess",
                                exception);
                        ctx.o(new I1.a_2(4));
                        resultCallback.g.h();
                        return;
                    }
                    // Accessor and scopes are stored on ctx whether or not ctx.a is set; l() is
                    // called now only when it is.
                    ctx.d = accountAccessor;
                    ctx.e = scopes;
                    if (ctx.a) {
                        ((J1.c) ctx.b).l(accountAccessor, scopes);
                    }
                    resultCallback.g.h();
                    return;
                }
                case 10: {
                    // Runs queued tasks in a row; after 16 of them yields to the dispatcher if it asks for it.
                    N3.e_2 executor;
                    L3.j_2 dispatcher;
                    while (true) {
                        // An exception from a task goes to L3.u_2.b and does not stop the loop.
                        try {
                            ((Runnable) this.target).run();
                        } catch (Throwable failure) {
                            L3.u_2.b(u3.h_2.A, failure);
                        }
                        executor = (N3.e_2) arg;
                        Runnable next = executor.k();
                        if (next == null) {
                            return;
                        }
                        this.target = next;
                        // The next task is stored in target before the check, so when
                        // dispatcher.g() is true the pending task goes to dispatcher.f inside this
                        // object. When it is false loopCount is not reset, so g() is asked again
                        // after every further task.
                        if (++loopCount < 16) {
                            continue;
                        }
                        dispatcher = executor.C;
                        if (dispatcher.g()) {
                            break;
                        }
                    }
                    dispatcher.f(executor, this);
                    return;
                }
                case 11:
                    ((U.f) target).A = arg;
                    return;
                case 12:
                    ((Application) target).unregisterActivityLifecycleCallbacks((U.f) arg);
                    return;
                case 13:
                    Object recreator = target;
                    Object requester = arg;
                    try {
                        // U.g_2.d takes a third argument, the reason string; when it is null, the
                        // two-argument U.g_2.e is invoked instead on the same receiver.
                        Method performStop = U.g_2.d;
                        if (performStop != null) {
                            performStop.invoke(recreator, requester, Boolean.FALSE, "AppCompat recreation");
                        } else {
                            U.g_2.e.invoke(recreator, requester, Boolean.FALSE);
                        }
                    } catch (RuntimeException e3) {
                        // Only a plain RuntimeException whose message starts with "Unable to stop"
                        // propagates. Subclasses and other messages are dropped without logging.
                        // Any other Throwable, including the InvocationTargetException that
                        // Method.invoke uses to wrap failures of the called method, is logged and
                        // dropped.
                        if (e3.getClass() == RuntimeException.class &&
                                e3.getMessage() != null &&
                                e3.getMessage().startsWith("Unable to stop")) {
                            throw e3;
                        }
                    } catch (Throwable e4) {
                        Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e4);
                    }
                    return;
                case 14: {
                    ReferenceQueue refQueue = (ReferenceQueue) target;
                    Set<V2.m_2> active = (Set<V2.m_2>) arg;
                    // The loop blocks in remove() and checks active only after each dequeued
                    // reference, so it ends once a cleanup leaves active empty; an interrupt is
                    // ignored and waiting resumes.
                    while (!active.isEmpty()) {
                        try {
                            V2.m_2 reference = (V2.m_2) refQueue.remove();
                            // b runs only for a reference still present in its own set a, which
                            // removal takes it out of, and the reference is cleared before b runs.
                            if (reference.a.remove(reference)) {
                                reference.clear();
                                reference.b.run();
                            }
                        } catch (InterruptedException ignored) {
                        }
                    }
                    return;
                }
                case 15:
                    Callable<?> callable = (Callable<?>) target;
                    d2.g_2 taskCompletionSource = (d2.g_2) arg;
                    Object result;
                    // An R2.a_2 from the callable goes to a.g as it is, and any other Exception is
                    // wrapped in a new R2.a_2. An Error is not caught here; it leaves through
                    // rethrow without completing the source.
                    try {
                        result = callable.call();
                    } catch (R2.a_2 e6) {
                        taskCompletionSource.a.g(e6);
                        return;
                    } catch (Exception e7) {
                        R2.a_2 facingException = new R2.a_2(
                                "Internal error has occurred when executing ML Kit tasks", e7);
                        taskCompletionSource.a.g(facingException);
                        return;
                    }
                    taskCompletionSource.a.h(result);
                    return;
                case 16: {
                    b3.e_2 loader = (b3.e_2) this.target;
                    d2.g_2 completionSource = (d2.g_2) this.arg;
                    // b counts the calls still expected, and going below zero throws. Example:
                    // with b at 2, the first call leaves 1 and only clears and completes; the
                    // second reaches 0 and also runs the teardown below.
                    int remaining = loader.b.decrementAndGet();
                    if (remaining < 0) {
                        throw new IllegalStateException();
                    }
                    if (remaining == 0) {
                        // The teardown runs under loader's monitor: e.b() is called, the static
                        // flag j is set, and a record is built with TYPE_THICK when loader.i is
                        // set and TYPE_THIN otherwise. The record is then passed through A1.a_2 to
                        // n_2.INSTANCE.execute.
                        synchronized (loader) {
                            loader.e.b();
                            b3.e_2.j = true;
                            n5 recorder = new n5();
                            I5 errorCode = loader.i ?
                                    I5.TYPE_THICK :
                                    I5.TYPE_THIN;
                            f8 modelInfo = loader.f;
                            recorder.C = errorCode;
                            a0 aBuilder = new a0(2);
                            aBuilder.d = b3.a_2.a(loader.d);
                            recorder.D = new V5(aBuilder);
                            q4.j_2 callback2 = new q4.j_2(
                                    recorder, 0);
                            K5 event = K5.ON_DEVICE_BARCODE_CLOSE;
                            String modelType = modelInfo.c();
                            n_2.INSTANCE.execute(
                                    new A1.a_2(
                                            modelInfo, callback2, event, modelType, 1));
                        }
                        // c is set to false only after the synchronized teardown has finished.
                        loader.c.set(false);
                    }
                    // These two static collections are cleared, and completionSource is completed
                    // with null, on every call that passes the check, not only the last.
                    X1.o_2.A.clear();
                    X1.v_2.a.clear();
                    completionSource.a.h(null);
                    return;
                }
                case 17: {
                    V2.k_2 thread = (V2.k_2) target;
                    // Both locals read thread.d, so they are the same AtomicReference.
                    AtomicReference<Thread> threadRef = (AtomicReference<Thread>) thread.d;
                    AtomicReference<Thread> threadCache = (AtomicReference<Thread>) thread.d;
                    // getAndSet both claims thread.d for the current thread and detects a claim
                    // already held; a call arriving while it is still set gets
                    // IllegalStateException, and its task is not run.
                    if (threadRef.getAndSet(Thread.currentThread()) != null) {
                        throw new IllegalStateException();
                    }
                    Runnable task = (Runnable) arg;
                    try {
                        task.run();
                    } catch (Throwable e9) {
                        // thread.d is cleared and g() is called after the task whether it returns
                        // or throws; a failure in that cleanup is attached as suppressed to the
                        // task's exception, which is rethrown.
                        try {
                            threadCache.set(null);
                            thread.g();
                        } catch (Throwable e10) {
                            e9.addSuppressed(e10);
                        }
                        throw e9;
                    }
                    threadCache.set(null);
                    thread.g();
                    return;
                }
                case 18: {
                    W.b_2 callback3 = (W.b_2) ((A1.e_2) target).B;
                    if (callback3 != null) {
                        callback3.f((Typeface) arg);
                    }
                    return;
                }
                case 19:
                    ((Consumer) target).accept(arg);
                    return;

                case 20:
                    // Uses the same locking pattern as setFailure and setResult, but the listener
                    // gets target itself.
                    synchronized (((j_2) arg).C) {
                        d2.c completeListener = (d2.c) ((j_2) arg).D;
                        if (completeListener != null) {
                            completeListener.b((k_2) target);
                        }
                    }
                    return;

                case 21:
                    setFailure();
                    return;

                case 22:
                    setResult();
                    return;

                case 23:
                    j_2 successContinuationTask = (j_2) arg;
                    k_2 contAwait;
                    // The continuation in arg.C receives target's d() value. A d2.f is unwrapped
                    // to its cause when that cause is an Exception, and is passed itself
                    // otherwise; a CancellationException calls m() instead of r().
                    try {
                        contAwait = ((A1.e_2) successContinuationTask.C).A(
                                ((k_2) target).d());
                    } catch (d2.f e) {
                        if (e.getCause() instanceof Exception) {
                            successContinuationTask.r((Exception) e.getCause());
                        } else {
                            successContinuationTask.r(e);
                        }
                        return;
                    } catch (CancellationException e11) {
                        successContinuationTask.m();
                        return;
                    } catch (Exception e12) {
                        successContinuationTask.r(e12);
                        return;
                    }
                    // A null continuation result fails with NullPointerException instead of being
                    // chained.
                    if (contAwait == null) {
                        successContinuationTask.r(new NullPointerException("Continuation returned null"));
                        return;
                    }
                    Executor executor1 = d2.h_2.b;
                    contAwait.b(executor1, successContinuationTask);
                    contAwait.a(executor1, successContinuationTask);
                    contAwait.b.f(new j_2(executor1, (d2.b_2) successContinuationTask));
                    contAwait.l();
                    return;

                case 24: {
                    SwipeDismissBehavior behavior = (SwipeDismissBehavior) arg;
                    ViewDragHelper helper = behavior.viewDragHelper;
                    // continueSettling(true) returns true while the settle is still under way, so
                    // the task reposts itself for the next animation frame; it keeps running once
                    // per frame until that returns false or the helper is null.
                    if (helper != null && helper.continueSettling(true)) {
                        View view2 = (View) this.target;
                        WeakHashMap weakHashMap = P_2.a;
                        view2.postOnAnimation(this);
                    }
                    return;
                }
                case 25: {
                    // A null image is skipped, and frameProcessing is cleared on every call before
                    // the rate bookkeeping.
                    Image outImage = (Image) this.target;
                    if (outImage != null) {
                        outImage.close();
                    }
                    CameraActivity activity = (CameraActivity) this.arg;
                    activity.frameProcessing = false;
                    // The first call only sets the window start and counts no frame; each later
                    // call adds one frame.
                    if (activity.fpsStartTime == 0L) {
                        activity.fpsStartTime = System.currentTimeMillis();
                    } else {
                        activity.fpsFrameCount++;
                        long currentTime = System.currentTimeMillis();
                        long elapsedTime = currentTime - activity.fpsStartTime;
                        // Once a window reaches 1000 ms the rate is frames * 1000 / elapsed, so 24
                        // frames over 1200 ms gives 20.0. That value is added to totalFrameTime,
                        // with the sum truncated to a whole number (0 + 20.5 gives 20), and
                        // frameTimeCount grows by one. The label update is then posted to the UI
                        // thread, and the window restarts at currentTime with a zero count.
                        if (elapsedTime >= 1000L) {
                            float fps = (float) (activity.fpsFrameCount * 1000) / elapsedTime;
                            activity.totalFrameTime =
                                    (long) ((float) activity.totalFrameTime + fps);
                            activity.frameTimeCount++;
                            activity.runOnUiThread(new FpsLabelUpdater(activity, fps));
                            activity.fpsStartTime = currentTime;
                            activity.fpsFrameCount = 0;
                        }
                    }
                    return;
                }
                // Sets the dialog's message to sessionTitlePrefix, pendingCount, " of ",
                // completedCount, a full stop and two line breaks, then the string in target. For
                // example, prefix "Item " with 3 and 10 and target "Saving" gives "Item 3 of 10."
                // followed by a blank line and "Saving". Cases 27, 28 and default do the same.
                case 26: {
                    PrefsEncryptor wrapper = (PrefsEncryptor) this.arg;
                    ManageClickListener mgr = (ManageClickListener) wrapper.owner;
                    AlertDialog holder2 = mgr.host.resumeDialog;
                    ManageClickListener mgr2 = (ManageClickListener) wrapper.owner;
                    holder2.setMessage(mgr2.host.sessionTitlePrefix +
                            mgr2.host.pendingCount +
                            " of " +
                            mgr2.host.completedCount +
                            ".\n\n" +
                            ((String) this.target));
                    return;
                }
                case 27: {
                    PrefsEncryptor wrapper2 = (PrefsEncryptor) this.arg;
                    ManageClickListener mgr3 = (ManageClickListener) wrapper2.owner;
                    AlertDialog holder3 = mgr3.host.resumeDialog;
                    ManageClickListener mgr4 = (ManageClickListener) wrapper2.owner;
                    holder3.setMessage(mgr4.host.sessionTitlePrefix +
                            mgr4.host.pendingCount +
                            " of " +
                            mgr4.host.completedCount +
                            ".\n\n" +
                            ((String) this.target));
                    return;
                }
                case 28: {
                    PrefsEncryptor wrapper3 = (PrefsEncryptor) this.arg;
                    ManageClickListener mgr5 = (ManageClickListener) wrapper3.owner;
                    AlertDialog holder4 = mgr5.host.resumeDialog;
                    ManageClickListener mgr6 = (ManageClickListener) wrapper3.owner;
                    holder4.setMessage(mgr6.host.sessionTitlePrefix +
                            mgr6.host.pendingCount +
                            " of " +
                            mgr6.host.completedCount +
                            ".\n\n" +
                            ((String) this.target));
                    return;
                }
                // Every type not matched above lands here, negative values and values above 28
                // included.
                default: {
                    PrefsEncryptor wrapper4 = (PrefsEncryptor) this.arg;
                    ManageClickListener mgr7 = (ManageClickListener) wrapper4.owner;
                    AlertDialog holder5 = mgr7.host.resumeDialog;
                    ManageClickListener mgr8 = (ManageClickListener) wrapper4.owner;
                    holder5.setMessage(mgr8.host.sessionTitlePrefix +
                            mgr8.host.pendingCount +
                            " of " +
                            mgr8.host.completedCount +
                            ".\n\n" +
                            ((String) this.target));
                    return;
                }
            }
        } catch (Throwable e13) {
            // run() can declare no checked exceptions, so rethrow lets any Throwable from a case
            // out unwrapped.
            throw rethrow(e13);
        }
    }

    /**
     * Type 0 shows the class name and the callback's own toString(); every other type uses
     * Object's.
     */
    @Override
    public String toString() {
        switch (this.type) {
            case 0:
                return DispatchTask.class.getSimpleName() +
                        "," +
                        ((ResultCallback) this.arg);
            default:
                return super.toString();
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
