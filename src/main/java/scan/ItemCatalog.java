/*
 * Fills one static list once, at class load, with 27 labelled rows that each start at the value
 * "0.00".
 */
package scan;

import app.scan.DialogItem;

import java.util.ArrayList;

/**
 * The 27 rows of the IMU viewer, in the slot order IMUViewFragment writes: 0-11 accelerometer,
 * gyroscope and magnetometer (x, y, z, magnitude), 12-20 rotation matrix, 21-23 averaged
 * orientation (rad), 24-26 orientation in degrees.
 */
public final class ItemCatalog {
    /**
     * The list is mutable and shared, so any change by a caller shows for every reader.
     */
    public static final ArrayList<DialogItem> ITEMS = new ArrayList<>();

    static {
        String[][] sensors = {{"Accelerometer", "m/s<sup>2</sup>"}, {"Gyroscope", "rad/s"}, {"Magnetometer", "&micro;T"}};
        // Each sensor adds X, Y, Z and then magnitude, so the gyroscope occupies slots 4 to 7.
        for (String[] sensor : sensors) {
            for (String axis : new String[]{"X", "Y", "Z"}) {
                ITEMS.add(new DialogItem(sensor[0] + " " + axis, "0.00", sensor[1]));
            }
            ITEMS.add(new DialogItem(sensor[0] + " magnitude", "0.00", sensor[1]));
        }
        for (int i = 0; i < 9; i++) {
            // Integer division and remainder give row and column: i = 5 yields R[1][2] at slot 17.
            ITEMS.add(new DialogItem("Rotation R[" + i / 3 + "][" + i % 3 + "]", "0.00", "rotation matrix element"));
        }
        for (String angle : new String[]{"Azimuth", "Pitch", "Roll"}) {
            ITEMS.add(new DialogItem(angle + " (average)", "0.00", "rad, rolling average of 25 samples"));
        }
        for (String angle : new String[]{"Azimuth", "Pitch", "Roll"}) {
            ITEMS.add(new DialogItem(angle, "0.00", "degrees"));
        }
    }

    private ItemCatalog() {
    }
}
