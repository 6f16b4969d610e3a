/*
 * Turns recorded GPS fixes and capture records into two CSV files: one of gap-filled,
 * speed-limited GPS positions, and one of positions and orientations for each capture. processAll
 * first builds the locations list and writes it. It then interpolates each capture against that
 * list and the gyro data into captures, and writes those. interpolateImu reads locations through
 * gpsSeries, so it has data only after processLocationData has filled that list. The companion
 * interpolate does the clamped linear lookups for positions and angles alike.
 */
package app.ui2

import util.Quadruple
import java.io.BufferedWriter
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sqrt

/**
 * cameraParams is read only when gyroData is empty, for OffsetAngle, CameraPitch and CameraRoll;
 * null there means offset 0, pitch 90.0 and roll 0.0.
 */
class GeoTagProcessor(
    private val locationMetadata: List<Map<String, Any>>,
    private val gyroData: List<Map<String, String>>,
    private val captData: List<Map<String, Any>>,
    private val inDir: String,
    private val cameraParams: LinkedHashMap<String, String>? // Optional camera parameters
) {
    /**
     * Filled by processLocationData, each fix followed by its filler points, then read by
     * gpsSeries and writeCsv.
     */
    private val locations = mutableListOf<GpsData>()
    /**
     * Appended in captData row order, so index i holds row i; the heading fallback relies on this
     * to find the previous row.
     */
    private val captures = mutableListOf<ImuData>()
    /**
     * Added to every TGunix to give tGps. It is evaluated at construction, so an empty
     * locationMetadata throws IndexOutOfBoundsException, and a missing key makes getValue throw
     * NoSuchElementException.
     */
    private val timeOffset: Double =
        locationMetadata[0].getValue("GPSTime") as Double - (locationMetadata[0].getValue("TGunix") as Long)

    /** Process all metadata and write to CSV files */
    fun processAll() {
        // Must run before interpolateImu, which reads the filled locations through gpsSeries.
        processLocationData(locationMetadata, locations)

        // Write to CSV files
        val success1 = writeCsv(filePath = "$inDir/locations.gxori1", name = "GPSData")
        interpolateImu(captData, captures)
        val success2 = writeCsv(filePath = "$inDir/capturesmetadata.gxori2", name = "IMUData")

        // Both flags only report whether each CSV write finished.
        if (success1) println("Filter parameters computed successfully.") else println("Failed to compute filter parameters.")
        if (success2) println("IMU interpolated successfully.") else println("Failed to interpolate IMU.")
    }

    /** GPS times, filtered positions and altitudes as parallel lists */
    fun gpsSeries() = Quadruple(
        locations.map { it.tGps },
        locations.map { it.xGpsFiltered },
        locations.map { it.yGpsFiltered },
        locations.map { it.zGps }
    )

    /** Gyro times and heading, pitch, roll as parallel lists; missing values become 0 */
    fun gyroSeries() = Quadruple(
        gyroData.map { it["UnixTime_nanosec"]?.toDouble() ?: 0.0 },
        gyroData.map { it["h"]?.toDouble() ?: 0.0 },
        gyroData.map { it["p"]?.toDouble() ?: 0.0 },
        gyroData.map { it["r"]?.toDouble() ?: 0.0 }
    )

    /** Process location data into locations list */
    private fun processLocationData(locationMetadata: List<Map<String, Any>>, locations: MutableList<GpsData>) {
        // A missing key or a wrong type, such as a null Accuracy_m hitting !!, is printed and
        // rethrown, so processAll stops before any file is written.
        try {
            for (i in locationMetadata.indices) {
                val mt1 = locationMetadata[i]
                val tGps = mt1["TGunix"] as Long + timeOffset

                // Create GpsData object for location
                locations.add(
                    GpsData(
                        xGpsOrg = mt1["Longitude"] as Double,
                        yGpsOrg = mt1["Latitude"] as Double,
                        zGps = (mt1["Altitude"] as Double),
                        speedGps = mt1["Speed_mps"] as Float,
                        accuracy = mt1["Accuracy_m"]!!,
                        tGps = tGps,
                        tgUnix = mt1["TGunix"] as Long
                    )
                )

                // Interpolate every 1s of missing GPS data if GPS frequency is low
                if (i < locationMetadata.size - 1) {
                    val mt2 = locationMetadata[i + 1]
                    val timeDiff =
                        (mt2["Timestamp"] as Long - mt1["Timestamp"] as Long) / 1_000_000_000.0
                    // Timestamp differences are in nanoseconds, so dividing by 1e9 gives seconds.
                    // round() rounds half to even, so a 2.5 s gap gives 2 steps. A 3.4 s gap gives
                    // 3 steps and fillers at factors 1/3 and 2/3, while gaps under 1.5 s add none.
                    val interpSteps = round(timeDiff).toInt()
                    if (interpSteps > 1) {
                        for (k in 1 until interpSteps) {
                            val factor = k / interpSteps.toDouble()
                            val interpLat =
                                (mt1["Latitude"] as Double) + factor * ((mt2["Latitude"] as Double) - (mt1["Latitude"] as Double))
                            val interpLon =
                                (mt1["Longitude"] as Double) + factor * ((mt2["Longitude"] as Double) - (mt1["Longitude"] as Double))
                            val interpSpeed =
                                (mt1["Speed_mps"] as Float) + factor * ((mt2["Speed_mps"] as Float) - (mt1["Speed_mps"] as Float))
                            val interpAlt =
                                (mt1["Altitude"] as Double) + factor * ((mt2["Altitude"] as Double) - (mt1["Altitude"] as Double))
                            // Filler times take the same fraction of the gap between the two
                            // fixes' millisecond times as the positions do.
                            val interpT_Gps = tGps + factor * ((mt2["TGunix"] as Long) - (mt1["TGunix"] as Long))

                            locations.add(
                                GpsData(
                                    xGpsOrg = String.format(Locale.US, "%.7f", interpLon).toDouble(),
                                    yGpsOrg = String.format(Locale.US, "%.7f", interpLat).toDouble(),
                                    zGps = String.format(Locale.US, "%.7f", interpAlt).toDouble(),
                                    speedGps = interpSpeed.toFloat(),
                                    accuracy = -1,
                                    tGps = interpT_Gps,
                                    tgUnix = mt1["TGunix"] as Long
                                )
                            )
                            print("Processed gap between locations $i and $i+1")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            print("Error processing location data: $e")
            throw e
        }

        // Compute filtered positions, limiting each step to the reported speed
        var xGpsTilde = 0.0
        var yGpsTilde = 0.0
        // Reference point in degrees, null until the first non-zero fix. xGpsTilde and yGpsTilde
        // hold the filtered offset in meters from it, so the reference itself filters to (0, 0).
        var xLast: Double? = null
        var yLast: Double? = null
        for (loc in locations) {
            val xOrg: Double
            val yOrg: Double
            try {
                xOrg = loc.xGpsOrg
                yOrg = loc.yGpsOrg
            } catch (e: NumberFormatException) {
                println("$e; Invalid numeric types for 'Longitude' and 'Latitude' fields")
                continue
            }

            // The first position with non-zero coordinates becomes the reference point
            if (xLast == null && yLast == null) {
                // A position without a fix (0, 0) is no reference, and keeps its default filtered
                // coordinates.
                if (xOrg == 0.0 && yOrg == 0.0) {
                    continue
                }
                xLast = xOrg
                yLast = yOrg
            }

            // Position in meters relative to the reference point
            val xCurr = (xOrg - xLast!!) * 111111.0 * cos(yOrg * 0.01745329251994)
            val yCurr = (yOrg - yLast!!) * 111111.0

            val xDiff = xCurr - xGpsTilde
            val yDiff = yCurr - yGpsTilde

            // Distance between 2 GPS points; jumps over 100 m count as GPS drift
            val d = if (abs(yDiff) + abs(xDiff) > 100.0) 0.0 else sqrt((yDiff * yDiff) + (xDiff * xDiff))
            // The filter snaps to the raw point when nearly stationary or when the point is within
            // one speed-length. Otherwise it advances 1.1·speed meters toward it: d = 20 with
            // speed 5 moves 5.5 m. A jump that set d to 0 always snaps when speed ≥ 0.1. The else
            // branch needs d ≥ speed ≥ 0.1, so it never divides by zero.
            if (loc.speedGps < 0.1 || loc.speedGps > d) {
                xGpsTilde = xCurr
                yGpsTilde = yCurr
            } else {
                xGpsTilde += xDiff * 1.1 * loc.speedGps / d
                yGpsTilde += yDiff * 1.1 * loc.speedGps / d
            }

            // Compute Filtered Positions (Back to Original Space)
            val yFilteredLat = yLast + yGpsTilde / 111111.0
            val xFilteredLon = xLast + xGpsTilde / (cos(0.01745329251994 * yFilteredLat) * 111111.0)
            // Stored values are cos(lat)·lon·111111 and lat·111111 rather than degrees;
            // interpolateImu relies on this form when it rescales the previous x.
            val xGpsFiltered = cos(PI * yFilteredLat / 180) * (xFilteredLon * 111111.0)
            val yGpsFiltered = yFilteredLat * 111111.0

            loc.xGpsFiltered = xGpsFiltered
            loc.yGpsFiltered = yGpsFiltered
        }
    }

    /** Interpolate IMU data and populate captures list */
    private fun interpolateImu(captData: List<Map<String, Any>>, captures: MutableList<ImuData>) {
        // Errors outside the per-row catches, such as a missing or non-Long UnixTime, end the loop
        // and are only printed. Rows added so far stay in captures, and processAll still writes
        // them.
        try {
            val gpsSeries = gpsSeries()
            val gpsTimes = gpsSeries.first as List<Double>
            val xLoc = gpsSeries.second as List<Double> // @longitude
            val yLoc = gpsSeries.third as List<Double> // @latitude
            val zLoc = gpsSeries.fourth as List<Double>
            val gyroSeries = gyroSeries()
            // interpolate compares these UnixTime_nanosec values directly with each row's
            // UnixTime.
            val gyroTimes = gyroSeries.first as List<Double>
            val h = gyroSeries.second as List<Double>
            val p = gyroSeries.third as List<Double>
            val r = gyroSeries.fourth as List<Double>

            print("Started processing ${captData.size} captures")

            var successCount = 0
            captData.forEachIndexed { rowIdx, row ->
                val currentData = ImuData(
                    uuid = "ImageID" to String,
                    xBase = "x" to null,
                    yBase = "y" to null,
                    zBase = "z" to null,
                    h = "h" to null,
                    p = "p" to null,
                    r = "r" to null,
                    aqTime = "AcquisitionDate" to String
                )
                // Must be a Long, or the outer catch ends processing of all remaining rows.
                val unixTime = row["UnixTime"] as Long
                currentData.uuid = row["FrameName"]
                currentData.aqTime = row["AcquisitionDate"]

                // interpolate returns null for fewer than two GPS points, which leaves all three
                // null. An exception clears only xBase, and yBase or zBase keep what was set
                // before it.
                try {
                    currentData.xBase = interpolate(gpsTimes as ArrayList<Double>, xLoc as ArrayList<Double>, unixTime)
                    currentData.yBase = interpolate(gpsTimes as ArrayList<Double>, yLoc as ArrayList<Double>, unixTime)
                    currentData.zBase = interpolate(gpsTimes as ArrayList<Double>, zLoc as ArrayList<Double>, unixTime)
                } catch (e: Exception) {
                    print("GPS failure @ $unixTime: ${e.message}")
                    currentData.xBase = null
                }

                try {
                    // gyroTimes has one entry per gyroData row, so the else branch runs exactly
                    // when gyroData is empty.
                    if (gyroTimes.isNotEmpty()) {
                        currentData.h = interpolate(gyroTimes as ArrayList<Double>, h as ArrayList<Double>, unixTime)
                        currentData.p = interpolate(gyroTimes as ArrayList<Double>, p as ArrayList<Double>, unixTime)
                        currentData.r = interpolate(gyroTimes as ArrayList<Double>, r as ArrayList<Double>, unixTime)
                    } else if (gyroData.isEmpty()) {
                        // Without gyro data the heading follows the direction of travel
                        val (xDiff, yDiff) = if (rowIdx > 0) {
                            // If this row's or the previous row's xBase or yBase is null, the
                            // Double casts throw, and the catch below sets h, p and r to null.
                            val prevData = captures[rowIdx - 1]
                            // x is cos(lat)·lon·111111 m: the previous x is taken at this row's
                            // latitude, so that xDiff is the distance east.
                            val prevX = prevData.xBase as Double * cos(PI * (currentData.yBase as Double) / 111111.0 / 180) / cos(PI * (prevData.yBase as Double) / 111111.0 / 180)
                            // For example, xDiff 10 and yDiff 0 give atan2 = 90°, and OffsetAngle
                            // "-100" then gives -10, which mod 360.0 turns into 350. A non-integer
                            // OffsetAngle such as "12.5" fails toInt and nulls h, p and r.
                            Pair(currentData.xBase as Double - prevX, currentData.yBase as Double - prevData.yBase as Double)
                        } else {
                            Pair(0.0, 0.0)
                        }

                        // Degrees clockwise from north (x east, y north), like the recorded Heading,
                        // within 0..360; atan2(0, 0) is 0 for the first row. OffsetAngle is added
                        // after conversion to Int.
                        currentData.h = (Math.toDegrees(atan2(xDiff, yDiff)) + (cameraParams?.get("OffsetAngle") ?: 0).toString().toInt()).mod(360.0)
                        // When present, the pitch is the map's String as stored, otherwise the
                        // Double 90.0, so the type of p depends on cameraParams; roll is handled
                        // the same way.
                        currentData.p = cameraParams?.get("CameraPitch") ?: 90.0
                        currentData.r = cameraParams?.get("CameraRoll") ?: 0.0
                    }
                } catch (e: Exception) {
                    print("IMU failure @ $unixTime: ${e.message}")
                    currentData.h = null
                    currentData.p = null
                    currentData.r = null
                }

                // Counts every row that reaches here, including rows whose GPS or IMU lookups
                // failed.
                successCount++
                captures.add(currentData)
            }
            if (captures.isNotEmpty()) {
                print("Completed processing $successCount successes")
            }
        } catch (e: Exception) {
            print(e.message)
        }
    }

    /**
     * Write data to a CSV file
     * @param name "IMUData" writes the captures, anything else the locations
     * @return True if successful, False otherwise
     */
    fun writeCsv(filePath: String, name: String): Boolean {
        return try {
            // The formatter is cast to (Any) -> String so that both lists can share one write
            // loop.
            val (data, headers, formatter) = when (name) {
                "IMUData" -> {
                    val headers = "ImageID,x,y,z,h,p,r,AcquisitionDate"
                    Triple(captures, headers, { entry: ImuData -> FieldFormatter.recordToCsv.invoke(entry) as String } as (Any) -> String)
                }
                else -> {
                    val headers = "XgpsOrg,YgpsOrg,Zgps,Speedgps,Accuracy,Tgps,TGunix,XgpsFiltered,YgpsFiltered"
                    Triple(locations, headers, { entry: GpsData -> FieldFormatter.gpsToCsv.invoke(entry) as String } as (Any) -> String)
                }
            }

// Write to CSV file
            BufferedWriter(FileWriter(filePath)).use { bw ->
                bw.write(headers)
                // FileWriter replaces any existing file, and use closes the writer even when a
                // write throws.
                bw.newLine()
                data.forEach { entry ->
                    bw.write(formatter(entry))
                    bw.newLine()
                }
            }
            true
        } catch (e: IOException) {
            println("An error occurred while writing to the file: ${e.message}")
            // A failure partway through can leave the header and some rows in the file while still
            // returning false.
            false
        } catch (e: Exception) {
            println("An unexpected error occurred: ${e.message}")
            false
        }

    }

    // Helper function for interpolation
    companion object {
        fun interpolate(xValues: ArrayList<Double>, yValues: ArrayList<Double>, xPoint: Long): Double? {
            try {
                // Validate input data
                if (xValues.size != yValues.size || xValues.size < 2) {
                    print("Insufficient data points for interpolation")
                    return null
                }
                // Find the insertion point for xPoint in xValues using binary search
                val target = xPoint.toDouble()
                // Lower-bound search: low ends at the first index whose value is at least target,
                // which holds only if xValues is ascending.
                var low = 0
                var high = xValues.size
                while (low < high) {
                    val mid = (low + high) / 2
                    if (xValues[mid] < target) {
                        low = mid + 1
                    } else {
                        high = mid
                    }
                }
                val insertionPoint = low
                println(xValues)
                return when {
                    // Times outside the range are clamped to the end values, not extrapolated.
                    insertionPoint == 0 -> yValues[0] // xPoint is not greater than the smallest value
                    insertionPoint == xValues.size -> yValues.last() // xPoint is greater than the largest value
                    else -> { // Interpolate between the two closest points
                        // With xValues [10, 20, 30], yValues [1, 2, 3] and xPoint 25, the
                        // insertion point is 2 and i is 1, giving 2 + 1·5/10 = 2.5. Because
                        // xValues[i] < target ≤ xValues[i+1], x1 - x0 is positive. An exact match
                        // at 20 gives insertion point 1, and the result is y1 = 2.
                        val i = insertionPoint - 1
                        val x0 = xValues[i]
                        val x1 = xValues[i + 1]
                        val y0 = yValues[i]
                        val y1 = yValues[i + 1]
                        y0 + (y1 - y0) * (xPoint - x0) / (x1 - x0)
                    }
                }
            } catch (e: Exception) {
                println("Interpolation failed: $e")
                // Rethrown so the caller's catch decides which fields become null.
                throw e
            }
        }
    }
}
