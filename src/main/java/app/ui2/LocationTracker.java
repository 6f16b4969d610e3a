/*
 * Turns GPS fixes into logged rows and a shrinking distance window. startTracking must run first:
 * it starts the SensorTracker, registers this object for GPS updates, resets per-session fields,
 * sets the distance bounds from the radius and opens the CSV logger. Each onLocationChanged then
 * rounds the fix and shrinks the bounds in the shared SessionState by the distance travelled. It
 * also derives arrival times and bearing, writes a CSV row joining the fix with the current IMU
 * snapshot, and refreshes the speed and accuracy views. The provider callbacks only log and put
 * the status views back into the waiting state.
 */
package app.ui2;

import app.compat.CompatFactory;
import app.config.AppPaths;
import app.config.ImuSnapshot;
import app.config.DefaultSample;
import app.device.CsvLogger;
import app.device.LocationHolder;
import app.device.SavedPosition;
import app.filter.EmptyValidator;
import app.log.TrackerLog;
import app.speed.SpeedHolder;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.melsatro.app.R;
import com.renmenex.dotsloading.linear.LoadingWavy;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringJoiner;
import java.util.TimeZone;

public final class LocationTracker implements LocationListener {
   /**
    * Root-locale symbols keep the decimal separator a dot, so the format-then-parse rounding used
    * below round-trips through Double.parseDouble on any device locale; a comma separator would
    * make the parse throw.
    */
   public static final DecimalFormat coordinateFormat = new DecimalFormat("#.000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
   public static final DecimalFormat oneDecimalFormat = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
   public static final DecimalFormat twoDecimalFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
   public static final DecimalFormat sevenDecimalFormat = new DecimalFormat("#.0000000", DecimalFormatSymbols.getInstance(Locale.ROOT));
   public TextView speedView;
   public double lastAltitude;
   public double lastSpeed;
   public float lowerLimit;
   public float upperLimit;
   public float earliestArrival;
   public float latestArrival;
   public int speedLimitFactor;
   public StringJoiner joiner;
   public SensorTracker tracker;
   public String mode;
   public String modeValue;
   public float bearing;
   public double lastTime;
   public float radius;
   public double previousLatitude;
   public double previousLongitude;
   /**
    * Volatile flag that becomes true only after the CSV header is written; onLocationChanged logs,
    * computes bounds and writes rows only while it is set.
    */
   public volatile boolean running;
   public CsvLogger logger;
   public String sessionName;
   public int rowIndex;
   public final Activity activity;
   public final LocationManager locationManager;
   public TextView statusView;
   public LoadingWavy loadingView;
   public TextView fallbackView;

   /**
    * Both GPS provider states lead to the same screen: the accuracy text is hidden and the loading
    * animation shown until the first fix arrives. The loading view is null-checked but the status
    * view is not, so the layout must contain the status view.
    */
   public LocationTracker(Activity activity) {
      // -999 is the "no bearing" sentinel, and -1 coordinates mark "no previous fix" for the
      // bearing calculation.
      this.bearing = -999.0F;
      this.lastTime = 0.0;
      this.radius = 15.0F;
      this.previousLatitude = -1.0;
      this.previousLongitude = -1.0;
      this.running = false;
      this.logger = null;
      this.sessionName = "";
      this.rowIndex = 0;
      this.activity = activity;
      this.locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
      if ("".equals("")) {
         this.statusView = (TextView)activity.findViewById(R.id.location_status);
         this.loadingView = (LoadingWavy)activity.findViewById(R.id.loading_view);
         if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.statusView.setVisibility(View.INVISIBLE);
            View loading = this.loadingView;
            if (loading != null) {
               loading.setVisibility(View.VISIBLE);
            }
         } else {
            this.statusView.setVisibility(View.INVISIBLE);
            View loading = this.loadingView;
            if (loading != null) {
               loading.setVisibility(View.VISIBLE);
            }
         }
      } else {
         this.fallbackView = (TextView)activity.findViewById(R.id.location_status_fallback);
         if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            this.fallbackView.setText(R.string.gps_enabled);
         } else {
            this.fallbackView.setText(R.string.gps_disabled);
         }
      }

   }

   /**
    * Must run before fixes are processed, because onLocationChanged reads mode, logger and the
    * limits set here. One SensorTracker is created on the first call and reused by later sessions.
    */
   public final void startTracking(String tag, double inputRadius, String sessionNameStr, String modeStr, String modeValStr, String speedLimitStr, String limitFactorStr) {
      if (this.tracker == null) {
         this.tracker = new SensorTracker(this.activity);
      }

      this.tracker.start();
      SessionState.getInstance();
      this.mode = modeStr;
      this.modeValue = modeValStr;
      // Zero minimum time and zero minimum distance ask for every fix the GPS provider produces.
      this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
      this.lastTime = 0.0;
      this.bearing = -999.0F;
      this.radius = (float)inputRadius;
      this.sessionName = sessionNameStr;
      this.rowIndex = 0;
      // Both numbers are parsed outside the try, so a non-numeric speedLimitStr or limitFactorStr
      // throws to the caller after updates have already been requested.
      this.speedLimitFactor = Integer.parseInt(speedLimitStr);
      float limitFactor = Float.parseFloat(limitFactorStr);
      this.lastSpeed = 0.0;
      // The bounds sit symmetrically around the radius: radius 15 with factor 1.2 gives lower 15 ×
      // 0.8 = 12 and upper 15 × 1.2 = 18, and factor 1 puts both on the radius.
      this.lowerLimit = this.radius * (2.0F - limitFactor);
      this.upperLimit = this.radius * limitFactor;
      SessionState.getInstance().lowerBound = this.lowerLimit;
      SessionState.getInstance().upperBound = this.upperLimit;
      // Negative infinity marks arrival times that have not yet been computed for this session.
      this.earliestArrival = Float.NEGATIVE_INFINITY;
      this.latestArrival = Float.NEGATIVE_INFINITY;

      try {
         this.logger = new CsvLogger("location", sessionNameStr);
         // The header constant is flattened to one line and split on commas into column names.
         String[] headerFields = AppPaths.csvHeader.trim().replace("\n", "").split(",");
         this.logger.writeHeader(headerFields);
         this.running = true;
      } catch (Exception e) {
         // On failure a warning carrying the tag is logged and running keeps its previous value,
         // so fixes update only accuracy and status.
         Object[] logArgs = new Object[]{tag};
         CompatFactory.logWarning(logArgs);
      }

   }

   /**
    * A null fix is ignored entirely. For any other fix, accuracy is always published and shown;
    * the rest runs only while running is true.
    */
   @Override
   public final void onLocationChanged(Location location) {
      SystemClock.elapsedRealtimeNanos();
      long sessionStart = SessionState.getInstance().startTime;
      if (location != null) {
         // Rounds accuracy to one decimal by formatting and parsing: 4.37 becomes 4.4.
         float accuracy = (float)Double.parseDouble(oneDecimalFormat.format(location.getAccuracy()));
         SessionState.getInstance().accuracy = accuracy;
         if (this.running) {
            LocationHolder.lastLocation = location;
            long sequenceNumber = System.currentTimeMillis();
            long timeMillis = location.getTime();
            if (EmptyValidator.instance == null) {
               EmptyValidator.instance = new EmptyValidator(9);
            }

            long timeNanos = location.getElapsedRealtimeNanos();
            Locale locale = Locale.getDefault();
            // A new formatter is built for each fix and renders the fix time in UTC.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SS", locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timestamp = dateFormat.format(new Date(timeMillis));
            NumberFormat latLonFormat = coordinateFormat;
            // Coordinates are cut to six decimals, so 48.1234567 becomes 48.123457.
            double latitude = Double.parseDouble(latLonFormat.format(location.getLatitude()));
            double longitude = Double.parseDouble(latLonFormat.format(location.getLongitude()));
            double altitude = location.getAltitude();
            float speedMs = location.getSpeed();
            // 1.0 is the sentinel written when a fix arrives while not running, so the first
            // logged fix after that becomes the saved position.
            if (SavedPosition.longitude == 1.0) {
               SavedPosition.longitude = longitude;
               SavedPosition.latitude = latitude;
            }

            // previousTime must be stored before lastTime is overwritten, because the distance
            // step below uses it as the start of the interval.
            SessionState.getInstance().previousTime = this.lastTime;
            // Seconds since SessionState.startTime, which must therefore be in the same
            // elapsed-realtime nanosecond base as the fix.
            this.lastTime = (timeNanos - SessionState.getInstance().startTime) / 1.0E9F;
            SessionState.getInstance().elapsedTime = this.lastTime;
            SessionState.getInstance().latitude = latitude;
            SessionState.getInstance().longitude = longitude;
            SessionState.getInstance().altitude = altitude;
            SessionState.getInstance().previousLatitude = this.previousLatitude;
            SessionState.getInstance().previousLongitude = this.previousLongitude;
            SessionState.getInstance().lastAltitude = this.lastAltitude;
            // In checktime mode the configured modeValue replaces the GPS speed; if it does not
            // parse, the GPS speed stays.
            if (this.mode.equalsIgnoreCase("checktime")) {
               try {
                  speedMs = Float.parseFloat(this.modeValue);
               } catch (Exception e) {
               }
            }

            // Published before capping, so SessionState.speed can exceed maxSpeed.
            SessionState.getInstance().speed = speedMs;
            // The speed cap comes from the session settings: factor 3 with radius 15 allows 45
            // m/s.
            float maxSpeed = this.speedLimitFactor * this.radius;
            // Fixes at 55.5 m/s (199.8 km/h) or faster leave the bounds, the arrival times and
            // lastSpeed untouched.
            if (speedMs < 55.5F) {
               speedMs = Math.min(speedMs, maxSpeed);
               double cappedSpeed = speedMs;
               // The distance covered is the trapezoid average of the previous and current speed,
               // times the time since the later of lastUpdateTime and previousTime, clamped at
               // zero. With lastSpeed 10, speed 14 and 1 s elapsed, the distance is 12 m.
               double avgSpeed = (this.lastSpeed + cappedSpeed) / 2.0;
               float timeDeltaDist = (float)(SessionState.getInstance().lastUpdateTime > SessionState.getInstance().previousTime
                       ? Math.max((this.lastTime - SessionState.getInstance().lastUpdateTime) * avgSpeed, 0.0)
                       : Math.max((this.lastTime - SessionState.getInstance().previousTime) * avgSpeed, 0.0));
               double currentLower = SessionState.getInstance().lowerBound;
               double distance = timeDeltaDist;
               // Both bounds shrink by that distance, so 12 and 18 become 0 and 6.
               this.lowerLimit = (float)(currentLower - distance);
               SessionState.getInstance().lowerBound = this.lowerLimit;
               this.upperLimit = (float)(SessionState.getInstance().upperBound - distance);
               SessionState state = SessionState.getInstance();
               float upper = this.upperLimit;
               double currentUpper = state.upperBound = upper;
               // currentUpper equals the upperBound just stored, so the test x < x/2 holds only
               // when the upper bound is negative. In that case earliest arrival becomes the
               // current time and latestArrival keeps its old value; otherwise both become
               // infinite.
               if (cappedSpeed < 0.1) {
                  if (currentUpper < SessionState.getInstance().upperBound / 2.0) {
                     this.earliestArrival = (float)this.lastTime;
                  } else {
                     this.latestArrival = Float.POSITIVE_INFINITY;
                     this.earliestArrival = Float.POSITIVE_INFINITY;
                  }
               } else {
                  // When moving, each arrival time is the current time plus a bound divided by
                  // speed: the lower bound for latestArrival and the upper bound for
                  // earliestArrival. With time 5, bounds 0 and 6 and 12 m/s, they are 5.0 and 5.5.
                  double time = this.lastTime;
                  this.latestArrival = (float)(this.lowerLimit / speedMs + time);
                  this.earliestArrival = (float)(time + upper / speedMs);
               }

               SessionState latestState = SessionState.getInstance();
               double latest = this.latestArrival;
               // Written under SessionState.lock so readers such as getLatestArrival see the value
               // in step with this writer.
               synchronized (latestState.lock) {
                  latestState.latestArrivalValue = latest;
               }

               SessionState earliestState = SessionState.getInstance();
               double earliest = this.earliestArrival;
               synchronized (earliestState.lock) {
                  earliestState.earliestArrivalValue = earliest;
               }

               // Updated only on this path, so a fix at or above 55.5 m/s leaves the previous
               // speed for the next average.
               this.lastSpeed = cappedSpeed;
            }

            // Initial bearing from the previous fix to this one, in degrees 0..360
            if (this.previousLatitude != -1.0 && this.previousLongitude != -1.0) {
               double lat1 = this.previousLatitude * Math.PI / 180.0;
               double lat2 = latitude * Math.PI / 180.0;
               double deltaLon = longitude * Math.PI / 180.0 - this.previousLongitude * Math.PI / 180.0;
               double y = Math.sin(deltaLon) * Math.cos(lat2);
               double x = Math.sin(lat2) * Math.cos(lat1) - Math.cos(deltaLon) * (Math.cos(lat2) * Math.sin(lat1));
               // Adding 2π before the modulo maps atan2's range of -π..π onto 0..2π: a fix due
               // east of the last one gives 90, and due west gives 270.
               this.bearing = (float)((Math.atan2(y, x) + 6.283185307179586) % 6.283185307179586 * 180.0 / Math.PI);
            } else {
               // Without a previous fix the bearing stays at the -999 sentinel.
               this.bearing = -999.0F;
            }

            SessionState.getInstance().bearing = this.bearing;
            // This fix becomes the reference point for the next bearing.
            this.previousLatitude = latitude;
            this.previousLongitude = longitude;
            double currentAltitude = this.lastAltitude = altitude;
            // Seven decimals leave the six-decimal coordinates as they are, and altitude and speed
            // are rounded to two. speedMs here already carries the checktime override and, below
            // 55.5 m/s, the cap.
            double roundedLat = Double.parseDouble(sevenDecimalFormat.format(latitude));
            double roundedLon = Double.parseDouble(sevenDecimalFormat.format(longitude));
            double roundedAlt = Double.parseDouble(twoDecimalFormat.format(currentAltitude));
            float roundedSpeed = Float.parseFloat(twoDecimalFormat.format(speedMs));
            double fixTime = Double.parseDouble(String.valueOf(timeMillis));
            double elapsed = this.lastTime;
            double roundedBearing = Double.parseDouble(twoDecimalFormat.format(Float.parseFloat(twoDecimalFormat.format(this.bearing))));
            // The record fields hold the values assigned here whatever their names suggest:
            // latitude in xOffset, speed in heading, accuracy in speed, and fix time in xCoord.
            CaptureRecord record = new CaptureRecord();
            record.recordTime = timeNanos;
            record.label = timestamp;
            record.xOffset = roundedLat;
            record.yOffset = roundedLon;
            record.zOffset = roundedAlt;
            record.heading = roundedSpeed;
            record.speed = accuracy;
            record.xCoord = fixTime;
            record.yCoord = elapsed;
            record.zCoord = roundedBearing;
            record.sequence = sequenceNumber;

            try {
               // Row columns are the record's comma-separated toString followed by 13 values from
               // the IMU snapshot. A comma inside any value would split it into extra columns.
               this.joiner = new StringJoiner(",");
               for (String field : record.toString().trim().replace("\n", "").split(",")) {
                  this.joiner.add(field);
               }

               ImuSnapshot state = DefaultSample.defaultSample;
               long startMillis;
               synchronized (state) {
                  startMillis = state.timestamp;
               }

               this.joiner.add(String.valueOf(startMillis));
               String accuracyLabel;
               synchronized (state) {
                  accuracyLabel = state.accuracy;
               }

               this.joiner.add(String.valueOf(accuracyLabel));
               float gyroX;
               synchronized (state) {
                  gyroX = state.gyroX;
               }

               this.joiner.add(String.valueOf(gyroX));
               float gyroY;
               synchronized (state) {
                  gyroY = state.gyroY;
               }

               this.joiner.add(String.valueOf(gyroY));
               this.joiner.add(String.valueOf(state.gyroZ));
               this.joiner.add(String.valueOf(state.accelX));
               this.joiner.add(String.valueOf(state.accelY));
               this.joiner.add(String.valueOf(state.accelZ));
               this.joiner.add(String.valueOf(state.magX));
               this.joiner.add(String.valueOf(state.magY));
               this.joiner.add(String.valueOf(state.magZ));
               this.joiner.add(String.valueOf(state.totalRotation));
               this.joiner.add(String.valueOf(state.totalAcceleration));
               List fields = Arrays.asList(this.joiner.toString().toString().trim().replace("\n", "").split(","));
               ArrayList row = new ArrayList<>(fields);
               // rowIndex is incremented before writeRow runs, so it advances even when the write
               // throws. Any exception here drops the row silently, and the view update below
               // still runs.
               this.logger.writeRow(this.sessionName, row, this.rowIndex++);
               this.joiner = null;
            } catch (Exception e) {
            }

            if ("".equals("")) {
               // The speed view is looked up again on every fix.
               this.speedView = (TextView)this.activity.findViewById(R.id.location_speed);
            }

            // The display uses the raw GPS speed, not the override or the cap: 15 m/s shows as 54
            // km/h, and with maxSpeed 45 m/s the limit is 162 km/h.
            double speedKmh = location.getSpeed() * 3.6;
            float limitKmh = maxSpeed * 3.6F;
            boolean overLimit = speedKmh > (double)limitKmh;
            // A non-finite speed keeps the last stored SpeedHolder value on screen, still coloured
            // by overLimit.
            if (Double.isFinite(speedKmh)) {
               double roundedKmh = Double.parseDouble(twoDecimalFormat.format(speedKmh));
               if (SpeedHolder.instance == null) {
                  SpeedHolder.instance = new SpeedHolder();
               }

               SpeedHolder.instance.speedKmh = roundedKmh;
               if ("".equals("")) {
                  // Shown in whole km/h, orange when over the limit and white otherwise.
                  this.speedView.setText("" + (int)Math.round(roundedKmh));
                  if (overLimit) {
                     this.speedView.setTextColor(Color.parseColor("#ff6700"));
                  } else {
                     this.speedView.setTextColor(Color.parseColor("#ffffff"));
                  }
               }
            } else if ("".equals("")) {
               TextView view = this.speedView;
               StringBuilder builder = new StringBuilder("");
               if (SpeedHolder.instance == null) {
                  SpeedHolder.instance = new SpeedHolder();
               }

               view.setText(builder.append((int)Math.round(SpeedHolder.instance.speedKmh)).toString());
               if (overLimit) {
                  this.speedView.setTextColor(Color.parseColor("#ff6700"));
               } else {
                  this.speedView.setTextColor(Color.parseColor("#ffffff"));
               }
            }
         } else {
            // While not running, the bearing is reset and SavedPosition returns to the 1.0
            // sentinel, so the next logged fix saves it again.
            this.bearing = -999.0F;
            SessionState.getInstance().bearing = this.bearing;
            SavedPosition.longitude = 1.0;
            SavedPosition.latitude = 1.0;
         }

         if ("".equals("")) {
            // Any non-null fix ends the loading state: the animation hides and the rounded
            // accuracy appears, for example "4.4 m".
            LoadingWavy wavy = (LoadingWavy)this.activity.findViewById(R.id.loading_view);
            this.loadingView = wavy;
            if (wavy != null) {
               wavy.setVisibility(View.INVISIBLE);
            }

            (this.statusView = (TextView)this.activity.findViewById(R.id.location_status)).setVisibility(View.VISIBLE);
            this.statusView.setText(accuracy + " m");
         } else {
            (this.fallbackView = (TextView)this.activity.findViewById(R.id.location_status_fallback)).setText(accuracy + " m");
         }

      }
   }

   @Override
   public final void onProviderDisabled(String provider) {
      // Logs the provider and returns the screen to the waiting state, with the accuracy hidden
      // and the loading animation visible, as at construction.
      TrackerLog.logProvider(provider);
      boolean showStatus = "".equals("");
      Activity activity = this.activity;
      if (showStatus) {
         this.statusView = (TextView)activity.findViewById(R.id.location_status);
         this.loadingView = (LoadingWavy)activity.findViewById(R.id.loading_view);
         this.statusView.setVisibility(View.INVISIBLE);
         View loading = this.loadingView;
         if (loading != null) {
            loading.setVisibility(View.VISIBLE);
         }
      } else {
         (this.fallbackView = (TextView)activity.findViewById(R.id.location_status_fallback)).setText(R.string.gps_disabled);
      }

   }

   @Override
   public final void onProviderEnabled(String provider) {
      // Makes the same screen change as onProviderDisabled; only the logged call tells the two
      // events apart.
      TrackerLog.logProvider(provider);
      boolean showStatus = "".equals("");
      Activity activity = this.activity;
      if (showStatus) {
         this.statusView = (TextView)activity.findViewById(R.id.location_status);
         this.loadingView = (LoadingWavy)activity.findViewById(R.id.loading_view);
         this.statusView.setVisibility(View.INVISIBLE);
         View loading = this.loadingView;
         if (loading != null) {
            loading.setVisibility(View.VISIBLE);
         }
      } else {
         (this.fallbackView = (TextView)activity.findViewById(R.id.location_status_fallback)).setText(R.string.gps_enabled);
      }

   }

   @Override
   public final void onStatusChanged(String provider, int status, Bundle extras) {
      // Only logs the provider and status; tracking is not affected.
      TrackerLog.logStatus(provider, status);
   }
}
