/*
 * Checks the capture screen's popup menu and its heading readout, reusing
 * CameraRecordingTest.launch to build a CameraActivity with the host's camera, GPS and sensors,
 * plus one formatting case in AppUtils. The heading test sends sensor events and then alternates
 * the main looper with the sensor monitor's thread looper, so the readout update can cross both
 * threads.
 */
package com.melsatro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.device.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;

/** The capture screen's menu and its heading readout. */
@RunWith(RobolectricTestRunner.class)
public class CameraMenuAndHeadingTest {
    @Test
    public void eachMenuEntryStartsItsScreen() {
        CameraActivity activity = CameraRecordingTest.launch("0");
        Class<?>[] screens = {RegistrationActivity.class, SettingsActivity.class, ManageActivity.class, AboutActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The popup closes after each pick, so it is reopened every round. Item position i
            // must start screens[i], read from the next started intent.
            activity.clickShowPopupMenu(activity.captureButton);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView list = popup.getContentView().findViewById(R.id.options_list_view);
            list.performItemClick(null, i, i);
            assertFalse(popup.isShowing());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void sensorEventMovesTheHeadingReadout() {
        CameraActivity activity = CameraRecordingTest.launch("0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String before = activity.latitudeText.getText().toString();
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // Lying flat, magnetic north along the device's x axis.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0f, 0f, 9.81f}).setTimestamp(1L).build());
        // With gravity on z and the field's horizontal part along +x, the device's y axis points
        // west in the usual rotation-matrix convention. That is an azimuth of -90 degrees, which
        // the readout must show as 270.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{20f, 0f, -40f}).setTimestamp(2L).build());
        // Four rounds of 400 ms on the main looper, each followed by draining the sensor thread,
        // let work posted between the two threads settle before the final second and the check.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            shadowOf(activity.sensorMonitor.sensorThread.getLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, activity.latitudeText.getText().toString());
        assertEquals("270", activity.latitudeText.getText().toString());
    }

    @Test
    public void aNegativeValueKeepsOneSignBeforeItsFields() {
        // 0.5 degrees is 30 minutes and 0 seconds, so -33.5 becomes -33:30:00, with the minus
        // written once, before the degrees.
        assertEquals("-33:30:00", AppUtils.formatCoordinate(-33.5));
    }
}
