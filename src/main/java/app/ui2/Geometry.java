/*
 * Immutable pair of x and y coordinates with value equality.
 */
package app.ui2;

public final class Geometry {
    public final double xCoord;
    public final double yCoord;

    public Geometry(double x, double y) {
        this.xCoord = x;
        this.yCoord = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Geometry)) {
            return false;
        }
        Geometry other = (Geometry) obj;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        // This keeps equals consistent with the Double.hashCode values used below.
        if (!(Double.compare(this.xCoord, other.xCoord) == 0 && Double.compare(this.yCoord, other.yCoord) == 0)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Combines the coordinates as hash(x) * 31 + hash(y), over the same fields that equals
        // compares.
        return Double.hashCode(this.yCoord) + (Double.hashCode(this.xCoord) * 31);
    }

    public final String toString() {
        return "Geometry(x=" + this.xCoord + ", y=" + this.yCoord + ")";
    }
}
