/*
 * Feeds one accelerometer event and one magnetometer event to IMUViewerActivity, then checks the
 * rows of the list adapter in the IMUViewFragment it shows. The sensors are added to the shadow
 * SensorManager before setup, so they exist when the activity starts. The events then go straight
 * to the registered listeners, and the rows are read without idling a looper.
 */
package com.melsatro.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.scan.DialogItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class IMUViewerActivityTest {

    @Test
    public void sensorEventsChangeTheAccelerometerAndDegreeRows() {
        ActivityController<IMUViewerActivity> controller = Robolectric.buildActivity(IMUViewerActivity.class);
        SensorManager sensors = controller.get().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        shadowOf(sensors).addSensor(magnetometer);
        controller.setup();
        IMUViewFragment fragment = (IMUViewFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.fragment_containers);

        // Device upright and tilted a little to the left; the field points away from the screen and to the right.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{2f, 9.6f, 0f}).build(), accelerometer);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetometer, new float[]{20f, 0f, -40f}).build(), magnetometer);

        List<DialogItem> rows = fragment.adapter.items;
        // The list has 27 rows. Rows 0 to 3 are the accelerometer's x, y, z and magnitude to two
        // decimals: sqrt(2² + 9.6² + 0²) = sqrt(96.16) ≈ 9.806, shown as 9.81. Rows 24 to 26 are
        // the degree values.
        assertEquals(27, rows.size());
        String[] expected = {"2.00", "9.60", "0.00", "9.81"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], rows.get(i).detail);
        }
        assertEquals("-26.08", rows.get(24).detail);
        assertEquals("90.00", rows.get(25).detail);
        assertEquals("-168.23", rows.get(26).detail);
        controller.pause();
    }
}
