/*
 * Holds one capture sample (time, label, coordinates, offsets, heading, speed, sequence) and
 * renders it as a single comma-separated line.
 */
package app.ui2;

public final class CaptureRecord {
    public long recordTime;
    public String label;
    public double xCoord;
    public double yCoord;
    public double xOffset;
    public double yOffset;
    public double zOffset;
    public float heading;
    public double zCoord;
    public float speed;
    public long sequence;

    @Override
    public final String toString() {
        // Columns follow field declaration order. label is not quoted, so a comma inside it shifts
        // every later column, and a null label prints as null.
        return recordTime + "," + label + "," + xCoord + "," + yCoord + "," +
                xOffset + "," + yOffset + "," + zOffset + "," + heading + "," +
                zCoord + "," + speed + "," + sequence;
    }
}
