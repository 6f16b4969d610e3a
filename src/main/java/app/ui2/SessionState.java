/*
 * Holds one process-wide set of tracking values shared by the location callback and its readers,
 * created lazily by getInstance.
 */
package app.ui2;

public final class SessionState
{
   /**
    * Volatile so that the double-checked creation in getInstance publishes a fully built object.
    */
   public static volatile SessionState instance;
   public long startTime;
   public double lastUpdateTime;
   public double lowerBound;
   public double upperBound;
   public double latitude;
   public double longitude;
   public double previousLatitude;
   public double previousLongitude;
   /**
    * Guards earliestArrivalValue and latestArrivalValue, both where they are written and in
    * getLatestArrival.
    */
   public final Object lock = new Object();
   public double earliestArrivalValue = 0.0;
   public double latestArrivalValue = 0.0;
   public double speed = 1.0;
   public double previousTime = 0.0;
   public double elapsedTime = 0.0;
   public double altitude = 0.0;
   public double lastAltitude = 0.0;
   public float bearing = -999.0F;
   public float accuracy = 0.0F;

   public static SessionState getInstance() {
      if (instance == null) {
         synchronized (SessionState.class) {
            if (instance == null) {
               instance = new SessionState();
            }
         }
      }

      return instance;
   }

   public final double getLatestArrival() {
      synchronized (this.lock) {
         return this.latestArrivalValue;
      }
   }

   public final void setStartTime(long startTime) {
      this.startTime = startTime;
   }
}
