/*
 * Builds session statistics from the app directory, and saves a randomly shifted copy of a
 * location. collectSessionStats adds up the NumberOfCaptures lines in each Captured subfolder's
 * session_summary.txt. It also counts the files that TarFileFilter(3) accepts in the Published,
 * Transferred and Captured folders. If the app directory is missing, every count stays zero.
 * offsetLocationRandomly moves a location by a fixed angular distance along a random bearing, then
 * saves only the new latitude and longitude as floats.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import app.config.AppPaths;
import app.scan.SessionStats;
import app.ui2.TarFileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Random;

public abstract class SessionUtils {
   /**
    * A missing folder or an unreadable summary never throws. The affected count just keeps its
    * value, and read failures are printed to standard error.
    */
   public static SessionStats collectSessionStats() {
      File root = new File(AppPaths.appDir);
      SessionStats stats = new SessionStats();
      int i = 0;
      // All four counters start at zero, so an absent folder adds nothing.
      stats.captured = 0;
      stats.captures = 0;
      stats.published = 0;
      stats.transferred = 0;
      if (root.exists() && root.isDirectory()) {
         File capturedDir = new File(root, "Captured");
         if (capturedDir.exists() && capturedDir.isDirectory()) {
            File[] sessions = capturedDir.listFiles();
            // A null listing from a directory that cannot be read is treated as an empty one.
            int length = sessions != null ? sessions.length : 0;

            // Sum the capture counts written into each session's summary file
            for (; i < length; i++) {
               File session = sessions[i];
               if (session.isDirectory()) {
                  File summary = new File(session, "session_summary.txt");
                  if (summary.exists()) {
                     // try-with-resources closes the reader even when reading stops on an
                     // exception.
                     try (BufferedReader reader = new BufferedReader(new FileReader(summary))) {
                        while (true) {
                           String line = reader.readLine();
                           if (line == null) {
                              break;
                           }

                           // Every matching line counts, so a summary with two NumberOfCaptures
                           // lines adds both values.
                           if (line.startsWith("NumberOfCaptures=")) {
                              try {
                                 // The text after "=" is trimmed and added, so "NumberOfCaptures=
                                 // 12" adds 12. An empty or non-numeric value is logged and skipped.
                                 stats.captures += Integer.parseInt(line.split("=", -1)[1].trim());
                              } catch (NumberFormatException e) {
                                 System.err.println("Invalid no of captures value in: " + summary.getAbsolutePath());
                              }
                           }
                        }
                     } catch (IOException e) {
                        // An IOException stops reading this summary only. Values already added
                        // from it stay, and the loop goes on to the next session.
                        System.err.println("Something went wrong when reading session summary text file: " + e.toString());
                     }
                  }
               }
            }
         }

         File publishedDir = new File(root, "Published");
         if (publishedDir.exists() && publishedDir.isDirectory()) {
            // Only entries that TarFileFilter(3) accepts are counted. A null listing leaves the
            // count at zero.
            File[] files = publishedDir.listFiles(new TarFileFilter(3));
            if (files != null) {
               stats.published = files.length;
            }
         }

         File transferredDir = new File(root, "Transferred");
         if (transferredDir.exists() && transferredDir.isDirectory()) {
            File[] files = transferredDir.listFiles(new TarFileFilter(3));
            if (files != null) {
               stats.transferred = files.length;
            }
         }

         // Captured is listed a second time here. The loop above read the session subfolders; this
         // counts the filtered files directly inside Captured.
         File capturedFilesDir = new File(root, "Captured");
         if (capturedFilesDir.exists() && capturedFilesDir.isDirectory()) {
            File[] files = capturedFilesDir.listFiles(new TarFileFilter(3));
            if (files != null) {
               stats.captured = files.length;
            }
         }

         return stats;
      } else {
         System.out.println("It appears MelsaTro directory doesn't exist.");
         return stats;
      }
   }

   /**
    * Uses the great-circle destination formula, with d the fixed angular distance and b the
    * bearing: lat2 = asin(sin lat1·cos d + cos lat1·sin d·cos b) and lon2 = lon1 + atan2(sin b·sin
    * d·cos lat1, cos d − sin lat1·sin lat2).
    */
   public static void offsetLocationRandomly(Context context, Location location) {
      // Moves the location by a fixed angular distance (radians) along a random bearing
      double bearing = (new Random()).nextDouble() * 360.0D;
      // The input location is only read. The result is built in this separate Location object.
      Location generated = new Location("generated");
      double latRad = Math.toRadians(location.getLatitude());
      double lonRad = Math.toRadians(location.getLongitude());
      double bearingRad = Math.toRadians(bearing);
      double sinLat = Math.sin(latRad);
      double latTerm = Math.cos(0.001567855942887398D) * sinLat;
      double cosLat = Math.cos(latRad);
      double crossTerm = Math.sin(0.001567855942887398D) * cosLat;
      double newLatRad = Math.asin(Math.cos(bearingRad) * crossTerm + latTerm);
      double sinBearing = Math.sin(bearingRad);
      double bearingTerm = Math.sin(0.001567855942887398D) * sinBearing;
      double y = Math.cos(latRad) * bearingTerm;
      double cosDistance = Math.cos(0.001567855942887398D);
      double sinLat2 = Math.sin(latRad);
      // atan2 returns the longitude change measured from lon1, so it is added to the starting
      // longitude in radians.
      double newLonRad = Math.atan2(y, cosDistance - Math.sin(newLatRad) * sinLat2) + lonRad;
      generated.setLatitude(Math.toDegrees(newLatRad));
      generated.setLongitude(Math.toDegrees(newLonRad));
      double latitude = generated.getLatitude();
      double longitude = generated.getLongitude();
      // The coordinates are narrowed to float when stored, and the method returns nothing. The
      // saved preferences are the only output.
      SharedPreferences.Editor editor = context.getSharedPreferences("SessionsCounterPrefs", Context.MODE_PRIVATE).edit();
      editor.putFloat("last_known_lat", (float)latitude);
      editor.putFloat("last_known_long", (float)longitude);
      editor.apply();
   }
}
