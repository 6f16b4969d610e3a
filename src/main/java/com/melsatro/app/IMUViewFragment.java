/*
 * Displays live accelerometer, gyroscope and magnetometer readings, a rotation matrix and derived
 * orientation angles as rows of a RecyclerView, by writing into ItemAdapter slots. onCreate looks
 * up the sensors and smoothing filters and makes this fragment the host IMUViewerActivity's back
 * handler; onCreateView then builds the adapter that the sensor callback writes into. onResume
 * starts a background HandlerThread and registers the three sensors on it, so onSensorChanged runs
 * off the main thread and posts only the list refresh to the UI thread. onPause unregisters the
 * sensors and stops that thread. The latest accelerometer and magnetometer vectors stay in fields,
 * so an event of either type can rebuild the rotation matrix from both.
 */
package com.melsatro.app;

import app.device.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui2.ItemAdapter;
import ui.OnListFragmentInteractionListener;

import scan.ItemCatalog;
import app.scan.RollingAverage;

import callbacks.ManageCallbacks;

import android.preference.PreferenceManager;

public class IMUViewFragment extends Fragment implements SensorEventListener, ManageCallbacks {
    /**
     * Grid span count taken from the column-count argument; a value of 1 or less selects a
     * single-column list.
     */
    public int columnCount = 1;
    public OnListFragmentInteractionListener listener;

    public ItemAdapter adapter;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor gyroscope;
    public Sensor magnetometer;

    /**
     * The latest successful rotation matrix, a row-major 3x3 as filled by
     * SensorManager.getRotationMatrix. Each success replaces it with a fresh array.
     */
    public float[] rotationMatrix = new float[9];
    /**
     * Orientation computed by hand, in radians, from the latest matrix; after conversion to
     * degrees it is shown in slots 24 to 26.
     */
    public double azimuthRad = 0;
    public double pitchRad = 0;
    public double rollRad = 0;

    /**
     * Smoothing filters for the getOrientation angles, fed one sample per computed matrix; their
     * averages fill slots 21 to 23.
     */
    public RollingAverage azimuthFilter,pitchFilter,rollFilter;

    public HandlerThread sensorThread;
    /**
     * The most recent magnetometer and accelerometer readings. Each stays null until the first
     * event of its type, and until both are set no rotation matrix is built.
     */
    public float[] magneticValues,accelerometerValues;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        // Any time sensor values have changed

        float[] values,rotationMatrix;
        // Adapter slot layout: 0-2 hold accelerometer x/y/z and 3 its magnitude, 4-7 the gyroscope
        // likewise, 8-11 the magnetic field likewise, 12-20 the rotation matrix, 21-23 the
        // smoothed orientation, and 24-26 the computed angles in degrees.
        switch(sensorEvent.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                float accl = 0;
                // The values are cloned because the framework may reuse the event's array once
                // this callback returns.
                values = sensorEvent.values.clone();
                // Save the most recent accelerometer values
                accelerometerValues = values.clone();

                for(int i=0;i<3;i++){
                    adapter.setFormattedValue(i,values[i]);
                    // This sums the squared components; for (3, 4, 0) the sum is 25 and slot 3
                    // receives sqrt(25) = 5.
                    accl = (float) (accl + Math.pow(values[i],2));
                }
                // Calculate the magnitude of acceleration vector
                adapter.setFormattedValue(3,(float)Math.sqrt(accl));
                break;
            case Sensor.TYPE_GYROSCOPE:
                values = sensorEvent.values.clone();
                float angSpeed = 0;
                for(int i=0;i<3;i++){
                    adapter.setFormattedValue(i+4,values[i]);
                    angSpeed = (float) (angSpeed + Math.pow(values[i],2));
                }
                // Calculate the magnitude of angular velocity vector
                adapter.setFormattedValue(7,(float)Math.sqrt(angSpeed));
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                values = sensorEvent.values.clone();
                magneticValues = values.clone();
                float magField = 0;
                for(int i=0;i<3;i++) {
                    adapter.setFormattedValue(i+8,values[i]);
                    magField = (float) (magField + Math.pow(values[i],2));
                }
                // Calculate the magnitude of magnetic field vector
                adapter.setFormattedValue(11,(float)Math.sqrt(magField));
                break;
            default:
                // Other sensor types return here without touching the matrix or refreshing the
                // list.
                return;
        }
        // This runs after any of the three sensor types, so a gyroscope event also recomputes the
        // matrix from the stored vectors.
        if((accelerometerValues!=null)&&(magneticValues!=null)){
            // A new array each time keeps this.rotationMatrix from being overwritten in place.
            // When getRotationMatrix cannot build a matrix from the inputs it returns false, and
            // then only the raw readings change.
            rotationMatrix = new float[9];
            // Compute the rotation matrix from the accelerometer and magnetometer values
            if (sensorManager.getRotationMatrix(rotationMatrix, null,
                    accelerometerValues, magneticValues)) {
                // Display 9 values of the rotation matrix on screen
                for(int i=0;i<9;i++)
                    adapter.setFormattedValue(i + 12,rotationMatrix[i]);

                // Save the most recent rotation matrix values
                this.rotationMatrix = rotationMatrix;
                // Compute azimuth, pitch and roll of the device from the rotation matrix
                if((this.rotationMatrix[5] == 0) && (this.rotationMatrix[2] == 0)){

                    // When R[2] and R[5] are both zero the other formula has no direction to
                    // measure, so azimuth falls back to R[1] and R[0]. For the identity matrix of
                    // a device lying flat this gives atan2(0, 1) = 0.
                    azimuthRad = Math.atan2(this.rotationMatrix[1],this.rotationMatrix[0]);
                }else{
                    azimuthRad = Math.atan2(-this.rotationMatrix[2],-this.rotationMatrix[5]);
                }
                // acos keeps pitch between 0 and π, so its degree value runs from 0 to 180; a flat
                // device has R[8] = 1, which gives 0.
                pitchRad = Math.acos(this.rotationMatrix[8]);
                // With R[6] and R[7] both zero, roll is set to 0 instead of taking atan2 of a zero
                // vector.
                if((this.rotationMatrix[7] == 0) && (this.rotationMatrix[6] == 0)){
                    rollRad = 0;
                }else{
                    rollRad = Math.atan2(-this.rotationMatrix[6],-this.rotationMatrix[7]);
                }

                float[] orientation = new float[3];
                float[] rotVector = new float[3];
                rotVector[0] = (float)azimuthRad;
                rotVector[1] = (float)pitchRad;
                rotVector[2] = (float)rollRad;
                float[] degrotVector = new float[3];
                for(int j=0;j<rotVector.length;j++){

                    // Converts radians to degrees, so π/2 becomes 90; the result passes through
                    // AppUtils.roundToHundredths before it is shown in slots 24 to 26.
                    degrotVector[j] = (float)(((180*rotVector[j])/Math.PI));
                    rotVector[j] = AppUtils.roundToHundredths(degrotVector[j]);
                    adapter.setFormattedValue(j+24,rotVector[j]);
                }
                // getOrientation fills azimuth, pitch and roll in radians from the same matrix.
                // The rolling averages smooth these values, not the hand-computed angles.
                sensorManager.getOrientation(rotationMatrix, orientation);
                // Create rolling average values and smooth out the raw values
                azimuthFilter.addSample(orientation[0]);
                pitchFilter.addSample(orientation[1]);
                rollFilter.addSample(orientation[2]);

                float azim = AppUtils.roundToHundredths((float)azimuthFilter.getAverage());
                float pitch = AppUtils.roundToHundredths((float)pitchFilter.getAverage());
                float roll = AppUtils.roundToHundredths((float)rollFilter.getAverage());
                float[] avgRotVector = {azim,pitch,roll};
                for (int k=0;k<avgRotVector.length;k++)
                    adapter.setFormattedValue(k + 21,avgRotVector[k]);
            }
        }
        // Redraw list to update the new values
        getActivity().runOnUiThread(() -> adapter.notifyDataSetChanged());
    }

    // Register the sensor listeners on a background thread when the fragment resumes
    @Override
    public final void onResume(){
        super.onResume();

        // Each resume creates a new thread, and onPause stops it with quitSafely.
        sensorThread = new HandlerThread("Sensor thread", -1);
        sensorThread.start();

        // Blocks until looper is prepared
        Handler sensorHandler = new Handler(sensorThread.getLooper());

        // Passing the background handler makes onSensorChanged run on sensorThread;
        // SENSOR_DELAY_UI sets the requested event rate for all three sensors.
        sensorManager.registerListener(
                this,
                accelerometer,
                SensorManager.SENSOR_DELAY_UI,
                sensorHandler
        );
        sensorManager.registerListener(
                this,
                gyroscope,
                SensorManager.SENSOR_DELAY_UI,
                sensorHandler
        );
        sensorManager.registerListener(
                this,
                magnetometer,
                SensorManager.SENSOR_DELAY_UI,
                sensorHandler
        );
    }

    // Suspend the sensors when the fragment pauses
    @Override
    public final void onPause() {
        super.onPause();
        // Unregister all the listeners for all the sensors
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, gyroscope);
        sensorManager.unregisterListener(this, magnetometer);
        // This last call removes any registration of this listener that the per-sensor calls above
        // did not cover.
        sensorManager.unregisterListener(this);

        // Stop the sensor thread once its pending messages are handled
        sensorThread.quitSafely();
    }
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnListFragmentInteractionListener, because the adapter built in
        // onCreateView receives this listener; IMUViewerActivity implements it.
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // The reference is dropped so the fragment holds nothing from a detached activity.
        listener = null;
    }
    // Initialize the sensors once when the fragment is created
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If arguments exist but have no column-count key, getInt returns 0, which
            // onCreateView treats the same as 1.
            columnCount = getArguments().getInt("column-count");
        }
        // Sensors are looked up once here; getDefaultSensor returns null for any sensor type the
        // device lacks.
        sensorManager = (SensorManager) getActivity().
                getSystemService(Context.SENSOR_SERVICE);
        // Get the built-in accelerometer, gyroscope and magnetometer
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        gyroscope = sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        magnetometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // The handler runs on the main (UI) thread.
        Handler mHandler = new Handler();

        // One rolling average per angle, created here so each keeps its history across pause and
        // resume.
        azimuthFilter = new RollingAverage();
        pitchFilter = new RollingAverage();
        rollFilter = new RollingAverage();

        // Obtain a Display object from the WindowManager
        Display display = ((WindowManager) getActivity().
                getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay();
        // Register this fragment as the activity's back handler
        ((IMUViewerActivity) getActivity()).backHandler = this;

    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A column count of 0 or 1 gives a vertical list; a count of 2 or more gives a grid
            // with that many spans.
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }
            // The adapter is created only when the inflated root is a RecyclerView; sensor
            // callbacks write into it by slot index.
            adapter = new ItemAdapter(ItemCatalog.ITEMS, listener);
            recyclerView.setAdapter(adapter);

        }
        return view;
    }
    @Override
    public final void handleBackPressed() {
        // Reads prefCamera from the default shared preferences, using "0" when it is unset.
        Context context = requireActivity();
        SharedPreferences sharedPref = context.getSharedPreferences(
                PreferenceManager.getDefaultSharedPreferencesName(context), Context.MODE_PRIVATE);
        if(sharedPref != null){
            String cameraPref = sharedPref.getString("prefCamera", "0");
            // Any value other than "5", including the default "0", opens CameraActivity and
            // finishes this host; with "5" the back press is consumed and the screen stays.
            if(!cameraPref.equals("5")) {
                Intent intent = new Intent(getContext(), CameraActivity.class);
                startActivity(intent);
                requireActivity().finish();
            }
        }
    }
}
