/*
 * Holds one point feature. A non-null coordinate list is wrapped in a Point whose type is always
 * "Point", and a null list leaves geometry null. The list and the property map are stored by
 * reference, not copied.
 */
package app.ui2;

import java.util.LinkedHashMap;
import java.util.List;

/** A GeoJSON point feature of the feature definition: coordinates [x, y] and its attributes. */
public final class Feature {
    public final Point geometry;
    public final LinkedHashMap<String, Object> properties;

    public Feature(List<Number> coordinates, LinkedHashMap<String, Object> properties) {
        this.geometry = coordinates == null ? null : new Point(coordinates);
        this.properties = properties;
    }

    public static final class Point {
        public final String type = "Point";
        public final List<Number> coordinates;

        public Point(List<Number> coordinates) {
            this.coordinates = coordinates;
        }
    }
}
