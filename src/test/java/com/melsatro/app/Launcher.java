/*
 * Walks the app's start-up flow once and records each screen. launch grants permissions, gives the
 * host a back camera, mounted storage, GPS and three sensors, builds MainActivity, idles through
 * the splash and clicks through onboarding. It then follows the started activities one at a time,
 * building each from its intent, while show draws and prints every step. The shot counter numbers
 * the PNGs in the order they are taken.
 */
package com.melsatro.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Starts the app under Robolectric, its host: MainActivity, past the 4 s splash, through the
 * onboarding, then each activity that is started. Prints what is showing and writes a PNG of each
 * screen under app/target/screens/. Run only by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    /**
     * Counts screenshots; it is raised before use, so file numbers start at 01.
     */
    private int shot;

    @Test
    public void launch() throws Exception {
        // The capture screen's tilt animators would otherwise keep the paused looper busy forever.
        ValueAnimator.setDurationScale(0f);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Application app = RuntimeEnvironment.getApplication();
        CameraManager cameras = app.getSystemService(CameraManager.class);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Unlike CameraRecordingTest.launch, this camera is marked as facing back.
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cameras).addCamera("0", back);
        // The host's storage, GPS and sensors.
        ShadowEnvironment.addExternalDir("primary");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1_000_000, 500_000, 500_000);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(type));
        }

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, "splash");
        // Advancing the main looper's clock by 4 s lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        show(activity, "onboarding step 1");
        activity.findViewById(R.id.btn_agree).performClick();
        show(activity, "onboarding step 2");
        activity.findViewById(R.id.btn_next).performClick();
        show(activity, "onboarding step 3");
        activity.findViewById(R.id.btn_next).performClick();

        Intent next;
        // getNextStartedActivity hands out each started intent once, and each activity built here
        // replaces the last. The loop therefore follows the chain of starts until the newest
        // activity starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            // One second of main looper time lets each new screen finish its posted work before it
            // is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(activity, "started");
        }
    }

    /**
     * Idles the main looper first so pending UI work is done. Then it lists the support fragments,
     * draws the window's decor view into a PNG and prints one line naming the step, activity,
     * fragments and file.
     */
    private void show(Activity activity, String step) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder fragments = new StringBuilder();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                fragments.append(' ').append(f.getClass().getSimpleName());
            }
        }
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // Produces names such as 03-MainActivity.png, relative to the working directory.
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured view still gets a 1
        // by 1 bitmap. Native graphics mode is what makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SHOWING (" + step + "): " + activity.getClass().getSimpleName()
                + " fragments:" + (fragments.length() == 0 ? " none" : fragments) + " -> " + png.getPath());
    }
}
