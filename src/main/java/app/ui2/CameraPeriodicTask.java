/*
 * Runs one of several camera-screen jobs chosen by mode, each reading and writing fields of the
 * shared CameraActivity. Some modes reschedule themselves on an activity Handler, so one instance
 * becomes a repeating timer: mode 0 runs each second while a session records, mode 1 every five
 * seconds and mode 5 every half second. The other modes do a single step: refreshing the sharpness
 * region, logging flash off, replaying the splash fade or handing work to the UI thread.
 */
package app.ui2;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.SystemClock;
import android.view.View;

import app.monitor.Probe;
import app.monitor.ProbeRegistry;

import com.melsatro.app.CameraActivity;

import org.opencv.core.Mat;
import org.opencv.core.Range;

public class CameraPeriodicTask implements Runnable {
        /**
         * Selects the branch of run; any value other than 0 to 5 takes the default branch.
         */
        public final int mode;
        public final CameraActivity activity;

        public CameraPeriodicTask(CameraActivity activity, int mode) {
            this.mode = mode;
            this.activity = activity;
        }

        @Override
        public final void run() {
            // Each case returns after its work, so no case falls through into the next.
            switch (mode) {
                case 0:
                    final long currentTimeInSeconds = System.currentTimeMillis() / 1000;
                    // Turns the flash on only when the whole seconds since lastCheckTime are a
                    // multiple of five, so 10 s passes and 12 s does not. The log line holds
                    // elapsed-realtime nanoseconds, wall-clock milliseconds and ON, and write or
                    // flush errors are dropped.
                    if ((currentTimeInSeconds - activity.lastCheckTime) % 5 == 0) {
                        if (activity.cameraController != null) {
                            activity.cameraController.setFlash(true);
                            try {
                                activity.flashStatusWriter.write(SystemClock.elapsedRealtimeNanos() + "," + System.currentTimeMillis() + "," + "ON" + "\n");
                                activity.flashStatusWriter.flush();
                            } catch (Exception e) {
                            }
                        }
                        // sessionRunnableCheck is queued one second after each five-second mark,
                        // even when no camera controller exists.
                        activity.checkHandler.postDelayed(activity.sessionRunnableCheck, 1000);
                    }

                    // Repeats at the start of each next second, only while recording and the
                    // session has started, so scheduling delays neither skip nor repeat a second.
                    if (activity.recording) {
                        if (activity.sessionStarted)
                            activity.checkHandler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
                    }
                    return;

                case 1:
                    long now = System.currentTimeMillis();
                    int processId = activity.processId;
                    ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    int[] pids = new int[1];
                    pids[0] = processId;
                    // Only one pid is passed, so at most one MemoryInfo comes back. Total PSS is
                    // in kilobytes and dividing by 1024 gives megabytes, so 204800 KB becomes
                    // 200.0. An empty result counts as 0.
                    Debug.MemoryInfo[] processMemoryInfo = activityManager.getProcessMemoryInfo(pids);
                    final double memUsageValue = processMemoryInfo.length > 0 ? processMemoryInfo[0].getTotalPss() / 1024.0 : 0;

                    final int ambientTemp, totalTemp;
                    int count;
                    // The registry lock is held across the refresh and every read, so the probe
                    // list keeps one size while the averages are taken.
                    synchronized (ProbeRegistry.class){
                        ProbeRegistry.refresh();
                        count=ProbeRegistry.probes.size();
                        final int[] tempArray = new int[count+1];
                        tempArray[0]=0;
                        // Slot 0 collects the sum of all readings and ends as their integer mean;
                        // slots 1 to count hold each probe's reading.
                        for (byte b=0; b<ProbeRegistry.probes.size();b++) {
                            tempArray[b+1] = ((Probe) ProbeRegistry.probes.get(b)).read();
                            tempArray[0] += tempArray[b+1];
                        }
                        if(ProbeRegistry.probes.size()>0) tempArray[0]/=ProbeRegistry.probes.size();
                        ambientTemp=tempArray[0];
                        // totalTemp sums only positive readings but still divides by the full
                        // probe count. Readings 40, -5 and 35 give 75/3 = 25, while slot 0 gives
                        // 70/3 = 23. With no probes it falls back to ambientTemp, which is then 0.
                        if(count>=1) {
                            int sum=0;
                            for(int j=1;j<tempArray.length;j++) {
                                if(tempArray[j]>0) sum = sum + tempArray[j];
                            }
                            sum/=count;
                            totalTemp=sum;
                        }
                        else totalTemp=ambientTemp;
                    }

                    try {
                        if (activity.phoneStateWriter != null) {
                            // The note is only staged in pendingNote as time in ms, memory in
                            // whole MB, temperature and frame rate; nothing is written to
                            // phoneStateWriter here.
                            activity.pendingNote=now+","+((int)memUsageValue)+","+totalTemp+","+activity.frameRate+"\n";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Re-posts itself unconditionally, so this sampling repeats every five seconds
                    // until its callbacks are removed from refreshHandler.
                    activity.refreshHandler.postDelayed(this, 5000);
                    return;

                case 2:
                    // Fills frameMat with the Y plane, then takes the cropRect rows of it.
                    activity.frameMat.put(0, 0, activity.planeBuffers[0]);
                    // OpenCV's submatrix constructor shares frameMat's data rather than copying
                    // it, so sharpnessMat reflects each new put into frameMat.
                    activity.sharpnessMat = new Mat(activity.frameMat, activity.cropRect, Range.all()); // Limit to ROI
                    return;

                case 3:
                    activity.logFlashOff();
                    return;

                case 4:
                    activity.splashView.setVisibility(View.VISIBLE); // Make it visible again
                    activity.splashView.startAnimation(activity.fadeAnimation);
                    // The DeferredAction of kind 0 runs 250 ms after the fade starts and is posted
                    // on the splash view itself.
                    activity.splashView.postDelayed(new DeferredAction(0, this), 250);
                    return;

                case 5:
                    // The status update runs on the UI thread, while the 500 ms repetition stays
                    // on delayHandler.
                    CameraStatusUpdater updater=new CameraStatusUpdater(this, 0);
                    activity.runOnUiThread(updater);
                    activity.delayHandler.postDelayed(this, 500);
                    return;

                default:
                    DeferredAction action = new DeferredAction(1, this);
                    activity.runOnUiThread(action);
                    // Unlike mode 5, this branch does not repost itself; it queues batteryRunnable
                    // once, after 500 ms.
                    activity.batteryHandler.postDelayed(activity.batteryRunnable, 500);
            }
        }//end run()
    }
