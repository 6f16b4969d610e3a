/*
 * Top-level factory functions map named arguments onto GpsData and ImuData. The GPS function
 * narrows speedGps to Float before calling GpsData.of. The IMU function builds a default ImuData
 * and assigns every field as passed, nulls included.
 */
package app.ui2

/** GpsData with the parameter names the geo-tagging code passes. */
fun GpsData(xGpsOrg: Double, yGpsOrg: Double, zGps: Double, speedGps: Number, accuracy: Any, tGps: Double, tgUnix: Long): GpsData =
    GpsData.of(xGpsOrg, yGpsOrg, zGps, speedGps.toFloat(), accuracy, tGps, tgUnix)

/** ImuData with the parameter names the geo-tagging code passes. */
fun ImuData(uuid: Any?, xBase: Any?, yBase: Any?, zBase: Any?, h: Any?, p: Any?, r: Any?, aqTime: Any?): ImuData = ImuData().also {
    it.uuid = uuid; it.xBase = xBase; it.yBase = yBase; it.zBase = zBase; it.h = h; it.p = p; it.r = r; it.aqTime = aqTime
}
