/*
 * Shared single instance holding two empty TreeMaps, primaryMap and secondaryMap, created together
 * with the registry.
 */
package app.ui2;

import java.util.TreeMap;

public final class MapRegistry {
   public static final MapRegistry instance = new MapRegistry();
   public final TreeMap primaryMap = new TreeMap<>();
   public final TreeMap secondaryMap = new TreeMap<>();

   public MapRegistry() {
      new TreeMap<>();
   }
}
