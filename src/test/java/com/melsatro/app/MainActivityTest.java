package com.melsatro.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import app.device.PermissionUtils;
import app.ui2.StartUpFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void onboardingStartsTheCaptureScreenOnce() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof StartUpFragment);
        activity.findViewById(R.id.btn_agree).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        activity.findViewById(R.id.btn_next).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionShowsPermissionRequired() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertNotNull(requested);

        int[] denied = new int[requested.length];
        java.util.Arrays.fill(denied, -1);
        activity.onRequestPermissionsResult(100, requested, denied);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Required", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void belowApi33TheNotificationPermissionIsNotRequested() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            PermissionUtils.requestPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
