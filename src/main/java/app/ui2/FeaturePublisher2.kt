/*
 * Publishes point features from a GeoJSON-style map to an ArcGIS feature service layer in batches,
 * and uploads each feature's JPEG, read out of tar files, either as a feature attachment or to S3
 * or Azure Blob storage. publishFeatures drives a run. It converts the features, then for each
 * block of 50 reads a CSV progress log and chooses to skip the block, query its images again, or
 * delete and re-add it. Those steps go through queryFeatureImages, addFeaturesAndAttachments and
 * deleteFeaturesAndAttachments, which in turn call searchFeatures, fetchServiceField and
 * uploadImages. The progress log is rewritten after each block so a later run can resume, and it
 * is renamed once every block succeeds. Shared state is lastUploadCount plus the executor pools
 * that uploadImages replaces on each call; separate helpers compute, project and post the layer
 * extent.
 */
package app.ui2

import android.content.SharedPreferences
import app.config.AppPaths
import app.config.ServiceNameResult
import app.device.NetworkUtils
import okhttp3.OkHttpClient
import app.callback.ProgressCallback
import app.publish.SessionPublisher
import app.scan.LogFileManager
import app.tar.TarInputStream
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.json.JSONObject
import retrofit2.HttpException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Mutable box shared by every upload task of one uploadImages call; uploadImages seeds values with
 * "failed" and "success" at 0 and reads both counts back after all futures have returned.
 */
class ResultHolder { var values: Map<String, Int>? = null }

/**
 * Running upload total handed to the S3 and Azure tasks; uploadImages seeds it from
 * lastUploadCount and copies its value back into lastUploadCount after the tasks finish.
 */
class CountHolder { var value = 0 }

/** The publishing steps FeaturePublisher and the upload tasks call. */
object FeaturePublisher2 {
// Upload counter carried over between cloud upload runs
var lastUploadCount = 0

/**
 * uploadImages assigns a fresh 7-thread pool here before submitting attachment uploads and calls
 * shutdownNow on it after every future has returned.
 */
var uploadExecutor: ExecutorService = Executors.newFixedThreadPool(7)

// Image mode codes as written to the feature log
val imageModes = mapOf("attachments in arcgis online" to 1, "aws" to 2, "azure" to 3)

/**
 * Maps lowercase orientation names to integer codes, in the same style as imageModes.
 */
private val orientationModes = mapOf("oic" to 1, "oil" to 2)

/**
 * Reads GeoJSONFeatures.crs.properties.name. A name whose lowercase form starts with "epsg:" gives
 * the integer after the first colon, e.g. "EPSG:2193" gives 2193; any other name gives 4326. A
 * missing crs or properties entry makes a cast throw, and non-numeric text after the colon throws
 * NumberFormatException.
 */
fun getSpatialReferenceWkid(geoJson: Map<String, Any>): Int {
    val featData = geoJson["GeoJSONFeatures"] as Map<*, *>
    val crs = featData["crs"] as LinkedHashMap<String, Any>
    val props = crs["properties"] as LinkedHashMap<String, Any>
    val name = props["name"].toString()
    return if (name.lowercase(Locale.getDefault()).startsWith("epsg:")) {
        Integer.parseInt(name.substringAfter(":"))
    } else {
        4326
    }
}

/**
 * Logs progress, fetches the layer's current extent, widens it with the data extent from
 * computeDataExtents and posts the result as the layer's new extent through the admin
 * updateDefinition call. If the current extent cannot be read, it logs and returns without posting
 * anything.
 */
fun updateLayerExtents(
    callback: ProgressCallback,
    geoJson: Map<String, Any>,
    layerId: Int,
    token: String,
    serviceUrl: String,
    logFileManager: LogFileManager
) {
    val type = AppPaths.sessionStartCode
    val event = AppPaths.eventCode0000
    val msg1 = "Updating layer extents"

    logFileManager.writeEntry(type + event, msg1)
    callback.onProgress("Updating layer extents")

    // fetchServiceField returns the "extent" member of the layer details; it is null when the
    // request is not successful or the member is absent.
    val layerDetails = fetchServiceField(token, layerId, serviceUrl, "extent")

    if (layerDetails == null) {
        logFileManager.writeEntry(type + event, "Unable to get current layer extents")
        return
    }

    val layerObj = layerDetails as JsonObject
    // The extent's spatialReference must carry both wkid and latestWkid; the data corners are
    // projected to wkid, and both values are copied into the posted extent.
    val wkid = (layerObj.get("spatialReference") as JsonObject).get("wkid").asInt
    val latestWkid = (layerObj.get("spatialReference") as JsonObject).get("latestWkid").asInt

    // The whole extent object goes in as layerDetails, so the result covers both the existing
    // extent and the new data.
    val tempExtents = computeDataExtents(callback, logFileManager, geoJson, wkid, layerDetails)
    // Copied into a new map so spatialReference can be added; when there are no features or the
    // projection failed, the copy is empty and only spatialReference is sent.
    val extents = LinkedHashMap<String, Any>(tempExtents)
    extents["spatialReference"] = mapOf("wkid" to wkid, "latestWkid" to latestWkid)

    val updatePayload = mapOf("extent" to extents)
    val jsonBody = Gson().toJson(updatePayload)

    // The admin URL inserts "admin" after "/rest/", e.g.
    // ".../arcgis/rest/services/Roads/FeatureServer" with layer 3 becomes
    // ".../arcgis/rest/admin/services/Roads/FeatureServer/3/"; a URL without "/rest/" leaves parts
    // with one element and parts[1] throws.
    val parts = serviceUrl.split("/rest/")
    val adminUrl = "${parts[0]}/rest/admin/${parts[1]}/$layerId/"

    val client = SessionPublisher("$adminUrl/").getApiService()
    val updateCall = client?.updateDefinition(jsonBody, token, "json")

    logFileManager.writeEntry(type + event, "Requesting to get layer field...")

    val resp = updateCall?.execute()

    if (!resp!!.isSuccessful) {
        logFileManager.writeEntry(type + event, "Unable to update the layer extents")
    }
}

/**
 * Builds the min/max box of all point coordinates in the data's own spatial reference, projects
 * its two corners to layerWkid through the public GeometryServer project operation, and, when
 * layerDetails is given, grows the projected box to also cover that existing extent. Returns an
 * empty map when there are no features or the projection fails; otherwise it returns xmin, ymin,
 * xmax and ymax as Doubles.
 */
fun computeDataExtents(
    callback: ProgressCallback,
    logFileManager: LogFileManager,
    geoJson: Map<String, Any>,
    layerWkid: Int,
    layerDetails: Any?
): LinkedHashMap<String, Any> {
    val type = AppPaths.sessionStartCode
    val eventCode = AppPaths.eventCode0000
    val msg = "Computing data extents ..."

    callback.onProgress(msg)
    logFileManager.writeEntry(type + eventCode, msg)

    val extents = LinkedHashMap<String, Any>()
    val geoData = geoJson["GeoJSONFeatures"] as Map<*, *>
    val features = geoData["features"] as List<*>

    if (features.isEmpty()) {
        return extents
    }

    // Each entry must be a Feature with non-null geometry whose coordinates hold x then y as
    // Numbers; anything else makes the cast or the !! throw.
    for (f in features) {
        val coords = (f as Feature).geometry!!.coordinates
        val x = (coords[0] as Number).toDouble()
        val y = (coords[1] as Number).toDouble()

        // The first feature seeds each bound, and later features only widen it; points (2,5) and
        // (-1,7) give xmin -1, ymin 5, xmax 2, ymax 7.
        if (extents.containsKey("xmin") && extents["xmin"] != null) {
            val currentXMin = extents["xmin"] as Double
            if (x < currentXMin) {
                extents["xmin"] = x
            }
        } else {
            extents["xmin"] = x
        }

        if (extents.containsKey("ymin") && extents["ymin"] != null) {
            val currentYMin = extents["ymin"] as Double
            if (y < currentYMin) {
                extents["ymin"] = y
            }
        } else {
            extents["ymin"] = y
        }

        if (extents.containsKey("xmax") && extents["xmax"] != null) {
            val currentXMax = extents["xmax"] as Double
            if (x > currentXMax) {
                extents["xmax"] = x
            }
        } else {
            extents["xmax"] = x
        }

        if (extents.containsKey("ymax") && extents["ymax"] != null) {
            val currentYMax = extents["ymax"] as Double
            if (y > currentYMax) {
                extents["ymax"] = y
            }
        } else {
            extents["ymax"] = y
        }
    }

    // The box is sent as two point geometries, lower-left first, so geometries[0] and
    // geometries[1] in the response are the projected lower-left and upper-right corners.
    val extentGeometries = mapOf(
        "geometryType" to "esriGeometryPoint",
        "geometries" to listOf(
            mapOf("x" to extents["xmin"], "y" to extents["ymin"]),
            mapOf("x" to extents["xmax"], "y" to extents["ymax"])
        )
    )
    // The source spatial reference comes from the GeoJSON crs name, so data without an EPSG-style
    // name is treated as 4326.
    val wkid = getSpatialReferenceWkid(geoJson)
    val jsonData = Gson().toJson(extentGeometries)

    val client = SessionPublisher("https://tasks.arcgisonline.com/arcgis/rest/services/Geometry/GeometryServer/")
        .getApiService()

    // Project the data extent from the data's spatial reference to the layer's
    val projectCall = client?.projectGeometries(
        jsonData,
        wkid,
        layerWkid,
        "json"
    )

    // Only IOException is caught, giving null like a non-successful response; any other exception
    // from the call reaches the caller.
    val geometries: JsonArray? = try {
        val resp = projectCall!!.execute()
        if (resp.isSuccessful) resp.body()?.get("geometries") as JsonArray else null
    } catch (e: IOException) {
        null
    }

    val transformedExtents = LinkedHashMap<String, Any>()
    // A failed projection gives no extent, as with no features.
    if (geometries == null) {
        return transformedExtents
    }
    val firstPoint = geometries?.get(0) as JsonObject
    val pointXmin = firstPoint.get("x").asDouble
    val pointYmin = (geometries?.get(0) as JsonObject).get("y").asDouble

    val pointMin = mapOf("x" to pointXmin, "y" to pointYmin)

    val secondPoint = geometries?.get(1) as JsonObject
    val pointXmax = secondPoint.get("x").asDouble
    val pointYmax = (geometries?.get(1) as JsonObject).get("y").asDouble

    val pointMax = mapOf("x" to pointXmax, "y" to pointYmax)

    // Min and max are taken again over the two projected points, so the box stays ordered even if
    // the projection does not keep the corners in min/max order.
    val pointsList = listOf(pointMin, pointMax)
    val xCoords = pointsList.map { it["x"] as Double }
    val yCoords = pointsList.map { it["y"] as Double }

    transformedExtents["xmin"] = xCoords.minOrNull()!!
    transformedExtents["ymin"] = yCoords.minOrNull()!!
    transformedExtents["xmax"] = xCoords.maxOrNull()!!
    transformedExtents["ymax"] = yCoords.maxOrNull()!!

    // layerDetails is the layer's extent JsonObject, and all four bounds must be present. The
    // result is the union of both boxes, e.g. projected xmin 10 with existing 5 gives 5, and
    // projected xmax 20 with existing 15 gives 20.
    if (layerDetails != null) {
        val existingExtents = layerDetails as JsonObject

        var existingBound = existingExtents.get("xmin").asDouble
        transformedExtents["xmin"] = Math.min(existingBound, transformedExtents["xmin"] as Double)

        existingBound = existingExtents.get("ymin").asDouble
        transformedExtents["ymin"] = Math.min(existingBound, transformedExtents["ymin"] as Double)

        existingBound = existingExtents.get("xmax").asDouble
        transformedExtents["xmax"] = Math.max(existingBound, transformedExtents["xmax"] as Double)

        existingBound = existingExtents.get("ymax").asDouble
        transformedExtents["ymax"] = Math.max(existingBound, transformedExtents["ymax"] as Double)
    }

    return transformedExtents
}

/**
 * Searches ArcGIS Online for an item of type Oriented Imagery Catalog titled serviceName. If none
 * is found, it builds catalog JSON from oicDict, points ServiceURL at the layer, enables a fixed
 * tool set and adds the JSON as a new item in username's content. Results and errors are reported
 * only through print.
 */
fun createOicIfAbsent(
    layerId: Int,
    token: String,
    serviceUrl: String,
    serviceName: String,
    oicDict: Map<String, Any>,
    username: String
) {
    val msg = "Checking if OIC already exists"
    print(msg)

    val client = SessionPublisher("https://www.arcgis.com/sharing/rest/").getApiService()
    val searchCall = client?.searchItemsByType(
        "title:\"$serviceName\"AND type:\"Oriented Imagery Catalog\"",
        "Oriented Imagery Catalog",
        token,
        "json"
    )

    try {
        val resp = searchCall!!.execute()

        if (resp.isSuccessful) {
            // Any search hit at all stops the method, so an existing catalog with that title is
            // left untouched.
            val respData = resp.body()?.get("results") as JsonArray

            if (!respData.isEmpty()) {
                val msg6 = "An OIC with the name; $serviceName; already exists." +
                        "It shall not be overwritten"
                print(msg6)
                return
            }

            val msg2 = "Creating a new OIC json"
            print(msg2)

            // oic starts as oicDict without its "properties" key, so the lookup below always
            // misses and a fresh map is stored under "properties"; oicDict's own properties map is
            // only read, never written.
            val oic = oicDict.filterKeys { it != "properties" }.toMutableMap()
            val oicProps = oic["properties"] as? MutableMap<String, Any>
                ?: LinkedHashMap<String, Any>().also { oic["properties"] = it }

            // Every property is copied except two: GeoJSONFeatures is dropped, and ServiceURL is
            // replaced by the layer URL, e.g. ".../FeatureServer" with layer 0 gives
            // ".../FeatureServer/0". The cast throws if oicDict has no properties map.
            val commonProps = oicDict["properties"] as MutableMap<String, Any>
            for ((key, value) in commonProps) {
                when (key) {
                    "GeoJSONFeatures" -> continue
                    "ServiceURL" -> {
                        oicProps[key] = "$serviceUrl/$layerId"
                    }
                    else -> {
                        oicProps[key] = value
                    }
                }
            }

            // All fifteen tools are enabled; this map replaces any Tools value copied from oicDict
            // above.
            val oicTools = mapOf(
                "Measurement" to true,
                "Navigation" to true,
                "ImageGallery" to true,
                "Overlays" to true,
                "DepthImage" to true,
                "ImageExposurePoints" to true,
                "CurrentCoverage" to true,
                "AdditionalCoverage" to true,
                "SuperimposeView" to true,
                "CoverageMap" to true,
                "AutoSwitch" to true,
                "Help" to true,
                "ImageEnhancement" to true,
                "ImageAttributes" to true,
                "Zoom" to true
            )

            oicProps["Tools"] = oicTools

            val msg3 = "Publishing the OIC json"
            print(msg3)

            val userUrl = "https://www.arcgis.com/sharing/rest/content/users/$username/"
            val output = Gson().toJson(oic)

            val oicClient = SessionPublisher(userUrl).getApiService()

            // The item is added with serviceName as its title, the catalog JSON as its text and
            // the single tag "OIC".
            val addCall = oicClient?.addItem(
                serviceName,
                "Oriented Imagery Catalog",
                output,
                listOf("OIC"),
                token,
                "json"
            )

            try {
                val resp2 = addCall!!.execute()

                if (resp2.isSuccessful) {
                    val respBody = resp2.body()
                    val respData2 = respBody?.get("success")

                    // On success the new item id is printed; otherwise the message is taken from
                    // the response's error.message.
                    if (respData2!!.asBoolean) {
                        val id = respBody!!.get("id")
                        val completedMsg = "Oriented Imagery Catalog successfully created; id; $id"
                        print(completedMsg)
                        return
                    }
                    val msg5 = respBody!!.get("error").asJsonObject.get("message").asString
                    val completedMsg = "Unable to create the OIC for; $serviceName; Error Details; $msg5"
                    print(completedMsg)
                }
            } catch (e: HttpException) {
                val httpg = "Http err: ${e.message}"
                print(httpg)
            }
        }
    } catch (e: HttpException) {
        val msg4 = "Http err: ${e.message}"
        print(msg4)
    }
}

/**
 * Handles batches whose features are already in the layer but whose images are not. For each slice
 * of up to maxRecords features it finds ObjectIds by the nameAs value (attachments mode only),
 * deletes that slice's existing attachments and uploads the matching images through uploadImages.
 * Returns {"images": {result, total, count}}; result is false if any slice's query, deletion,
 * image lookup or upload failed.
 */
fun queryFeatureImages(
    layerId: Int,
    preferences: SharedPreferences,
    maxRecordCount: JsonElement?,
    imagesDirFile: File?,
    imageMode: String,
    nameAs: String,
    token: String,
    serviceUrl: String,
    imgsFileLog: String,
    scanOrientation: String,
    geoJson: List<Map<String, Any>>,
    logFileManager: LogFileManager,
    callback: ProgressCallback
): LinkedHashMap<String, Any> {
    val msg = "Querying feature images..."
    callback.onProgress(msg)
    // Slices are the service maxRecordCount capped at 100. maxRecordCount.toString() must parse as
    // an integer, so a null element, whose text is "null", throws NumberFormatException. For
    // example, 50 features with maxRecordCount 2000 give maxRecords 100 and one slice.
    val maxRecords = Math.min(100, Integer.parseInt(maxRecordCount.toString()))
    val batches = Math.ceil(geoJson.size.toDouble() / maxRecords).toInt()
    // At least one pass runs, so an empty list still makes one pass with an empty slice.
    val batchIterations = Math.max(1, batches)
    val existingRecords = mutableListOf<Any>()
    var successfulImages = true
    var uploadedCount = 0
    var idx = 0

    for (i in 0 until batchIterations) {
        val startIdx = idx
        val endIdx = idx + maxRecords
        idx = endIdx

        // The last slice is cut at the list end; 250 features in slices of 100 give 0..99,
        // 100..199 and 200..249.
        val indexes = startIdx until Math.min(endIdx, geoJson.size)
        val attr = geoJson.slice(indexes)
        val idents = mutableMapOf<String, String>()

        if (imageMode.lowercase() == "attachments in arcgis online") {
            val names = attr.map {
                (it["attributes"] as MutableMap<*, *>)[nameAs] as String
            }.toList()

            // Builds a where clause quoting each name, e.g. names A and B with nameAs "Name" give
            // Name IN ('A','B').
            val batchQuery = "$nameAs IN (${names.joinToString(separator = ",", transform = { "'$it'" })})"
            val metadata = searchFeatures(layerId, batchQuery, listOf("OBJECTID", nameAs), token, serviceUrl, maxRecordCount, callback)

            // A failed or empty query marks images as failed and moves to the next slice without
            // uploading anything.
            if (metadata == null || metadata.isEmpty()) {
                print("Unable to query the feature service to check existing data")
                successfulImages = false
                continue
            }

            // searchFeatures puts all returned feature maps in its first element. existingRecords
            // lives outside the slice loop, so records from earlier slices are read into idents
            // again on later slices.
            existingRecords.addAll(metadata[0] as Collection<Any>)

            for (record in existingRecords) {
                // Each record's attributes value is the JsonObject taken from the query response,
                // so OBJECTID and the nameAs field are read as JSON strings.
                val fields = (record as MutableMap<String, Any>)
                    .getOrDefault("attributes", emptyMap<String, Any>()) as JsonObject
                val oid = fields.get("OBJECTID").asString
                val name = fields.get(nameAs).asString

                if (name.isNullOrEmpty()) {
                    print("No '$nameAs' defined for ObjectId; {obj_id}")
                } else {
                    // idents maps each name to its ObjectId as text; a later record with the same
                    // name overwrites the earlier one.
                    idents[name] = oid
                }
            }

            val deletionMsg = "Deleting any existing attachments"
            print(deletionMsg)
            callback.onProgress("Deleting any existing attachments...")

            // Only this batch's attachments are deleted; its features stay for the new ones.
            val removalResults = deleteFeaturesAndAttachments(layerId, attr, imageMode,
                nameAs, token, serviceUrl, maxRecordCount, callback, false)

            // The second value is the attachment status, which deleteFeaturesAndAttachments can
            // set false only in attachments mode.
            val deletionSuccess = removalResults.second

            if (!deletionSuccess) {
                print("An error occurred whilst deleting attachments, new attachments cannot be made")
                successfulImages = false
                continue
            }

            print("Existing attachments successfully removed")
        }

        // Files from imagesDirFile accepted by TarFileFilter(1) are indexed by name through
        // NetworkUtils; with no directory, storedName is null and every lookup below misses.
        val localImages =
            imagesDirFile?.listFiles(TarFileFilter(1))?.toList()

        val storedName = if (localImages != null) {
            NetworkUtils.indexFilesByName(localImages)
        } else null

        val imagesToAdd = mutableListOf<Any>()
        var gotImages = false

        for (instance in attr) {
            val params = (instance as MutableMap<String, Any>)
                .getOrDefault("attributes", emptyMap<String, Any>()) as LinkedHashMap<*, *>
            val attrName: String = params[nameAs].toString()
            // Each feature's image is looked up as its nameAs value plus ".jpg", e.g. "Site_01"
            // gives "Site_01.jpg".
            val matches = if (storedName != null) {
                NetworkUtils.findFile(storedName, "$attrName.jpg")
            } else null

            if (matches == null) {
                print("Unable to locate image; $attrName.jpg")
                continue
            }

            // Attachments mode pairs the ObjectId from idents, which is null if the query did not
            // return the name, with the file name; uploadImages skips entries whose id is null.
            // Cloud modes pass only the file name.
            when (imageMode.lowercase()) {
                "attachments in arcgis online" -> {
                    val objId = idents[attrName]
                    imagesToAdd.add(mapOf("id" to objId, "path" to "$attrName.jpg"))
                }
                "aws", "azure" -> {
                    imagesToAdd.add("$attrName.jpg")
                }
            }
            // Set once any feature in the slice has a matching file, which decides whether
            // uploadImages is called.
            gotImages = true
        }

        print("Total images to add; ${imagesToAdd.size}")

        if (gotImages) {
            val uploadRes = uploadImages(layerId, imagesToAdd, storedName, serviceUrl, token, callback,
                logFileManager, imgsFileLog, preferences, imageMode, scanOrientation)

            // Any failed upload marks the images as failed.
            val uploads = uploadRes.first
            uploadedCount += uploads

            // The second value of the pair is the number of failed uploads.
            if (uploadRes.second != 0) {
                successfulImages = false
            }
        } else {
            print("No images found for the current upload operation")
            successfulImages = false
        }
    }

    // total is the size of the whole input, and count is the number of successful uploads summed
    // over all slices.
    val res = mapOf("result" to successfulImages, "total" to geoJson.size, "count" to uploadedCount)
    val finalMap = LinkedHashMap<String, Any>()
    finalMap["images"] = res

    print("Images mode; $imageMode; Total; ${geoJson.size}; Success; $uploadedCount; Failed; ${geoJson.size - uploadedCount}")

    return finalMap
}

/**
 * Adds features through applyEdits in slices, collects the ObjectIds from the add results, then
 * matches each added feature to its image and uploads the images through uploadImages. Returns
 * "features" and "images" entries, each with result, total and count. A slice whose adds did not
 * all succeed uploads no images.
 */
fun addFeaturesAndAttachments(
    layerId: Int,
    preferences: SharedPreferences,
    maxRecordCount: JsonElement?,
    imagesDirFile: File?,
    imageMode: String,
    token: String,
    serviceUrl: String,
    imgsFileLog: String,
    scanOrientation: String,
    nameAs: String,
    geoJson: List<Map<String, Any>>,
    logFileManager: LogFileManager,
    callback: ProgressCallback
): LinkedHashMap<String, Any> {
    val msg = "Adding features and attachments..."
    callback.onProgress(msg)
    // Slicing works as in queryFeatureImages: the service maxRecordCount capped at 100, with at
    // least one pass.
    val maxRecords = Math.min(100, Integer.parseInt(maxRecordCount.toString()))
    val batches = Math.ceil(geoJson.size.toDouble() / maxRecords).toInt()
    val batchIterations = Math.max(1, batches)
    var successfulImages = true
    var uploadedCount = 0
    var successfulFeatures = true
    var addedCount = 0
    var idx = 0

    for (i in 0 until batchIterations) {
        val startIdx = idx
        val endIdx = idx + maxRecords
        idx = endIdx

        val indexes = startIdx until Math.min(endIdx, geoJson.size)
        val attr = geoJson.slice(indexes)

        val addFeatures = mutableListOf<Any>()
        val response = mutableListOf<Any>()
        var results: List<Any> = emptyList()

        // The layer's own maxRecordCount is fetched again for every slice; it is the bound checked
        // after each applyEdits pass below, and it must parse as an integer.
        val layerMaxRecordCount = fetchServiceField(token, layerId, serviceUrl, "maxRecordCount")

        // A slice is empty only when geoJson itself is empty, since the loop then runs once.
        if (attr.isEmpty()) {
            print("No edits data or suitable layer_id provided")
        } else {
            var retries = 3
            var offset = 0
            // Each pass posts the same batch again. The loop stops once the accumulated results
            // number no more than the layer's maxRecordCount, which a batch cut to it never
            // exceeds, or after the fourth pass.
            while (true) {
                // The payload is a one-element list {"id": layerId, "adds": [...]}, where each
                // feature map carries the geometry and attributes built by publishFeatures.
                val addBody = mapOf("id" to layerId, "adds" to attr)
                val jsonPayload = Gson().toJson(listOf(addBody))

                val client = SessionPublisher("$serviceUrl/").getApiService()
                val boundAddFeatures = client?.applyEdits(jsonPayload, token, "json")

                try {
                    val resp = boundAddFeatures!!.execute()

                    if (resp.isSuccessful) {
                        val addResultObj = resp.body()!!
                        var addResponse: JsonElement? = null

                        // The reply has one entry per layer edited; only the entry whose id equals
                        // layerId is read.
                        for (json in addResultObj) {
                            if (json.asJsonObject.get("id").asInt == layerId) {
                                addResponse = json.asJsonObject.get("addResults").asJsonArray
                                break
                            }
                        }

                        // Leaving with no add results keeps response empty, so the slice is
                        // reported as failed below.
                        if (addResponse == null) {
                            print("Features were not added to the layer")
                            break
                        }

                        for (obj in addResponse.asJsonArray) {
                            val dictionary = (obj as JsonObject).asMap()
                            response.add(dictionary)
                        }
                    }

                } catch (e: HttpException) {
                    val msg2 = "Http err: ${e.message}"
                    print(msg2)
                }

                // addAll(listOf(response)) adds the response list itself as one element, so
                // results is a list of lists and is read that way below.
                if (response.size <= Integer.parseInt(layerMaxRecordCount.toString())) {
                    addFeatures.addAll(listOf(response))
                    results = addFeatures
                    break
                } else {
                    addFeatures.addAll(listOf(response))
                    offset += layerMaxRecordCount!!.asInt

                    if (retries > 0) {
                        retries--
                    } else {
                        val res = "Maximum retries exceeded"
                        print(res)
                        results = addFeatures
                        break
                    }
                }
            }
        }

        val objectIds = mutableListOf<Int>()

        // An empty response means the call failed or returned no add results for this layer.
        if (response.isEmpty()) {
            val res = "Errors occurred while adding new features to the layer; $layerId"
            print(res)
            successfulFeatures = false
        } else {
            // Each add result carries success, and when that is true an objectId; objectIds keeps
            // them in reply order.
            for (i in results) {
                for (j in i as ArrayList<Any>) {
                    val item = j as MutableMap<String, Any>
                    val result = item["success"] as JsonPrimitive

                    if (result.asBoolean) {
                        val objectId = item["objectId"] as JsonPrimitive
                        objectIds.add(objectId.asInt)
                        addedCount++
                    } else {
                        successfulFeatures = false
                    }
                }
            }
        }

        // The status flags are never reset between slices, so after one failed slice, no later
        // slice uploads images and both flags stay false.
        if (!successfulFeatures) {
            print("Features were not successfully added, images shall not be uploaded")
            successfulImages = false
        } else {
            // Image files are indexed here with TarFileFilter(2), then looked up by "<name>.jpg"
            // as in queryFeatureImages.
            val localImages =
                imagesDirFile?.listFiles(TarFileFilter(2))?.toList()

            val storedName = if (localImages != null) {
                NetworkUtils.indexFilesByName(localImages)
            } else null

            val imagesToAdd = mutableListOf<Any>()
            var gotImages = false
            var count = 0
            var skipped = 0
            var failed = 0

            for (instance in attr) {
                // Pairs the n-th feature of the slice with the n-th returned ObjectId, so it
                // relies on add results coming back in input order. It is reached only when every
                // add so far succeeded.
                val oid = objectIds[count++]
                val attrData = instance["attributes"] as MutableMap<String, Any>
                val attrName = attrData[nameAs]

                // A feature with no nameAs attribute or no image file counts as failed, and these
                // counts are added to the upload failures below.
                if (attrName == null) {
                    print("No '$nameAs' defined for ObjectId: $oid")
                    failed++
                    continue
                }

                val matches = if (storedName != null) {
                    NetworkUtils.findFile(storedName, "$attrName.jpg")
                } else null

                if (matches == null) {
                    print("Unable to locate image; $attrName.jpg")
                    failed++
                    continue
                }

                when (imageMode.lowercase()) {
                    "attachments in arcgis online" -> {
                        imagesToAdd.add(mapOf("id" to oid, "path" to "$attrName.jpg"))
                    }
                    "aws", "azure" -> {
                        imagesToAdd.add("$attrName.jpg")
                    }
                }

                gotImages = true
            }

            print("Total images to add; ${imagesToAdd.size}")

            if (gotImages) {
                val uploadRes = uploadImages(layerId, imagesToAdd, storedName, serviceUrl, token, callback,
                    logFileManager, imgsFileLog, preferences, imageMode, scanOrientation)

                val uploads = uploadRes.first
                // skipped is the upload failures plus the features with no name or image; e.g. 3
                // failed uploads and 1 missing image give 4, and any non-zero value marks images
                // as failed.
                skipped = uploadRes.second + failed
                uploadedCount += uploads

                if (skipped != 0) {
                    successfulImages = false
                }
            } else {
                print("No images found for the current upload operation")
                successfulImages = false
            }
        }
    }

    // Both entries use the input size as total, while the counts are summed across slices.
    val totalFeatures = LinkedHashMap<String, Any>()
    totalFeatures["features"] = mapOf("result" to successfulFeatures, "total" to geoJson.size,
        "count" to addedCount)
    totalFeatures["images"] = mapOf("result" to successfulImages, "total" to geoJson.size, "count" to uploadedCount)

    val msg2 =
        "Total Features; ${geoJson.size}; Success; $addedCount; Failed; ${geoJson.size - addedCount}"

    print(msg2)
    print("Images; $imageMode; Total; ${geoJson.size}; Success; $uploadedCount; Failed; ${geoJson.size - uploadedCount}")

    return totalFeatures
}

/**
 * Returns a pair: first, whether all matched features were deleted; second, whether the attachment
 * step succeeded. The attachment step only runs for ArcGIS Online attachments. With deleteFeatures
 * false, only the attachments are deleted.
 */
fun deleteFeaturesAndAttachments(
    layerId: Int, geoJson: List<Map<String, Any>>,
    imageMode: String, nameAs: String, token: String, serviceUrl: String,
    maxRecordCount: JsonElement?, callback: ProgressCallback, deleteFeatures: Boolean = true
): Pair<Boolean, Boolean> {
    callback.onProgress("Deleting features and attachments...")
    var successfulFeatures = true
    var queryStatus = true

    // Slicing works as elsewhere, but subList returns a view of geoJson rather than a copy.
    val maxRecords = Math.min(100, Integer.parseInt(maxRecordCount.toString()))
    val batches = Math.ceil(geoJson.size.toDouble() / maxRecords).toInt()
    val batchIterations = Math.max(1, batches)
    var idx = 0

    for (i in 0 until batchIterations) {
        val startIdx = idx
        val endIdx = idx + maxRecords
        idx = endIdx

        val attr = geoJson.subList(startIdx, Math.min(endIdx, geoJson.size))
        val query = attr.map {
            it["attributes"] as Map<String, Any>
        }

        // Every feature needs nameAs as a String attribute. The joined list for names A and B is
        // 'A','B', and with no names it is just ''.
        val names = query.map { it[nameAs] as String }
        val queryString = names.joinToString(separator = "','", prefix = "'", postfix = "'")

        val metadata = searchFeatures(layerId, "$nameAs IN ($queryString)",
            listOf("OBJECTID", nameAs), token, serviceUrl, maxRecordCount, callback)
        val queriedFeatures = mutableListOf<Any>()

        // A failed query skips the slice without changing either status.
        if (metadata == null) {
            print("Unable to query the feature service to check existing data")
            continue
        } else {
            queriedFeatures.addAll(metadata[0] as Collection<Any>)
        }

        val queriedFeatures2 = mutableListOf<Map<String, Any>>()

        // Each queried feature's attributes is the response JsonObject; OBJECTID is read as Int
        // and the name as String, and both are stored in plain maps.
        for (feature in queriedFeatures) {
            val fields = (feature as Map<*, *>)["attributes"] as JsonObject
            val objectId: Int = fields.get("OBJECTID").asInt
            // Each entry keeps only OBJECTID and the nameAs field.
            val name = fields.get(nameAs).asString

            queriedFeatures2.add(mapOf("attributes" to mapOf("OBJECTID" to objectId, nameAs to name)))
        }

        val objectIds = mutableListOf<Int>()

        // The entries built just above always pass both checks, so objectIds lists every ObjectId
        // the query returned.
        for (instance in queriedFeatures2) {
            val params = instance["attributes"]

            if (params is Map<*, *>) {
                val objectId = params["OBJECTID"]
                if (objectId is Int) {
                    objectIds.add(objectId)
                }
            }
        }

        // No matching features means there is nothing to delete in this slice, and both statuses
        // stay as they were.
        if (objectIds.isEmpty()) {
            println("No ObjectIds matched the query")
            continue
        }

        // Compared exactly, without lowercasing; publishFeatures always passes this mode in
        // lowercase.
        if (imageMode == "attachments in arcgis online") {
            print("Deleting any existing attachments")
            callback.onProgress("Deleting attachments...")

            if (queriedFeatures2.isEmpty()) {
                println("No list of features provided. Attachments cannot be deleted")
                print("An error occurred whilst deleting attachments")
                queryStatus = false
                continue
            }

            // Only attachments named after the feature with ".jpg" or ".JPG" are deleted, e.g.
            // "Site_01.jpg" and "Site_01.JPG".
            val ids = mutableListOf<Int>()
            val attachmentNames = mutableSetOf<Any?>()

            for (instance in queriedFeatures2) {
                val item = instance["attributes"] as Map<String, Any>

                ids.add(item["OBJECTID"] as Int)
                attachmentNames.add("${item[nameAs]}.jpg")
                attachmentNames.add("${item[nameAs]}.JPG")
            }

            callback.onProgress("Querying feature attachments...")

            // Queries attachments for every matched ObjectId at once, e.g. ids 12, 15 and 19 are
            // sent as "12,15,19".
            val attachmentsUrl = serviceUrl + "/" + layerId + "/queryAttachments"
            val stringIds = ids.joinToString(separator = ",")

            val queriedData = mutableListOf<Any>()
            val queriedData2 = mutableListOf<Any>()
            var offset = 0
            var retries = 3
            var attachmentStatus = true
            var attachmentGroups: List<Map<String, Any>>? = null

            // Each pass appends the returned attachment groups to queriedData. The loop repeats
            // with a larger offset only while that running total is at least maxRecordCount and
            // retries remain, so it makes at most four passes before the groups are read once.
            while (true) {
                try {
                    val client = SessionPublisher("$attachmentsUrl/").getApiService()
                    val queryAtt = client?.queryAttachments("json", token, stringIds, offset, null)
                    val resp = queryAtt!!.execute()

                    // A non-successful response adds nothing, and a body with no attachmentGroups
                    // makes the !! throw; only HttpException is caught here.
                    if (resp.isSuccessful) {
                        val dsr = resp.body()?.get("attachmentGroups")

                        for (attachment in dsr!!.asJsonArray) {
                            val dictionary = (attachment as JsonObject).asMap()
                            queriedData.add(dictionary)
                        }
                    }
                } catch (e: HttpException) {
                    val msg = "Http err: ${e.message}"
                    print(msg)
                    attachmentStatus = false
                }

                // An HttpException ends the loop with attachmentGroups still null, which is
                // handled after the loop.
                if (!attachmentStatus) {
                    break
                }

                if (queriedData.size < Integer.parseInt(maxRecordCount.toString())) {
                    queriedData2.addAll(listOf(queriedData))
                } else {
                    queriedData2.addAll(listOf(queriedData))
                    offset += maxRecordCount!!.asInt

                    if (retries > 0) {
                        retries--
                        continue
                    }
                    print("Maximum retries exceeded")
                }

                val groups = ArrayList<Any>()
                // queriedData2[0] is the queriedData list itself, so groups holds every group
                // gathered over all passes.
                groups.addAll(queriedData2[0] as Collection<Any>)
                val groupsList = mutableListOf<Map<String, Any>>()

                // Only the first entry of each group's attachmentInfos is read, and a group with
                // an empty attachmentInfos array makes get(0) throw.
                for (group in groups) {
                    val map = group as Map<*, *>
                    val parentObjectId = (map["parentObjectId"] as JsonPrimitive).asInt
                    val parentGlobalId = (map["parentGlobalId"] as JsonPrimitive).asString
                    val infoId = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("id").asInt
                    // toString on a string JsonElement keeps its surrounding double quotes;
                    // trim('"') below removes them so the name can match attachmentNames.
                    val globalId = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("globalId").toString()
                    val infoName = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("name").toString()
                    val contentType = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("contentType").toString()
                    val size = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("size").asInt
                    val keywords = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("keywords").toString()
                    val exifInfo = ((map["attachmentInfos"] as JsonArray).get(0) as JsonObject).get("exifInfo").toString()

                    groupsList.add(mapOf(
                        "parentObjectId" to parentObjectId,
                        "parentGlobalId" to parentGlobalId,
                        "attachmentInfos" to listOf(mapOf(
                            "id" to infoId,
                            "globalId" to globalId.trim('"'),
                            "name" to infoName.trim('"'),
                            "contentType" to contentType.trim('"'),
                            "size" to size,
                            "keywords" to keywords.trim('"'),
                            "exifInfo" to exifInfo.trim('"')
                        ))
                    ))
                }
                attachmentGroups = groupsList
                break
            }

            if (attachmentGroups == null) {
                print("Unable to query the feature service to check existing attachments")
                print("An error occurred whilst deleting attachments")
                queryStatus = false
                continue
            }

            val delAttachments = mutableListOf<Pair<Int, List<Int>>>()

            // Each parent feature gets an entry with the ids of its attachments whose name is in
            // attachmentNames, even when that list is empty.
            for (value in attachmentGroups) {
                val parentId: Int = (value["parentObjectId"] as Int)
                val tables = value["attachmentInfos"] as List<Map<String, Any>>

                val tableIds = mutableListOf<Int>()

                for (info in tables) {
                    if (attachmentNames.contains(info["name"])) {
                        val id = info["id"] as Int
                        tableIds.add(id)
                    }
                }

                delAttachments.add(Pair(parentId, tableIds))
            }

            println("Total Batch attachment deletes: ${delAttachments.size}")

            val resDelete = mutableListOf<Boolean>()

            // Sends one deleteAttachments request per parent feature, to
            // ".../layerId/parentId/deleteAttachments" with the ids joined by commas.
            for (data in delAttachments) {
                val parentId = data.first

                val attachmentIds = data.second
                val featuresUrl = "$serviceUrl/$layerId/$parentId/deleteAttachments"
                val delIds = attachmentIds.joinToString(separator = ",")

                val attachmentResults = mutableListOf<JSONObject>()
                // true whenever the request completes without an exception, even for a
                // non-successful response; it is then narrowed by the per-attachment statuses.
                var result = try {
                    val client = SessionPublisher("$featuresUrl/").getApiService()
                    val delResults = client?.deleteAttachments("json", token, delIds)

                    val resp = delResults!!.execute()

                    if (resp.isSuccessful) {
                        val results = resp.body()?.get("deleteAttachmentResults") as JsonArray?

                        for (instance in results!!.asJsonArray) {
                            for (item in results) {
                                attachmentResults.add(JSONObject(item.toString()))
                            }
                        }
                    }
                    true
                } catch (e: HttpException) {
                    val error = "Error: Error occurred; Server unable to perform request; Details; $e"
                    print(error)
                    false
                } catch (e: Exception) {
                    print("Error: $e; An unknown error occurred when deleting atts")
                    false
                }

                if (result) {
                    val deleteStatus = mutableListOf<Boolean>()

                    // An entry counts as deleted when its success value reads "true", or when its
                    // error code is 50; other codes, or missing error details, count as failures.
                    for (json in attachmentResults) {
                        if (json.has("success") && json.getString("success") == "true") {
                            deleteStatus.add(true)
                            continue
                        }

                        if (json.has("error")) {
                            try {
                                val error = json.getJSONObject("error")

                                if (error.has("code") && error.has("description") && json.has("objectId")) {
                                    val code = error.getString("code")
                                    val description = error.getString("description")
                                    val objectId = json.getString("objectId")

                                    // Code 50: attachment no longer exists
                                    if (code == "50") {
                                        print("Info: Attachment id; $objectId; does not exist and was not deleted")
                                        deleteStatus.add(true)
                                        continue
                                    }

                                    print("Error: Error deleting attachments; Error Code; $code; Description; $description")
                                    deleteStatus.add(false)
                                    continue
                                }

                                print("Error: Error deleting attachments; Error details are missing")
                                deleteStatus.add(false)
                            } catch (e: Exception) {
                                print("An error has occurred when deleting attachments. $e")
                                deleteStatus.add(false)
                            }
                        } else {
                            print("Error: Error deleting attachments; Error details are missing")
                            deleteStatus.add(false)
                        }
                    }

                    // all on an empty list is true, so a parent with no result entries counts as
                    // deleted.
                    result = deleteStatus.all { it }
                }

                resDelete.add(result)
            }

            // Any failed parent marks the attachment status false and skips feature deletion for
            // this slice.
            if (resDelete.isNotEmpty() && resDelete.any { !it }) {
                print("An error occurred whilst deleting attachments")
                queryStatus = false
                continue
            }

            print("Existing attachments successfully removed")
        } else {
            // Outside attachments mode the attachment status is simply kept true.
            queryStatus = true
        }

        // An attachments-only call stops here for each slice, leaving the features in place.
        if (!deleteFeatures) {
            continue
        }

        callback.onProgress("Deleting features data...")
        // The ObjectIds come from the query rather than the input, so only features already in the
        // layer are deleted.
        val jOIds: String = objectIds.joinToString(separator = ",")

        val featuresUrl = "$serviceUrl/$layerId"
        var status = false

        var numRetries = 0
        val updatedFeatures = mutableListOf<JSONObject>()

        // Up to three requests are made. execute sits outside any try here, so a network failure
        // leaves the function by exception.
        while (numRetries < 3) {
            numRetries += 1

            val client = SessionPublisher("$featuresUrl/").getApiService()
            val delFeatures = client?.deleteFeatures("json", token, jOIds)
            val response = delFeatures!!.execute()

            if (response.isSuccessful) {
                // isSuccessful covers every 2xx code, but only an exact 200 is parsed; other 2xx
                // replies are printed and the request is retried.
                if (response.code() == 200) {
                    val dsr = response.body()
                    val results = dsr?.get("deleteResults") as JsonArray?

                    for (feature in results!!.asJsonArray) {
                        for (item in results) {
                            updatedFeatures.add(JSONObject(item.toString()))
                        }
                    }

                    val deleteStatus = mutableListOf<Boolean>()

                    // Applies the same status rules as the attachment results, with code 1011
                    // counted as success.
                    for (json in updatedFeatures) {
                        if (json.has("success") && json.getString("success") == "true") {
                            deleteStatus.add(true)
                            continue
                        }

                        if (json.has("error")) {
                            try {
                                val error = json.getJSONObject("error")

                                if (error.has("code") && error.has("description") && json.has("objectId")) {
                                    val code = error.getString("code")
                                    val description = error.getString("description")
                                    val objectId = json.getString("objectId")

                                    // Code 1011: feature no longer exists
                                    if (code == "1011") {
                                        print("Info: Object id; $objectId; does not exist and was not deleted")
                                        deleteStatus.add(true)
                                        continue
                                    }

                                    print("Error: Error deleting ObjectId; Error Code; $code; Description; $description")
                                    deleteStatus.add(false)
                                    continue
                                }

                                print("Error: Error deleting ObjectId; Error details are missing")
                                deleteStatus.add(false)
                                continue
                            } catch (e: Exception) {
                                print("An error has occurred when deleting ObjectId. $e")
                                deleteStatus.add(false)
                                continue
                            }
                        }

                        print("Error: Error deleting ObjectId; Error details are missing")
                        deleteStatus.add(false)
                    }

                    status = deleteStatus.all { it }
                    break
                } else {
                    print("Status Code; ${response.code()}; Error response; ${response.message()}")
                }
            }
        }
        // status stays false when no 200 reply arrives within three tries, and the feature result
        // is the AND over all slices.
        successfulFeatures = successfulFeatures && status

    }

    val res = Pair(successfulFeatures, queryStatus)

    return res
}

/**
 * Returns the file's lines as UTF-8, each trimmed, including the header and any blank lines, which
 * become empty strings. A missing or empty file gives an empty list.
 */
fun readFeatureLog(inputFile: String): ArrayList<String> {
    val linesList = ArrayList<String>()

    if (Files.exists(Paths.get(inputFile)) && Files.size(Paths.get(inputFile)) > 0) {
        Files.newBufferedReader(Paths.get(inputFile), Charsets.UTF_8).use { txtFile ->
            linesList.addAll(txtFile.lineSequence().map {
                it.trim()
            }.toList())
        }
    }

    return linesList
}

/**
 * Writes each item trimmed, one per line, in UTF-8. It appends to an existing non-empty file
 * unless overwrite is set; otherwise it creates or truncates the file. Empty data writes nothing,
 * so the file is neither created nor truncated.
 */
fun writeLogFile(data: List<String>, outputFile: String, overwrite: Boolean) {
    val mode: String = if (Files.exists(Paths.get(outputFile))) "a" else "w"
    var writeMode = mode

    if (mode == "a" && overwrite) {
        val msg = "Overwrite flag has been set. The existing table $outputFile shall be overwritten"
        print(msg)
        writeMode = "w"
    } else if (mode == "a" && Files.size(Paths.get(outputFile)) == 0L) {
        val msg2 = "The existing table $outputFile does not contain data. It will be overwritten"
        print(msg2)
        writeMode = "w"
    }

    // APPEND is used only when the file exists, since APPEND without CREATE fails on a missing
    // file.
    val openOptions = if (writeMode == "a") {
        arrayOf(StandardOpenOption.APPEND)
    } else {
        // CREATE makes a missing file, and TRUNCATE_EXISTING empties an existing one before the
        // lines are written.
        arrayOf(StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)
    }

    if (data.isNotEmpty()) {
        Files.newBufferedWriter(Paths.get(outputFile), Charset.forName("UTF-8"), *openOptions).use { txtFile ->
            for (item in data) {
                txtFile.write(item.trim() + "\n")
            }
        }
    }
}

/**
 * Uploads one batch of images in the given mode and returns (successes, failures). In attachments
 * mode each item is an {id, path} map, and the named entry's bytes are read from the tar file
 * indexed under that name. In AWS and Azure modes each item is a file name, and
 * UploadUtils.extractImagesFromTar gathers the bytes from sessionDir. Each branch waits for all
 * its tasks before reading counts from its ResultHolder; any other mode returns (0, 0).
 */
fun uploadImages(
    layerId: Int,
    images: MutableList<Any>,
    tarFilesByName: Map<String, File>?,
    serviceUrl: String,
    token: String,
    callback: ProgressCallback,
    logFileManager: LogFileManager,
    imgsFileLog: String,
    preferences: SharedPreferences,
    imageMode: String,
    scanOrientation: String
): Pair<Int, Int> {
    callback.onProgress("Uploading features image...")
    // sessionDir is the directory that holds the progress log; the cloud branches pass it to
    // extraction and to their tasks.
    val sessionDir = File(imgsFileLog).parentFile.toString()
    var failedUploads = 0
    var successfulUploads = 0

    if (imageMode.lowercase() == "attachments in arcgis online") {
        val results = ResultHolder()
        results.values = mapOf("failed" to 0, "success" to 0)
        if (images.isEmpty()) {
            print("No list of feature attachments provided")
        } else {
            try {
                val preBuildImages = mutableListOf<Triple<String, ByteArray, Any>>()
                for (image in images) {
                    val params = image as MutableMap<String, Any?>
                    val imageId = params.get("id")
                    val imageName = params.get("path")

                    // Entries without an ObjectId or with an empty path are skipped and counted
                    // neither as successes nor as failures.
                    if (imageId == null || imageName == "") {
                        continue
                    }

                    callback.onProgress("Extracting images to be published...")
                    val start = System.currentTimeMillis()
                    var tarFile: File? = null

                    tarFile = if (tarFilesByName != null) {
                        NetworkUtils.findFile(tarFilesByName, imageName.toString())
                    } else {
                        null
                    }

                    if (tarFile != null) {
                        val fis = FileInputStream(tarFile)
                        val tarIstream = TarInputStream(fis)
                        var tarEntry = tarIstream.nextEntry

                        // Scans entries in order until one has exactly the image's name, case
                        // included, then copies its bytes in 1 KB chunks.
                        while (tarEntry != null) {
                            val tarname = tarEntry.name

                            if (tarname == imageName.toString()) {
                                val bos = ByteArrayOutputStream()

                                val buffer = ByteArray(1024)
                                var bytesRead = tarIstream.read(buffer)
                                while (bytesRead != -1) {
                                    bos.write(buffer, 0, bytesRead)
                                    bytesRead = tarIstream.read(buffer)
                                }

                                val imageBytes = bos.toByteArray()
                                preBuildImages.add(Triple(tarEntry.name, imageBytes, imageId))

                                bos.close()
                                break
                            }

                            tarEntry = tarIstream.nextEntry
                        }
                    }
                }

                // When no image bytes were extracted, no tasks run and both counts stay 0.
                if (preBuildImages.isNotEmpty()) {
                    uploadExecutor = Executors.newFixedThreadPool(7)
                    val futures = mutableListOf<Future<*>>()

                    for (entry in preBuildImages) {
                        val name = entry.first
                        val imageBytes = entry.second
                        // The id goes through toString and toInt, so it works both as an Int from
                        // addFeaturesAndAttachments and as numeric text from queryFeatureImages.
                        val objectId = entry.third.toString().toInt()

                        val future = uploadExecutor.submit(FeatureAttachmentUploader(name, imageBytes, token, serviceUrl, layerId,
                            objectId, callback, logFileManager, results))
                        futures.add(future)
                    }

                    // Each get blocks until its task ends; a task's exception surfaces as
                    // ExecutionException and is caught below.
                    for (future in futures) {
                        future.get()
                    }

                    uploadExecutor.shutdownNow()
                }

                print("Attachments successfully added")

            } catch (e: Exception) {
                print("$e; An error occurred when attaching files")
            }
        }

        // Counts are read from results even after an exception was caught above.
        failedUploads = results.values!!["failed"] as Int
        successfulUploads = results.values!!["success"] as Int

    } else if (imageMode.lowercase() == "aws") {
        // lastUploadCount carries the running total across calls; the tasks receive it through
        // totalUploads, and it is written back after they finish.
        val uploadCount = lastUploadCount
        // For AWS, prefAccountName is the access key, prefContainerName the secret key,
        // prefReadSAS the region name and prefWriteSAS the bucket.
        val accessKey = preferences.getString("prefAccountName", "")
        val secretAccessKey = preferences.getString("prefContainerName", "")
        val region = preferences.getString("prefReadSAS", "")
        val bucket = preferences.getString("prefWriteSAS", "")

        val credentials = BasicAWSCredentials(accessKey, secretAccessKey)
        val results = ResultHolder()
        results.values = mapOf("failed" to 0, "success" to 0)
        val totalUploads = CountHolder()
        totalUploads.value = uploadCount

        try {
            val preBuildImages = UploadUtils.extractImagesFromTar(
                logFileManager,
                sessionDir,
                callback,
                ArrayList(images.map { it.toString() })
            )

            if (preBuildImages.isNotEmpty()) {
                print("Checking Read access to the bucket; $bucket")

                val awsRegion = RegionUtils.getRegion(region)
                val s3Client = AmazonS3Client(credentials, awsRegion)

                val clientConfiguration = ClientConfiguration()
                // Both connection and socket timeouts are 30 seconds.
                clientConfiguration.connectionTimeout = 30000
                clientConfiguration.socketTimeout = 30000

                s3Client.setConfiguration(clientConfiguration)

                // UploadUtils.uploadPool is replaced by a new 5-thread pool on each call and shut
                // down after every future returns.
                UploadUtils.uploadPool = Executors.newFixedThreadPool(5)

                val futures = mutableListOf<Future<*>>()

                for (entry in preBuildImages) {
                    val name = entry.first as String
                    val imageBytes = entry.second as ByteArray

                    val future = UploadUtils.uploadPool.submit(S3UploadTask(name, imageBytes, totalUploads, callback,
                        results, sessionDir, scanOrientation, s3Client, bucket, logFileManager))
                    futures.add(future)
                }

                for (future in futures) {
                    future.get()
                }

                UploadUtils.uploadPool.shutdownNow()
            }

        } catch (e: Exception) {
        }

        // Reached even after an exception above, so the counter keeps whatever the tasks had
        // added.
        lastUploadCount = totalUploads.value

        failedUploads = results.values!!["failed"] as Int
        successfulUploads = results.values!!["success"] as Int

    } else if (imageMode.lowercase() == "azure") {
        val uploadCount = lastUploadCount

        // For Azure, prefAccountName becomes the first label of the blob host, prefContainerName
        // is the container, and prefWriteSAS is passed on as the SAS token. The value read from
        // prefReadSAS is not passed on.
        val user = preferences.getString("prefReadSAS", "")
        val sasToken = preferences.getString("prefWriteSAS", "")
        val accountName = preferences.getString("prefAccountName", "")
        val container = preferences.getString("prefContainerName", "")

        val host = "https://${accountName}.blob.core.windows.net/"
        val results = ResultHolder()
        results.values = mapOf("failed" to 0, "success" to 0)
        val totalUploads = CountHolder()
        totalUploads.value = uploadCount

        try {
            // A single OkHttpClient is shared by all Azure tasks of this call.
            val httpClient = OkHttpClient()
            val preBuildImages = UploadUtils.extractImagesFromTar(
                logFileManager,
                sessionDir,
                callback,
                ArrayList(images.map { it.toString() })
            )

            if (preBuildImages.isNotEmpty()) {
                // UploadUtils.transferPool is replaced by a new 5-thread pool on each call and
                // shut down after every future returns.
                UploadUtils.transferPool = Executors.newFixedThreadPool(5)
                val futures = mutableListOf<Future<*>>()

                for (entry in preBuildImages) {
                    val name = entry.first as String
                    val imageBytes = entry.second as ByteArray

                    val future = UploadUtils.transferPool.submit(AzureBlobUploader(
                        name, imageBytes, sessionDir, scanOrientation, container,
                        sasToken, host, httpClient, totalUploads, callback,
                        logFileManager, results))
                    futures.add(future)
                }

                for (future in futures) {
                    future.get()
                }

                UploadUtils.transferPool.shutdownNow()
            }

        } catch (e: java.lang.Exception) {
        }

        // As in the AWS branch, the running total is saved even when an exception was caught.
        lastUploadCount = totalUploads.value

        failedUploads = results.values!!["failed"] as Int
        successfulUploads = results.values!!["success"] as Int

    }

    return Pair(successfulUploads, failedUploads)
}

/**
 * Drives a whole publish. It reads preferences to pick the image mode, converts features into Esri
 * JSON with x, y and spatialReference, and processes them in blocks of 50 named
 * "firstName-lastName". PublishToCloud.try, kept beside the images directory, records each block's
 * status so a rerun can resume. When every block succeeds, the file is renamed to
 * PublishToCloud.log and, for OIC scans, a catalog is created. Returns a ServiceNameResult with an
 * empty message on success and "Publishing not successful" otherwise.
 */
fun publishFeatures(
    preBuildImages: ArrayList<String>,
    serviceUrl: String,
    token: String,
    geoJson: Map<String, Any>,
    layerId: Int,
    imagesDirFile: File?,
    callback: ProgressCallback,
    scanOrientation: String,
    username: String,
    oicDict: Map<String, Any>,
    oicName: String,
    logFileManager: LogFileManager,
    preferences: SharedPreferences
): ServiceNameResult {
    val status: Boolean
    val msg = "Adding features to layer..."
    callback.onProgress(msg)
    val prefPostCapture = preferences.getString("prefPostCapture", "Publish to ArcGIS Online")
    val nameAs = preferences.getString("prefNameAs", "Prefix_Date_Time")
    val prefImageAs = preferences.getString("prefImageAs", "attachments in arcgis online")
    val prefCloudProvider = preferences.getString("prefCloudProvider", "Azure")

    // Attachments are used unless prefImageAs names another mode and the provider is Azure or AWS;
    // for example, any other prefImageAs value with provider "AWS" gives "aws", while an unknown
    // provider falls back to attachments.
    val imageMode = if (prefImageAs!!.lowercase() != "attachments in arcgis online") {
        when {
            prefCloudProvider!!.lowercase() == "azure" -> "azure"
            prefCloudProvider.lowercase() == "aws" -> "aws"
            else -> "attachments in arcgis online"
        }
    } else "attachments in arcgis online"

    val imgsArray = ArrayList<String>()
    // Logs are kept in the parent of the images directory
    val fileDir = imagesDirFile.toString().let {
        // For example, "/data/session1/images" gives "/data/session1".
        val endIndex = it.lastIndexOf('/')
        if (endIndex != -1) it.substring(0, endIndex) else it
    }

    val imgsFileLog: String = "$fileDir/PublishToCloud.try"

    // The attribute that names each feature's image: "Name" for OIC scans and "name" otherwise. It
    // is passed on as nameAs for queries and image lookups, while prefNameAs is only written to
    // the log.
    var cloudOid = "name"
    if (scanOrientation == "OIC") {
        cloudOid = "Name"
    }

    // Fetched once and passed to each step, which caps its slices at 100 records.
    val maxRecordCount = fetchServiceField(token, layerId, serviceUrl, "maxRecordCount")
    val featData = geoJson["GeoJSONFeatures"] as LinkedHashMap<*, *>
    val geoData = featData["features"] as List<Feature>
    val wkid = getSpatialReferenceWkid(geoJson)

    val crs = (geoJson["GeoJSONFeatures"] as LinkedHashMap<*, *>)["crs"]
    val jsonData = mutableListOf<Map<String, Any>>()

    if (crs != null) {
        for (raw in geoData) {
            val instance = LinkedHashMap<String, Any>()
            val geometry = raw.geometry
            if (geometry != null) {
                // Only features with both geometry and properties are converted; others are
                // dropped and belong to no block.
                val properties = raw.properties
                if (properties != null) {
                    val coordinates = geometry.coordinates
                    instance["geometry"] = mutableMapOf(
                        "x" to coordinates[0],
                        "y" to coordinates[1],
                        "spatialReference" to mapOf("wkid" to wkid)
                    )
                    instance["attributes"] = properties
                    imgsArray.add(properties[cloudOid] as String)
                    jsonData.add(instance)
                }
            }
        }

        val featureLog = LinkedHashMap<String, List<Any>>()
        val imageLog = LinkedHashMap<String, List<Any>>()

        val batchFeatureLog: String = "$fileDir/PublishToCloud.log"

        // Log rows have nine comma-separated columns: block name, feature count, orientation mode,
        // feature status, image count, image mode code, image status, service name and nameAs.
        // Both statuses are 1 or 0.
        val header = listOf("FtBatch,FtCount,FtMode,FtStatus,ImgCount,ImgMode,ImgStatus,FtService,NameAs")
        val failedBatches = mutableListOf<String>()
        val failedIdx = mutableListOf<Int>()

        // An existing log means an earlier run to resume; otherwise a new log is started with just
        // the header.
        if (Files.exists(Paths.get(imgsFileLog))) {
            callback.onProgress("Reading feature log file...")

            val batches = readFeatureLog(imgsFileLog)
            // Rows are stably reordered by the Boolean that FieldFormatter.stringNotEmpty gives
            // each, false first; idx below counts positions in this order.
            batches.sortWith(compareBy { FieldFormatter.stringNotEmpty.invoke(it) as Boolean })

            var idx = 0
            for (row in batches) {
                idx += 1

                // First line is the header
                if (idx == 1) {
                    continue
                }

                val columns = row.split(",")

                // Rows with fewer than seven fields, and rows whose numbers fail to parse, are
                // ignored.
                if (columns.size < 7) {
                    continue
                }

                val (batchDesc, ftCountStr, ftModeStr, ftStatusStr) = columns.slice(0..3)
                val (imgCountStr, imgModeStr, imgStatusStr) = columns.slice(4..6)

                try {
                    val ftCount: Int = Integer.parseInt(ftCountStr.trim())
                    val ftStatus: Int = Integer.parseInt(ftStatusStr.trim())
                    val imgMode: Int = Integer.parseInt(imgModeStr.trim())
                    val imgCount: Int = Integer.parseInt(imgCountStr.trim())
                    val imgStatus: Int = Integer.parseInt(imgStatusStr.trim())
                    // This is the imageModes code for the current mode, 0 if the mode is unknown;
                    // a mismatch with the logged code only prints a warning, and the run goes on
                    // with the new mode.
                    val newImgMode: Int = imageModes.getOrDefault(imageMode.lowercase(), 0)

                    if (newImgMode != imgMode) {
                        val existingImgKey = imageModes.keys.firstOrNull { imageModes[it] == imgMode }
                        callback.onProgress("Existing features were attached in a different image mode...")

                        print(
                            "Existing features were attached in a different image mode; " +
                                    "Existing mode: $existingImgKey; " +
                                    "Mode selected: $imageMode"
                        )
                    }

                    // featureLog and imageLog are keyed by block name, so a later row with the
                    // same name overwrites an earlier one.
                    featureLog[batchDesc] = listOf(ftCount, ftModeStr, ftStatus)

                    // failedIdx holds the position in the sorted log of each row whose features or
                    // images failed, and runs parallel to failedBatches.
                    if (ftStatus == 0 || imgStatus == 0) {
                        failedBatches.add(batchDesc)
                        // idx - 1 is the row's 0-based position in the reordered list, e.g. the
                        // third row stores 2.
                        failedIdx.add(idx - 1)
                    }

                    imageLog[batchDesc] = listOf(imgCount, imgMode, imgStatus)
                } catch (e: NumberFormatException) {
                }
            }
        } else {
            callback.onProgress("Writing feature log data...")
            writeLogFile(header, imgsFileLog, false)
        }

        var successfulBatches = true

        // Blocks of 50: 120 features give starts 0, 50 and 100 with last indexes 49, 99 and 119,
        // and a block whose first and last names are A and B is named "A-B".
        for (i in (0 until jsonData.size) step 50) {
            val lastIdx = Math.min(i + 49, jsonData.size - 1)
            val firstName = (jsonData[i]["attributes"] as MutableMap<*, *>)[cloudOid]
            val lastName = (jsonData[lastIdx]["attributes"] as MutableMap<*, *>)[cloudOid]
            val fileBatch = "$firstName-$lastName"

            val attr = jsonData.slice(i until lastIdx + 1)

            // The log is read again for each block because earlier blocks have rewritten it.
            val batches = readFeatureLog(imgsFileLog)
            val batchesApply = ArrayList(batches)
            batchesApply.sortWith(compareBy { FieldFormatter.stringNotEmpty2.invoke(it) as Boolean })

            var dictIdx = batchesApply.size
            // Both are null for a block that the log has never recorded, which takes the new-block
            // path below.
            val res = featureLog[fileBatch]
            val resImages = imageLog[fileBatch]
            var resultDict = LinkedHashMap<String, Any>()
            val newImgMode = imageModes[imageMode.lowercase()]
            val batchLog: MutableList<String>

            // Resume rule per batch. If both statuses are 1, the batch is skipped. If only
            // features are 1, images are queried again. Otherwise the batch is deleted and added
            // again.
            if (res != null || resImages != null) {
                // Index 2 of each entry is the logged feature status or image status.
                val ftStatus = res is List<*> && res[2] == 1
                val imgCheck = resImages is List<*> && resImages[2] == 1

                if (ftStatus && imgCheck) {
                    print("Batch; $fileBatch; already exists and is valid.")
                    continue
                } else if (ftStatus || imgCheck) {
                    batchLog = batchesApply
                    if (ftStatus) {
                        print("Batch; $fileBatch; Features were completed but images were not")

                        // A block with a 0 status was recorded in failedBatches, and this finds
                        // the log row to replace.
                        dictIdx = failedIdx[failedBatches.indexOf(fileBatch)]
                        resultDict = queryFeatureImages(layerId, preferences, maxRecordCount, imagesDirFile,
                            imageMode, cloudOid, token, serviceUrl, imgsFileLog, scanOrientation,
                            attr, logFileManager, callback
                        )
                        val featureEntry = res as List<*>
                        // The features entry is rebuilt from the log: result is true when the
                        // logged status is not 0, and count is the logged feature count.
                        resultDict["features"] = mapOf("result" to (featureEntry[2] != 0), "count" to featureEntry[0])
                    } else if (imgCheck) {
                        print("Batch; $fileBatch; Images were completed but features were not")

                        // With deleteFeatures left at its default of true, both the block's
                        // features and its attachments are removed before it is added again.
                        val delFeaturesAndAttachments = deleteFeaturesAndAttachments(layerId, attr,
                            imageMode, cloudOid, token, serviceUrl, maxRecordCount, callback
                        )

                        val delStatus = delFeaturesAndAttachments.first
                        val delAttachments = delFeaturesAndAttachments.second

                        if (!delStatus) {
                            print("Unable to delete the entries for batch; $fileBatch")
                            successfulBatches = false
                            continue
                        }

                        if (imageMode.lowercase() == "attachments in arcgis online" && !delAttachments) {
                            print("Features were deleted but accompanying attachments were not")
                            successfulBatches = false
                            continue
                        }

                        dictIdx = failedIdx[failedBatches.indexOf(fileBatch)]
                        resultDict = addFeaturesAndAttachments(layerId, preferences, maxRecordCount, imagesDirFile,
                            imageMode, token, serviceUrl, imgsFileLog, scanOrientation, cloudOid,
                            attr, logFileManager, callback
                        )

                        // For cloud modes the images entry is replaced by the logged image status
                        // and count, since the log marks those images as complete.
                        if (listOf("aws", "azure").contains(imageMode.lowercase())) {
                            val featureEntry = resImages as List<*>
                            resultDict["images"] = mapOf("result" to (featureEntry[2] != 0), "count" to featureEntry[0])
                        }
                    }
                } else {
                    // Reached when neither status is 1, e.g. both still 0 after an interrupted
                    // run.
                    print("Batch; $fileBatch; in partial state. Replacing with new records")
                    batchLog = batchesApply
                    val delFeaturesAndAttachments = deleteFeaturesAndAttachments(layerId, attr,
                        imageMode, cloudOid, token, serviceUrl, maxRecordCount, callback
                    )
                    val delStatus = delFeaturesAndAttachments.first

                    if (!delStatus) {
                        print("Unable to delete the entries for batch; $fileBatch")
                        successfulBatches = false
                        continue
                    }

                    dictIdx = failedIdx[failedBatches.indexOf(fileBatch)]
                    resultDict = addFeaturesAndAttachments(layerId, preferences, maxRecordCount, imagesDirFile,
                        imageMode, token, serviceUrl, imgsFileLog, scanOrientation, cloudOid,
                        attr, logFileManager, callback
                    )
                }

            } else {
                callback.onProgress("New features and attachments in batch: $fileBatch")
                print("New Features and Attachments in batch; $fileBatch")
                // The row is written with both statuses 0 before any edit, so a run that stops
                // partway finds the block as partial next time.
                val fileData = listOf(fileBatch, attr.size.toString(), scanOrientation.lowercase(),
                    "0", attr.size.toString(),
                    newImgMode.toString(), "0", oicName, nameAs)

                val newLog1 = listOf(fileData.joinToString(","))
                writeLogFile(newLog1, imgsFileLog, false)

                val newBatches = readFeatureLog(imgsFileLog)
                newBatches.sortWith(compareBy { FieldFormatter.stringNotEmpty3.invoke(it) as Boolean })
                // dictIdx points at the last row of the log as re-read and reordered.
                dictIdx = newBatches.size - 1
                batchLog = newBatches

                resultDict = addFeaturesAndAttachments(layerId, preferences, maxRecordCount, imagesDirFile,
                    imageMode, token, serviceUrl, imgsFileLog, scanOrientation, cloudOid,
                    attr, logFileManager, callback
                )
            }

            val features = resultDict["features"]
            val images = resultDict["images"]
            val featureStatus = (features as MutableMap<String, Any>)["result"] ?: false
            val imagesStatus = (images as MutableMap<String, Any>)["result"] ?: false
            // A block passes only when both its features and its images report result true.
            val batchStatus: Boolean = featureStatus as Boolean && imagesStatus as Boolean
            val successFeaturesRatio = if (features["result"] == true) 1 else 0
            val successImagesRatio = if (imagesStatus == true) 1 else 0
            val featuresCount = features["count"] ?: 0
            val imagesCount = images["count"] ?: 0
            val featLog = listOf(fileBatch, featuresCount.toString(), scanOrientation.lowercase(), successFeaturesRatio,
                imagesCount.toString(), newImgMode.toString(), successImagesRatio,
                oicName, nameAs)

            // The block's row is replaced and the whole log is written back with overwrite set, so
            // the file is rewritten in full each time.
            batchLog[dictIdx] = featLog.joinToString(",")

            writeLogFile(batchLog, imgsFileLog, true)

            // One failed block makes the run unsuccessful, but later blocks still run.
            successfulBatches = batchStatus && successfulBatches
        }

        if (successfulBatches) {
            print("All feature batches and images were successful. Renaming log")

            try {
                // File.renameTo reports failure by returning false rather than throwing; whether
                // the new file exists is printed below.
                File(imgsFileLog).renameTo(File(batchFeatureLog))

                if (scanOrientation == "OIC") {
                    // The catalog is created only after every block has succeeded.
                    createOicIfAbsent(layerId, token, serviceUrl, oicName, oicDict, username)
                }
            } catch (e: Exception) {
                print("$e Unable to rename the file; $imgsFileLog; to; $batchFeatureLog")
            }

            if (File(batchFeatureLog).exists()) print("Successfully renamed log file")

            status = true
        } else {
            status = false
        }
    } else {
        status = false
    }

    return if (status) {
        ServiceNameResult("", status)
    } else {
        ServiceNameResult("Publishing not successful", status)
    }
}

/**
 * Requests the service's details for layerId and returns the named top-level member, or null when
 * the response is not successful or the member is absent. Callers use it for maxRecordCount and
 * extent.
 */
fun fetchServiceField(
    token: String, layerId: Int, serviceUrl: String, field: String
): JsonElement? {
    // The URL is split on "/" and joined again with the same separator, so static equals
    // serviceUrl.
    val static = serviceUrl.split("/").let {
        it.take(it.size)
    }.joinToString("/")

    val client = SessionPublisher("$static/").getApiService()
    val getFeatures = client?.getServiceDetails(layerId.toString(), token, "json")
    var metadata: JsonElement? = null

    // execute sits outside any try, so network errors reach the caller.
    val resp = getFeatures!!.execute()

    if (resp.isSuccessful) {
        metadata = resp.body()?.get(field)
    }

    return metadata
}

/**
 * Queries the layer with a where filter and the given output fields, paging by offset. It returns
 * a list whose first element is the list of every feature map gathered, or null only after an
 * HttpException.
 */
fun searchFeatures(
    layerId: Int, queryFilter: String, outFields: List<String>,
    token: String, serviceUrl: String, maxRecordCount: JsonElement?,
    callback: ProgressCallback
): ArrayList<Any>? {
    callback.onProgress("Quering feature data...")
    val featuresUrl = serviceUrl + "/" + layerId
    val features = ArrayList<Any>()
    val temp = mutableListOf<Any>()
    var idx = 0
    var retries = 3
    var status = true

    while (true) {
        try {
            val client = SessionPublisher("$featuresUrl/").getApiService()
            val fs = client?.queryFeatures(
                "json", token, queryFilter, outFields, idx,
                false)
            val resp = fs!!.execute()

            // A non-successful response adds nothing, so the size check below ends the loop.
            if (resp.isSuccessful) {
                val queryData = resp.body()?.get("features")

                for (feature in queryData!!.asJsonArray) {
                    val dictionary = (feature as JsonObject).asMap()
                    temp.add(dictionary)
                }
            }

        } catch (e: HttpException) {
            val msg = "Http err: ${e.message}"
            print(msg)
            status = false
            break
        }

        // temp grows across pages, and features receives the temp list itself each pass, so
        // callers read features[0]. Paging goes on while the gathered count is at least
        // maxRecordCount, for at most three more pages.
        if (temp.size < Integer.parseInt(maxRecordCount.toString())) {
            features.addAll(listOf(temp))
            break
        } else {
            features.addAll(listOf(temp))
            idx += maxRecordCount!!.asInt

            if (retries > 0) {
                retries--
            } else {
                val msg = "Maximum retries exceeded"
                print(msg)
                break
            }
        }
    }

    return if (status) {
        features
    } else null
}

// Names FeaturePublisher calls the steps by
var attempts = 0

/**
 * Same call as fetchServiceField, under the name FeaturePublisher uses.
 */
fun getLayerData(token: String, layerId: Int, serviceUrl: String, field: String) =
    fetchServiceField(token, layerId, serviceUrl, field)

/**
 * Passes through to publishFeatures with an empty preBuildImages list; a null scanOrientation,
 * username, oicName or preferences makes the !! throw, and geoJson and oicDict are cast unchecked.
 */
fun addFeatures(
    preBuildImages: ArrayList<*>?, serviceUrl: String, token: String, geoJson: Any?, layerId: Int, imagesDirFile: File?,
    callback: ProgressCallback, scanOrientation: String?, username: String?, oicDict: Map<*, *>?, oicName: String?,
    log: LogFileManager, preferences: SharedPreferences?
) = publishFeatures(
    ArrayList(), serviceUrl, token, geoJson as Map<String, Any>, layerId, imagesDirFile, callback, scanOrientation!!,
    username!!, oicDict as Map<String, Any>, oicName!!, log, preferences!!
)

/**
 * Same call as computeDataExtents, with geoJson cast unchecked to a String-keyed map.
 */
fun getExtent(callback: ProgressCallback, log: LogFileManager, geoJson: Map<*, *>, layerWkid: Int, layerDetails: Any?) =
    computeDataExtents(callback, log, geoJson as Map<String, Any>, layerWkid, layerDetails)
}
