/*
 * Holds one GPS fix. The raw position, altitude, speed, accuracy and two timestamps are fixed at
 * construction, while the filtered X and Y start null and are set later through setters. equals
 * and hashCode cover all nine fields, including the mutable filtered pair. Setting a filtered
 * value therefore changes the hash, so an instance should not be modified while it sits in a
 * hash-based collection.
 */
package app.ui2;

import runtime.Checks;

public final class GpsData {
    public final double XgpsOrg;
    public final double YgpsOrg;
    public final double Zgps;
    public final float Speedgps;
    /**
     * Typed as Object, so any accuracy representation fits. It is compared through
     * Checks.areEqual, but hashCode calls it directly, so a null accuracy makes hashCode throw.
     */
    public final Object Accuracy;
    public final double Tgps;
    public final long TGunix;
    /**
     * null until set; equals and toString treat null as an ordinary value.
     */
    public Double XgpsFiltered;
    public Double YgpsFiltered;

    public GpsData(double xGps, double yGps, double zGps, float speed, Object accuracy, double tgps, long tgunix) {
        XgpsOrg = xGps;
        YgpsOrg = yGps;
        Zgps = zGps;
        Speedgps = speed;
        Accuracy = accuracy;
        Tgps = tgps;
        TGunix = tgunix;
        XgpsFiltered = null;
        YgpsFiltered = null;
    }

    public static GpsData of(double xGps, double yGps, double zGps, float speed, Object accuracy, double tgps, long tgunix) {
        return new GpsData(xGps, yGps, zGps, speed, accuracy, tgps, tgunix);
    }

    // Kotlin property names
    public double getXGpsOrg() { return XgpsOrg; }
    public double getYGpsOrg() { return YgpsOrg; }
    public double getZGps() { return Zgps; }
    public float getSpeedGps() { return Speedgps; }
    public double getTGps() { return Tgps; }
    public Double getXGpsFiltered() { return XgpsFiltered; }
    public void setXGpsFiltered(Double value) { XgpsFiltered = value; }
    public Double getYGpsFiltered() { return YgpsFiltered; }
    public void setYGpsFiltered(Double value) { YgpsFiltered = value; }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof GpsData))  {
            return false;
        }

        GpsData model = (GpsData) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (Double.compare(XgpsOrg, model.XgpsOrg) != 0) {
            return false;
        }

        if (Double.compare(YgpsOrg, model.YgpsOrg) != 0) {
            return false;
        }

        if (Double.compare(Zgps, model.Zgps) != 0) {
            return false;
        }

        if (Float.compare(Speedgps, model.Speedgps) != 0) {
            return false;
        }

        if (!Checks.areEqual(Accuracy, model.Accuracy)) {
            return false;
        }

        if (Double.compare(Tgps, model.Tgps) != 0) {
            return false;
        }

        if (TGunix != model.TGunix) {
            return false;
        }

        if (!Checks.areEqual(XgpsFiltered, model.XgpsFiltered)) {
            return false;
        }

        return Checks.areEqual(YgpsFiltered, model.YgpsFiltered);
    }

    @Override
    public final int hashCode() {
        long temp = Double.doubleToLongBits(XgpsOrg);
        // Folds the 64-bit pattern into an int by XOR-ing its high 32 bits (0x20) into the low
        // ones, the same as Double.hashCode.
        int result = (int) (temp ^ (temp >>> 0x20));
        temp = Double.doubleToLongBits(YgpsOrg);
        result = result * 31 + (int) (temp ^ (temp >>> 0x20));
        temp = Double.doubleToLongBits(Zgps);
        result = result * 31 + (int) (temp ^ (temp >>> 0x20));
        result = result * 31 + Float.floatToIntBits(Speedgps);
        result = result * 31 + Accuracy.hashCode();
        temp = Double.doubleToLongBits(Tgps);
        result = result * 31 + (int) (temp ^ (temp >>> 0x20));
        result = result * 31 + Long.hashCode(TGunix);

        Double ftemp = XgpsFiltered;
        // An unset filtered value contributes 0.
        result = result * 31 + (ftemp == null ? 0 : ftemp.hashCode());
        ftemp = YgpsFiltered;
        result = result * 31 + (ftemp == null ? 0 : ftemp.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return "GPSData(XgpsOrg=" + XgpsOrg + ", YgpsOrg=" + YgpsOrg + ", Zgps=" + Zgps +
                ", Speedgps=" + Speedgps + ", Accuracy=" + Accuracy +
                ", Tgps=" + Tgps + ", TGunix=" + TGunix + ", XgpsFiltered=" + XgpsFiltered +
                ", YgpsFiltered=" + YgpsFiltered + ")";
    }
}
