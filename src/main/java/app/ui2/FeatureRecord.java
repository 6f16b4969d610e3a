/*
 * Value object pairing an integer object ID and an image string with a Geometry, with equality and
 * hashing over all three.
 */
package app.ui2;

import runtime.Checks;

public final class FeatureRecord {

    public final Geometry geometry;

    public final int objectId;
    public final String image;

    public FeatureRecord(int objectId, String image, Geometry geometry) {
        this.objectId = objectId;
        this.image = image;
        this.geometry = geometry;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof FeatureRecord))  {
            return false;
        }

        FeatureRecord feat = (FeatureRecord) other;

        if (objectId != feat.objectId) {
            return false;
        }

        // The integer ID is compared first; image and geometry then go through Checks.areEqual.
        return Checks.areEqual(image, feat.image) &&  Checks.areEqual(geometry, feat.geometry);
    }

    @Override
    public final int hashCode() {
        // Combines objectId, image and geometry in that order with multiplier 31, matching the
        // fields equals checks. A null image or geometry makes this throw NullPointerException.
        return (Integer.hashCode(objectId) * 31 +
                image.hashCode()) * 31 +
                geometry.hashCode();
    }

    @Override
    public final String toString() {
        return "Feat(OBJECTID=" + objectId + ", Image=" + image +
                ", geometry=" + geometry + ")";
    }
}
