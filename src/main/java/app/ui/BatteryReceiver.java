/*
 * Broadcast receiver that copies battery technology, voltage and health from
 * ACTION_BATTERY_CHANGED into CameraActivity's static fields; any other action is ignored.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.melsatro.app.CameraActivity;

/** Mode 1: keeps the battery type, voltage and health that session_settings.txt records. */
public final class BatteryReceiver extends BroadcastReceiver {
    public final int mode;
    public final Object target;

    public BatteryReceiver(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) return;
        CameraActivity.batteryType = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        // A missing voltage defaults to 0; the value is in millivolts, as the platform reports it.
        CameraActivity.batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        String[] names = {"", "Unknown", "Good", "Overheat", "Dead", "OverVoltage", "UnspecifiedFailure", "Cold"};
        // names is indexed by the BATTERY_HEALTH_* constants, which run from 1 to 7, so 2 gives
        // "Good". A value of 0 or outside that range falls back to "Unknown".
        CameraActivity.batteryHealth = health > 0 && health < names.length ? names[health] : "Unknown";
    }
}
