/*
 * Publishes a captured session's features to a hosted feature service through the portal's sharing
 * REST API. publishService settles the service name from the preferences and asks the portal
 * whether "<name>_<mode>" is free. If the name is taken it looks up the existing item; otherwise
 * it creates the service, tags it and uploads a thumbnail. Either way it passes the service url to
 * getLayer, which builds a new layer with setOicProperties or setOilProperties and addNewLayer, or
 * merges new fields into layer 0 and adds features. Every method casts the fields set by the
 * eleven-argument constructor back to their types, so that constructor must run first, and
 * publishService rewrites oicName before the other methods read it.
 */
package app.ui2

import app.camera.ActionRunnable
import app.device.AppUtils
import app.publish.ResumeHandle
import app.publish.SessionPublisher
import app.scan.LogFileManager
import app.config.AppPaths
import app.config.ServiceNameResult
import app.callback.ProgressCallback
import com.melsatro.app.ManageActivity
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import android.content.SharedPreferences

/**
 * Each field is typed Any? and cast back to its real type where it is used. A field holding
 * another type throws ClassCastException at that cast.
 */
class FeaturePublisher {
    /**
     * Path of the session directory. uploadThumbnail reads frame_start.jpg from it.
     */
    @JvmField
    var in_dir: Any? = null
    /**
     * The whole feature definition map given to the constructor. addNewLayer passes it to
     * FeaturePublisher2.addFeatures.
     */
    @JvmField
    var properties: Any? = null
    /**
     * Mode string. "OIC" selects the OIC field types and template, and any other value selects the
     * OIL ones. It is also appended to the service name as "_<mode>".
     */
    @JvmField
    var orientRoll: Any? = null
    /**
     * ProgressCallback that receives the user-facing progress texts.
     */
    @JvmField
    var callback: Any? = null
    @JvmField
    var manageActivity: Any? = null
    @JvmField
    var description: Any? = null
    @JvmField
    var apiClient: Any? = null
    /**
     * The "properties" map of the feature definition. Its "GeoJSONFeatures" entry supplies the
     * features, and its "DefaultAttributes" entry supplies the oriented imagery defaults.
     */
    @JvmField
    var feature_data: Any? = null
    /**
     * Session name. publishService rewrites it before it is used in service, item and layer names.
     */
    @JvmField
    var oicName: Any? = null
    /**
     * Portal user name, placed into the content urls under users/<name>/.
     */
    @JvmField
    var username: Any? = null
    @JvmField
    var mSharedPreferences: Any? = null
    /**
     * LogFileManager that receives every writeLog call in this class.
     */
    @JvmField
    var mLogFileManager: Any? = null

    // Default shape parts, read back by build()
    constructor() {
        // The fields fall into three groups. The four read back as Y1.O6? get y2.i_2(), the four
        // read back as y2.c? get y2.a_2(0.0f), and the four read back as y2.e_2? get y2.e_2(0).
        // These groups match the casts in build().
        username = y2.i_2()
        oicName = y2.i_2()
        orientRoll = y2.i_2()
        description = y2.i_2()
        in_dir = y2.a_2(0.0f)
        properties = y2.a_2(0.0f)
        feature_data = y2.a_2(0.0f)
        callback = y2.a_2(0.0f)
        manageActivity = y2.e_2(0)
        apiClient = y2.e_2(0)
        mLogFileManager = y2.e_2(0)
        mSharedPreferences = y2.e_2(0)
    }

    /**
     * Stores each argument into its Any? field. The full publish flow depends on this constructor.
     */
    constructor(
        username_: String?,
        featDef: LinkedHashMap<*, *>,
        oic_name: String?,
        mainCallback: ProgressCallback,
        mManageActivity: ManageActivity,
        orientationMode: String,
        client: ResumeHandle?,
        mLogFile: LogFileManager,
        prefs: SharedPreferences,
        desc_: String,
        in_dir_: String
    ) {
        username = username_
        oicName = oic_name
        properties = featDef
        callback = mainCallback
        orientRoll = orientationMode
        manageActivity = mManageActivity
        apiClient = client
        mLogFileManager = mLogFile
        mSharedPreferences = prefs
        description = desc_
        in_dir = in_dir_
        // featDef must hold a map under "properties". A missing entry casts null to a non-null
        // type and throws, so the object is never built.
        feature_data = featDef["properties"] as MutableMap<*, *>
    }

    constructor(kind: Int)

    /**
     * Copies the twelve fields into slots a to l of a new y2.j_2(0) in declaration order. Each
     * cast throws if its field holds a different type.
     */
    fun build(): y2.j_2 {
        val shape = y2.j_2(0)
        shape.a = username as Y1.O6?
        shape.b = oicName as Y1.O6?
        shape.c = orientRoll as Y1.O6?
        shape.d = description as Y1.O6?
        shape.e = in_dir as y2.c?
        shape.f = properties as y2.c?
        shape.g = feature_data as y2.c?
        shape.h = callback as y2.c?
        shape.i = manageActivity as y2.e_2?
        shape.j = apiClient as y2.e_2?
        shape.k = mLogFileManager as y2.e_2?
        shape.l = mSharedPreferences as y2.e_2?
        return shape
    }

    /**
     * Returns the outcome of the whole publish run. A ServiceNameResult("", false) means the
     * portal's availability check failed or had no "available" flag. Any other failure carries a
     * message. Network calls block on execute(), so this must not run on the Android main thread.
     */
    fun publishService(
        token_: String, featDef: LinkedHashMap<*, *>?, imagesDir: File?
    ): ServiceNameResult {
        val log = mLogFileManager as LogFileManager
        val progress = callback as ProgressCallback
        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_SERVICE_CHECK, "Checking service name...")
        progress.onProgress("Checking service name...")
        // Resets the shared FeaturePublisher2.attempts counter at the start of every publish run.
        FeaturePublisher2.attempts = 0
        // Without preferences, both settings fall back to their defaults: publish is on and the
        // name pattern is "Prefix_Date_Time".
        val prefs = mSharedPreferences as SharedPreferences?
        val postCapture = if (prefs != null) {
            prefs.getString("prefPostCapture", "Publish to ArcGIS Online")
        } else {
            "Publish to ArcGIS Online"
        }
        // Any value that starts with the first text passes the check, and this already includes
        // the trial variant.
        val autoPublish = postCapture!!.startsWith("Publish to ArcGIS Online") || postCapture.startsWith(
            "Publish to ArcGIS Online (Trial as no subscription)"
        )
        var nameAs: String? = "Prefix_Date_Time"
        if (prefs != null) {
            nameAs = prefs.getString("prefNameAs", "Prefix_Date_Time")
        }
        // "Prefix_Date" and "Prefix" rewrite the name when auto-publishing is on;
        // "Prefix_Date_Time" keeps the session name.
        if (autoPublish && (nameAs == "Prefix_Date" || nameAs == "Prefix")) {
            val dateTime = AppUtils.extractDate(oicName as String?)
            val name = oicName as String
            val last = name.lastIndexOf("_")
            var p = ""
            if (last == -1) {
                p = ""
            } else p = name.substring(0, last)
            // "Prefix" does not start with "Prefix_Date", so only the "Prefix_Date" setting can
            // append the date.
            if (AppState.INSTANCE.ready && nameAs.startsWith("Prefix_Date") && AppState.INSTANCE.suggestionsByQuery.containsKey(dateTime)) {
                p += "_$dateTime"
            }
            oicName = p
        }

        // Keeps only the text before the first "#". For example, "Road_A#2" becomes "Road_A", and
        // a name without "#" is unchanged.
        oicName = if ((oicName as String).contains("#")) {
            (oicName as String).split("#")[0]
        } else {
            oicName
        }

        val datum = SessionPublisher("https://www.arcgis.com/sharing/rest/portals/self/").createService()

        // The name checked here, "<oicName>_<mode>", is the same name later used to search for or
        // create the service.
        val geoDataChecker =
            datum?.checkServiceName("$oicName" + "_" + orientRoll, "Feature Service", "json", token_)

        // A null service or call fails at !! and throws to the caller. A failed request leads to
        // the ("", false) return at the end.
        val serviceCheckResponse = geoDataChecker?.execute()!!
        if (serviceCheckResponse.isSuccessful) {
            log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Successful response")
            val serviceCheckResponseBody = serviceCheckResponse.body()
            // A true flag means the name is free and a new service is created. A false flag means
            // the name is taken and the existing service is searched for. A missing flag returns
            // ("", false).
            val serviceIsAvailable = serviceCheckResponseBody?.get("available")?.asBoolean

            if (serviceIsAvailable != null) {
                log.writeLog(AppPaths.LOG_END + AppPaths.TAG_SERVICE_CHECK, "Service is available")
                progress.onProgress("Getting service name...")
                log.writeLog(AppPaths.LOG_START + AppPaths.TAG_SERVICE_NAME, "Getting service name...")

                // feature_data must hold "GeoJSONFeatures" with a "features" list, or the casts
                // here and at the size check throw.
                val featureData = feature_data as Map<*, *>
                val geoJsonMap = featureData["GeoJSONFeatures"] as LinkedHashMap<*, *>
                // Access the "features" key
                val features_data = geoJsonMap["features"]

                log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Getting spatial ref...")
                progress.onProgress("Getting spatial ref...")
                // Preset failure. Only the getLayer calls or the explicit failure branches below
                // replace it, so paths that only log return this message.
                var result = ServiceNameResult("Get service name failed", false)
                log.writeLog(AppPaths.LOG_START + AppPaths.TAG_FIELD_TYPES, "Creating FieldTypes...")

                val fieldTypes: Map<String, String>

                // The two modes share field order but differ in naming: OIC uses mixed-case keys,
                // OIL uses lower-case keys. OIC types SortOrder as "integer", while OIL types
                // sortorder as "double".
                if (orientRoll == "OIC") {
                    log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Creating OIC field types...")
                    progress.onProgress("Creating OIC field types...")
                    val featureFieldKeys = listOf(
                        "OBJECTID",
                        "AcquisitionDate",
                        "CamHeading",
                        "CamPitch",
                        "CamRoll",
                        "HFOV",
                        "VFOV",
                        "SortOrder",
                        "ImgRot",
                        "Sharpness"
                    )
                    val featureFieldValues = listOf(
                        "oid",
                        "date",
                        "double",
                        "double",
                        "double",
                        "double",
                        "double",
                        "integer",
                        "double",
                        "double"
                    )
                    // zip pairs the lists by position. For example, "OBJECTID" maps to "oid" and
                    // "AcquisitionDate" maps to "date". makeOicFields resolves these type names.
                    fieldTypes = featureFieldKeys.zip(featureFieldValues).toMap()
                } else {
                    log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Creating OIL field types...")
                    progress.onProgress("Creating OIL field types...")
                    val featureFieldKeys = listOf(
                        "OBJECTID",
                        "acquisitiondate",
                        "cameraheading",
                        "camerapitch",
                        "cameraroll",
                        "horizontalfieldofview",
                        "verticalfieldofview",
                        "sortorder",
                        "imagerotation",
                        "sharpness"
                    )
                    val featureFieldValues = listOf(
                        "oid",
                        "date",
                        "double",
                        "double",
                        "double",
                        "double",
                        "double",
                        "double",
                        "double",
                        "double"
                    )
                    fieldTypes = featureFieldKeys.zip(featureFieldValues).toMap()
                }

                log.writeLog(AppPaths.LOG_START + AppPaths.TAG_FIELD_TYPES, "Finished creating FieldTypes")

                // An empty feature list ends the run with a message and makes no further service
                // calls.
                if ((features_data as ArrayList<*>).size <= 0) {
                    result = ServiceNameResult(
                        "Feature data is empty. Failed to publish. Maybe it's registration code issue.",
                        false
                    )
                    log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Feature data is empty. Failed to publish.")
                } else {
                    // The fields come from the first feature's properties only, which is why the
                    // empty check above must come first.
                    val fields = makeOicFields(fieldTypes, features_data)
                    // geometryType becomes "Point" when the first feature has a geometry, or null when
                    // `!!` or the cast throws. It is later appended to "esriGeometry". The
                    // geometry content is never inspected.
                    val geometryType: String? = try {
                        (features_data[0] as Feature).geometry!!
                        "Point"
                    } catch (e: Exception) {
                        log.writeLog(
                            AppPaths.LOG_START + AppPaths.TAG_FEATURE,
                            "$e; Oic may contain invalid properties"
                        )
                        null
                    }

                    // The name is taken, so the code searches for the item with exactly that title
                    // and type "Feature Service" to reuse its id and url.
                    if (!serviceIsAvailable) {
                        log.writeLog(
                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                            "Service already exists. It shall be set as the main service"
                        )
                        progress.onProgress("Service already exists...")

                        val datum = SessionPublisher("https://www.arcgis.com/sharing/rest/").createService()

                        val geoDataChecker = datum?.searchItems(
                            "title:\"$oicName" + "_" + orientRoll + "\" AND type:\"Feature Service\"",
                            "json",
                            token_
                        )

                        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Calling feature service")
                        // Blocking call. A null service or call throws here.
                        val checkFSResponse = geoDataChecker?.execute()!!

                        if (checkFSResponse.isSuccessful) {
                            log.writeLog(
                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                "Response successful. Checking response body..."
                            )
                            log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Getting id and url...")
                            progress.onProgress("Getting id and url...")

                            val responseBody = checkFSResponse.body()
                            if (responseBody != null) {
                                // The body is read as raw text here and parsed with Gson below,
                                // unlike the other replies, which arrive as JSON objects.
                                val inputString = responseBody.string()

                                // Create a Gson instance
                                val gson = Gson()

                                // Becomes the returned message unless getLayer or the "couldn't
                                // find" branch replaces it.
                                result = ServiceNameResult(
                                    "Unable to get id and url from the online feature service for $oicName ... publishing failed.",
                                    false
                                )

                                if (!inputString.isNullOrEmpty()) {
                                    var featureServiceName = ""
                                    var idItemId = ""
                                    var resultsFound = false

                                    try {
                                        // A body that is not valid JSON is caught below and leaves
                                        // resultsFound false, which takes the logged failure path.
                                        val jsonElement = gson.fromJson(inputString, JsonElement::class.java)

                                        if (jsonElement.isJsonObject) {
                                            // Access the "results" array
                                            val resultsArray = jsonElement.asJsonObject.get("results")

                                            if (resultsArray != null && resultsArray.isJsonArray) {
                                                val resultsList: JsonArray = resultsArray.asJsonArray

                                                // Extract id and url from each JsonObject in the array
                                                val resultsListData = resultsList.mapNotNull { element ->
                                                    if (element.isJsonObject) {
                                                        val resultObject = element.asJsonObject
                                                        val id = resultObject.get("id")
                                                        val url = resultObject.get("url")

                                                        // Each result with both keys overwrites idItemId and
                                                        // featureServiceName, so the last such result in the
                                                        // array supplies the values. For example, with two
                                                        // results, the second one's id and url are used.
                                                        if (id != null && url != null) {
                                                            idItemId = id.asString
                                                            featureServiceName = url.asString

                                                            // Keep only entries whose id and url are strings
                                                            if (id.isJsonPrimitive && id.asJsonPrimitive.isString &&
                                                                url.isJsonPrimitive && url.asJsonPrimitive.isString
                                                            ) {
                                                                Unit
                                                            } else {
                                                                null
                                                            }
                                                        } else {
                                                            null
                                                        }
                                                    } else {
                                                        null
                                                    }
                                                }

                                                // True when at least one result had a string id and
                                                // a string url.
                                                resultsFound = resultsListData.isNotEmpty()
                                            }
                                        }
                                    } catch (s_: JsonSyntaxException) {
                                    }

                                    // Three outcomes are possible here. No qualifying result only
                                    // logs. Non-empty id and url go on to getLayer. Otherwise, the
                                    // user is prompted to resume.
                                    if (!resultsFound) {
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Unable to get the online feature service name of $oicName ... publishing failed. Please check the FtService column in PublishToCloud.log plus the online feature service name and also the NameAs Setting you're using."
                                        )
                                    } else if (idItemId != "" && featureServiceName != "") {
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Service id; $idItemId"
                                        )
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Service url; $featureServiceName"
                                        )
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Adding feature definition properties to the service"
                                        )
                                        // The literal text "null" is rejected as well as an empty
                                        // string.
                                        if (featureServiceName != "null" && featureServiceName != "" &&
                                            idItemId != "null" && idItemId != ""
                                        ) {
                                            log.writeLog(
                                                AppPaths.LOG_START + AppPaths.TAG_ADD_LAYERS,
                                                "Adding layers to the service..."
                                            )
                                            // getLayer adds or updates the layer in this service
                                            // and fills result with the outcome of adding the
                                            // features.
                                            result = getLayer(
                                                featureServiceName, idItemId, token_, fields,
                                                featDef, imagesDir, geometryType, mSharedPreferences as SharedPreferences
                                            )
                                            log.writeLog(
                                                AppPaths.LOG_END + AppPaths.TAG_ADD_LAYERS,
                                                "Finished adding layers to the service..."
                                            )
                                        } else {
                                            log.writeLog(
                                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                                "The online feature service for $oicName couldn't be found. publishing failed. It appears the session exists locally but it's online feature service is removed."
                                            )
                                            result = ServiceNameResult(
                                                "Couldn't find online feature service for $oicName ... Publishing failed.",
                                                false
                                            )
                                        }
                                    } else {
                                        // This branch is reached when results were found but the
                                        // id or url ended up empty. The user is asked whether to
                                        // resume, and the run waits for the answer.
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "No item id or service url"
                                        )
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Unable to create the oic feature service for $oicName"
                                        )
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Asking the user to resume publishing..."
                                        )
                                        (manageActivity as ManageActivity).runOnUiThread(ActionRunnable(12, this))
                                        // Block until the user has answered the resume prompt
                                        while (!AppState.resumeAnswered) {
                                        }
                                        // Clears the shared flag so that the next prompt waits for
                                        // a new answer.
                                        AppState.resumeAnswered = false
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Unable to create the oic feature service for $oicName"
                                        )
                                    }
                                } else {
                                    log.writeLog(
                                        AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                        "Unable to get the online feature service name of $oicName ... publishing failed. Please check the FtService column in PublishToCloud.log plus the online feature service name and also the NameAs Setting you're using."
                                    )
                                }
                            } else {
                                log.writeLog(
                                    AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                    "Unable to get the online feature service name of $oicName ... publishing failed. Please check the FtService column in PublishToCloud.log plus the online feature service name and also the NameAs Setting you're using."
                                )
                            }
                        } else {
                            // A failed search request only logs, so result keeps the preset "Get
                            // service name failed".
                            log.writeLog(
                                AppPaths.LOG_END + AppPaths.TAG_SERVICE_NAME,
                                "Finished getting service name"
                            )
                        }
                    } else {
                        // The service needs to be created
                        progress.onProgress("Creating feature service...")
                        log.writeLog(
                            AppPaths.LOG_START + AppPaths.TAG_CREATE_SERVICE, "Creating feature service..."
                        )
                        // Service parameters are serialized to JSON below. The name matches the
                        // one checked for availability, and maxRecordCount caps the records
                        // returned per query at 2000.
                        val data = mutableMapOf<String, Any>()
                        data["name"] = "${oicName}_$orientRoll"
                        data["serviceDescription"] = ""
                        data["description"] = ""
                        data["maxRecordCount"] = 2000
                        data["supportedQueryFormats"] = "JSON, geoJSON"
                        data["capabilities"] = "Create,Delete,Query,Update,Editing,Sync"
                        data["allowGeometryUpdates"] = true
                        data["units"] = "esriMeters"
                        data["syncEnabled"] = true

                        val editorTrackingInfo = mutableMapOf<String, Any>()
                        editorTrackingInfo["enableEditorTracking"] = false
                        editorTrackingInfo["enableOwnershipAccessControl"] = false
                        editorTrackingInfo["allowOthersToUpdate"] = true
                        editorTrackingInfo["allowOthersToDelete"] = false
                        editorTrackingInfo["allowOthersToQuery"] = true
                        data["editorTrackingInfo"] = editorTrackingInfo

                        data["supportsDisconnectedEditing"] = false

                        val xssPreventionInfo = mutableMapOf<String, Any>()
                        xssPreventionInfo["xssPreventionEnabled"] = true
                        xssPreventionInfo["xssPreventionRule"] = "InputOnly"
                        xssPreventionInfo["xssInputRule"] = "rejectInvalid"
                        data["xssPreventionInfo"] = xssPreventionInfo

                        val spatialReference = mutableMapOf<String, Any>()
                        // 102100 and its latest form 3857 identify Web Mercator, so the new
                        // service is created in that spatial reference.
                        spatialReference["wkid"] = 102100
                        spatialReference["latestWkid"] = 3857
                        data["spatialReference"] = spatialReference

                        // Convert the dictionary to a JSON string
                        val gson = Gson()
                        val jsonStr = gson.toJson(data)

                        // New services are created under the user's content path, so username must
                        // be set.
                        val CreatefsURL = "https://www.arcgis.com/sharing/rest/content/users/" +
                                username + "/"

                        val datum = SessionPublisher(CreatefsURL).createService()

                        val geoDataChecker = datum?.createFeatureService(
                            jsonStr,
                            "featureService",
                            "json",
                            token_,
                            "",
                            false,
                            "",
                            listOf("FieldLens"), true
                        )

                        log.writeLog(
                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                            "Making feature service request..."
                        )

                        // Blocking call. A null service or call throws to the caller.
                        val createFeatureServiceResponse = geoDataChecker?.execute()!!
                        if (createFeatureServiceResponse.isSuccessful) {
                            log.writeLog(
                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                "Response successful. Checking response body..."
                            )

                            log.writeLog(
                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                "Getting itemId and serviceURL..."
                            )
                            progress.onProgress("Getting Id and serviceURL...")
                            val data1 = createFeatureServiceResponse.body()
                            // A missing key gives null, and toString() turns it into the text
                            // "null", which is why the checks below reject "null" as well as "".
                            // For example, a reply without "itemId" ends in the upload permission
                            // failure.
                            val idItemId =
                                data1?.get("itemId")?.asString
                                    .toString()
                            val featureServiceName =
                                data1?.get("serviceurl")?.asString.toString()
                            log.writeLog(
                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                "New Feature Service successfully created; ItemID; $idItemId"
                            )

                            log.writeLog(
                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Adding layers to the service"
                            )
                            if (featureServiceName != "null" && featureServiceName != "" &&
                                idItemId != "null" && idItemId != ""
                            ) {

                                // Tagging the item is best-effort. A failed or throwing update is
                                // only logged, and publishing goes on to the thumbnail and layers.
                                var editSuccessful = false
                                // Update TypeKeywords
                                val typeKeywords = listOf("OrientedImageryLayer")

                                // Construct the layer name
                                val oicLayerName = "${oicName}_$orientRoll"

                                log.writeLog(
                                    AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                    "Updating layer TypeKeywords"
                                )
                                progress.onProgress("Updating layer TypeKeywords")

                                try {
                                    // Construct the edit service URL
                                    val editserviceURL =
                                        "https://www.arcgis.com/sharing/rest/content/users/" + username + "/items/" + idItemId + "/"

                                    val datum = SessionPublisher(editserviceURL).createService()

                                    val executePreEditGetCall = datum?.updateTypeKeywords(
                                        "json",
                                        token_,
                                        typeKeywords
                                    )
                                    val preEditResponse = executePreEditGetCall?.execute()!!
                                    if (preEditResponse.isSuccessful) {
                                        // A missing body or "success" field counts as false.
                                        val success =
                                            preEditResponse.body()?.let { response ->
                                                response.get("success")?.asBoolean ?: false
                                            } ?: false
                                        if (success) {
                                            editSuccessful = true
                                        } else {
                                            val err: JsonElement? =
                                                preEditResponse.body()?.get("error")
                                            // A reply without an "error" object throws here, and
                                            // the catch below logs it.
                                            val errMsg = err!!.asJsonObject.get("message")
                                            log.writeLog(
                                                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                                "Unable to update layer definition; $oicLayerName Error Details; $errMsg"
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    log.writeLog(
                                        AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                        "Unable to update the layer typeKeywords: $e"
                                    )
                                }

                                if (!editSuccessful) {
                                    log.writeLog(
                                        AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                        "Type keywords were not updated"
                                    )
                                }

                                // The thumbnail upload catches its own errors, so getLayer always
                                // runs after it.
                                uploadThumbnail(token_, idItemId, in_dir as String)
                                result = getLayer(
                                    featureServiceName, idItemId, token_, fields,
                                    featDef, imagesDir, geometryType, mSharedPreferences as SharedPreferences
                                )
                            } else {
                                log.writeLog(
                                    AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                    "The online feature service for $oicName couldn't be found. publishing failed. It appears the session exists locally but it's online feature service is removed. Please check if you have upload permission."
                                )
                                result = ServiceNameResult(
                                    "Couldn't find online feature service for $oicName ... Publishing failed. Please check if you have upload permission.",
                                    false
                                )
                            }
                        } else {
                            // A failed create request only logs, so result keeps the preset "Get
                            // service name failed".
                            log.writeLog(
                                AppPaths.LOG_END + AppPaths.TAG_CREATE_SERVICE,
                                "Finished creating feature service"
                            )
                            log.writeLog(
                                AppPaths.LOG_END + AppPaths.TAG_SERVICE_NAME,
                                "Finished getting service name"
                            )
                        }
                    }
                }
                // Returns a new result with the same message and flag.
                return ServiceNameResult(result.message, result.success)
            } else {
                log.writeLog(
                    AppPaths.LOG_END + AppPaths.TAG_SERVICE_CHECK, "Service is not available"
                )
                // Reached when the availability reply has no "available" flag.
                return ServiceNameResult("", false)
            }
        } else {
            log.writeLog(
                AppPaths.LOG_END + AppPaths.TAG_SERVICE_CHECK,
                "Response not successful. Service not available"
            )
            return ServiceNameResult("", false)
        }
    }

    /**
     * itemId is only used for the
     * description update. With no layer yet, a layer is built from a template and added. Otherwise
     * the first layer's fields are extended with any new ones and the features are added to it.
     */
    fun getLayer(
        serviceUrl: String, itemId: String?, token: String,
        fields: ArrayList<*>?, featDef: LinkedHashMap<*, *>?,
        imagesDir: File?, geometryType: String?, preferences: SharedPreferences,
    ): ServiceNameResult {
        // Drops the last path segment of serviceUrl to get the url queried for layers. For
        // example, "h/arcgis/rest/services/Road_A/FeatureServer" gives
        // "h/arcgis/rest/services/Road_A". With a trailing "/", only the empty last piece is
        // dropped.
        val split_url = serviceUrl.split("/")
        // Returned unchanged when the layers request is not successful.
        var result = ServiceNameResult("Get layer failure", false)
        val log = mLogFileManager as LogFileManager
        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Getting layer...")
        val progress = callback as ProgressCallback
        progress.onProgress("Getting layer...")
        val url = split_url.dropLast(1).joinToString("/")

        val datum = SessionPublisher("$url/").createService()

        val geoDataChecker = datum?.getLayers("json", token)
        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Making a get layer call...")
        // Blocking call. A null service or call throws to the caller.
        val checkAvailableLayersResponse = geoDataChecker?.execute()!!
        if (checkAvailableLayersResponse.isSuccessful) {
            log.writeLog(
                AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                "Response successful. Checking body..."
            )
            // A null body or a missing "layers" entry makes this cast throw. The throw is outside
            // the try below, so it reaches publishService's caller.
            val layers = checkAvailableLayersResponse.body()?.get("layers") as JsonArray
            val orientation = orientRoll as String?

            if (layers.isEmpty()) {
                log.writeLog(
                    AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                    "Unable to check for presence of layer"
                )
                // Only the exact text "OIC" picks the OIC template. Any other value, including
                // null, builds an OIL layer.
                when (orientation) {

                    "OIC" -> {
                        val template = LayerTemplates.oicTemplate
                        // Fills the template object in place, and that same object is then posted
                        // by addNewLayer.
                        setOicProperties(fields, geometryType, template, featDef, url)
                        result = addNewLayer(template, fields, serviceUrl, token, feature_data as Map<*, *>, imagesDir)
                    }
                    else -> {
                        val template = LayerTemplates.oilTemplate
                        // The OIL variant also reads image storage settings from preferences.
                        setOilProperties(fields, geometryType, template, featDef, url, preferences)
                        result = addNewLayer(template, fields, serviceUrl, token, feature_data as Map<*, *>, imagesDir)
                    }

                }
            } else {
                // Flattens layer 0 by removing every brace and then splitting on commas and
                // colons. For example, {"id":0,"name":"Road_A",...} gives id→"0" and
                // name→"Road_A". A piece with more colons keeps its first two parts. A piece with
                // no colon throws, and so does any !! lookup below whose key is missing. These
                // throws are outside the try.
                val json_checked_layer = layers.get(0).toString()
                val corrected_layer_str = json_checked_layer.replace("{", "")
                    .replace("}", "")
                // Split the input string by commas and create a map
                val layersValue = corrected_layer_str.split(",").associate {
                    val (key, value) = it.split(":").map { k -> k.trim('"') }
                    key to value
                }
                // layerId selects the layer that receives the field merge, the extent update and
                // the features.
                val layerId = layersValue["id"]!!.toInt()
                val layerName = layersValue["name"]!!
                val parentLayerId = layersValue["parentLayerId"]!!.toInt()
                val defaultVisibility = layersValue["defaultVisibility"]!!.toBoolean()
                val subLayerIds = layersValue["subLayerIds"]
                val minScale = layersValue["minScale"]!!.toInt()
                val maxScale = layersValue["maxScale"]!!.toInt()
                val layerType = layersValue["type"]!!
                val layerGeom = layersValue["geometryType"]!!
                progress.onProgress("Updating layer fields...")
                log.writeLog(
                    AppPaths.LOG_START + AppPaths.TAG_UPDATE_FIELDS,
                    "Updating layer fields..."
                )

                // The values below are read out of the fields before the try, so the calls inside
                // it use fixed local copies.
                val metadata = feature_data as Map<*, *>
                val mode = orientation!!
                val userName = username as String
                val serviceOicName = oicName as String
                val sharedPref = mSharedPreferences as SharedPreferences

                progress.onProgress("Updating layer fields...")

                // Preset failure. If anything inside the try throws, this result is returned,
                // because the catch only prints.
                result = ServiceNameResult("Add new layer to the service failure", false)

                // A null fields list throws at `!!` and lands in the catch below, leaving result at
                // the preset failure. An empty list skips the field merge but still adds features.
                try {
                    // make a request to get any new fields
                    if (fields!!.isEmpty()) {
                        log.writeLog(
                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                            "No new fields provided for updating"
                        )

                    } else {

                        log.writeLog(
                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                            "Requesting to get layer field..."
                        )

                        // Reads the layer's current field definitions, which the merge below
                        // compares by name.
                        val curr_fields = FeaturePublisher2.getLayerData(token, layerId, serviceUrl, "fields")

                        val df: MutableMap<Any?, Any?> = mutableMapOf()

                        // Cleared by a field that fails the checks, which skips the merge below.
                        var fieldsValid = true

                        // Iterate through layer_fields and check conditions
                        for (field in fields) {
                            // Check if each field is a Map
                            if (field is Map<*, *>) {
                                // Define the required keys
                                val requiredKeys = setOf(
                                    "name",
                                    "type",
                                    "sqlType",
                                    "nullable",
                                    "editable"
                                )

                                // Check if all required keys are present in the field
                                if (requiredKeys.all { it in field.keys }) {
                                    // Add the field to df using its name as the key
                                    try {
                                        val fieldName =
                                            field["name"].toString()
                                        df[fieldName] = field
                                    } catch (e: ClassCastException) {
                                        fieldsValid = false
                                    }
                                } else {
                                    // Log an error if the field does not contain all required keys
                                    log.writeLog(
                                        AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                        "Field; ${field["name"] as? String}; does not contain all properties"
                                    )
                                    // Only a Map that lacks a required key clears the flag. A
                                    // non-Map entry is logged and ignored. A cleared flag skips
                                    // the field merge, but updateLayerExtents and addFeatures still
                                    // run.
                                    fieldsValid = false
                                }
                            } else {
                                // Log an error if the field is not a Map
                                log.writeLog(
                                    AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                    "Fields should be a Map of properties"
                                )
                            }
                        }

                        if (fieldsValid) {
                            val gson = Gson()
                            // Parses the current fields only to collect their names. The merge
                            // below builds its list again from the raw JSON array.
                            val curr_field_list: List<Any?> = gson.fromJson(
                                curr_fields.toString(),
                                object : TypeToken<List<Map<String, Any>>>() {}.type
                            )

                            // Get the names of curr_field_names
                            val curr_field_names = curr_field_list.mapNotNull { (it as? Map<*, *>)?.get("name") as? String }

                            // Check metadata mode and set new_field_names accordingly
                            val new_field_names = when (mode.lowercase()) {
                                "oic" -> listOf(
                                    "CamPitch",
                                    "CamRoll",
                                    "CamHeading",
                                    "Name",
                                    "Image"
                                )

                                "oil" -> listOf(
                                    "camerapitch",
                                    "cameraroll",
                                    "cameraheading",
                                    "name",
                                    "imagepath"
                                )

                                else -> {
                                    log.writeLog(
                                        AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                        "No valid metadata mode defined. Expecting 'OIC' or 'OIL' option"
                                    )
                                    null
                                }
                            }

                            // Check if all new_field_names are in curr_fields
                            if (new_field_names!!.all { it in curr_field_names }) {

                                // Create a list to store fields_exist
                                val fields_exist = ArrayList<Any?>()

                                // Iterate through curr_fields and add elements to fields_exist
                                for (field in curr_fields as JsonArray) {
                                    // Keeps every existing field definition as a map so that the
                                    // request below carries the full field list.
                                    val fieldGson = Gson()
                                    val mapType = object : TypeToken<Map<String, Any>>() {}.type
                                    val fieldMap: Map<String, Any> = fieldGson.fromJson(field, mapType)
                                    fields_exist.add(fieldMap)
                                }

                                var newFields = false
                                // Appends each local field whose name the layer lacks. For
                                // example, a local "Sharpness" field missing from the layer is
                                // appended and sets newFields.
                                for (entry in fields) {
                                    // A non-Map entry passes the validation loop above but throws
                                    // here and lands in the catch.
                                    entry as MutableMap<*, *>
                                    if (entry["name"] as? String !in curr_field_names) {
                                        // Update entry fields
                                        fields_exist.add(entry)
                                        newFields = true
                                    }
                                }

                                if (newFields) {
                                    log.writeLog(
                                        AppPaths.LOG_ALERT,
                                        "Field definition has changed. New fields shall be added"
                                    )

                                    // The field list is serialized to a string first, so the
                                    // payload carries it as a JSON string value, for example
                                    // {"fields":"[{...}]"}.
                                    val fields_json = Gson().toJson(fields_exist)
                                    val data_json = mapOf("fields" to fields_json)
                                    val data = Gson().toJson(data_json)

                                    // Builds the admin url of this layer. For example,
                                    // "h/arcgis/rest/services/Road_A/FeatureServer" with layerId 0
                                    // becomes
                                    // "h/arcgis/rest/admin/services/Road_A/FeatureServer/0/".
                                    // serviceUrl must contain "/rest/", or split_rest[1] throws
                                    // into the catch.
                                    val split_rest = serviceUrl.split("/rest/")
                                    val datum = SessionPublisher(
                                        split_rest[0] + "/rest/admin/" + split_rest[1] + "/" + layerId + "/"
                                    ).createService()

                                    val geoDataChecker = datum?.addFieldsToDefinition(
                                        data, token, "json"
                                    )
                                    log.writeLog(
                                        AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                        "Requesting to get layer field..."
                                    )
                                    // A failed request only logs. Feature adding still runs
                                    // afterwards.
                                    val addNewlayertoServiceResponse = geoDataChecker?.execute()!!
                                    if (!addNewlayertoServiceResponse.isSuccessful) {
                                        log.writeLog(
                                            AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                            "Unable to update layer definition"
                                        )
                                    }
                                }
                            } else {
                                log.writeLog(
                                    AppPaths.LOG_START + AppPaths.TAG_PUBLISH,
                                    "Existing layer does not have the required fields matching the mode; $mode"
                                )
                            }
                        }

                        // Runs only for a non-empty fields list. An empty list skips straight to
                        // adding features.
                        FeaturePublisher2.updateLayerExtents(
                            progress, metadata as Map<String, Any>, layerId,
                            token, serviceUrl, log
                        )
                    }

                    log.writeLog(
                        AppPaths.LOG_START + AppPaths.TAG_ADD_FEATURES,
                        "Adding features to layer..."
                    )
                    // The returned result is the outcome of adding the features to the existing
                    // layer.
                    result = FeaturePublisher2.addFeatures(
                        fields, serviceUrl, token, metadata, layerId,
                        imagesDir, progress, mode, userName,
                        featDef, serviceOicName, log, sharedPref
                    )
                    log.writeLog(
                        AppPaths.LOG_END + AppPaths.TAG_ADD_FEATURES,
                        "Finished adding features to layer..."
                    )
                } catch (e: Exception) {
                    // Goes to standard output, not to the log file.
                    println("$e; Unable to get the feature layer details")
                }

                // Runs whether or not the try block succeeded.
                updateDescription(token, itemId)

                log.writeLog(
                    AppPaths.LOG_END + AppPaths.TAG_UPDATE_FIELDS, "Finished updating layer fields"
                )
            }
            println()
        }

        return result
    }

    /**
     * Posts the whole layer template to the service's admin url, without a layer
     * id. On success, the features go into the layer id returned in layers[0]. result stays a
     * failure unless the reply has "success": true.
     */
    fun addNewLayer(
        layerTemplate: LinkedHashMap<*, *>, fields: ArrayList<*>?,
        serviceURL: String, token: String, feature_data: Map<*, *>,
        imagesDir: File?
    ): ServiceNameResult {

        // serviceURL must contain "/rest/", or split_url[1] throws. There is no catch here, so the
        // throw reaches the caller.
        val split_url = serviceURL.split("/rest/")

        val progress = callback as ProgressCallback
        progress.onProgress("Adding new layer to the service...")
        val log = mLogFileManager as LogFileManager
        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Adding new layer to the service...")

        // The whole template is sent, including the layer fields, extent and geometry type set by
        // setOicProperties or setOilProperties.
        val layerData: String = Gson().toJson(layerTemplate)

        // For example, "h/arcgis/rest/services/Road_A/FeatureServer" becomes
        // "h/arcgis/rest/admin/services/Road_A/FeatureServer/".
        val modifiedURL = split_url[0] + "/rest/admin/" + split_url[1] + "/"

        val geoDataChecker = SessionPublisher(modifiedURL).createService()?.addToDefinition(
            layerData, token, "json"
        )

        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Making a request to add new layer...")

        // Blocking call. A null service or call throws to the caller.
        val addNewlayertoServiceResponse = geoDataChecker?.execute()!!

        var result = ServiceNameResult("Add new layer to the service failure", false)
        if (addNewlayertoServiceResponse.isSuccessful) {
            val addNewLayerResponseBody = addNewlayertoServiceResponse.body()
            log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Response successful")

            if (addNewLayerResponseBody != null) {
                val responseBody = addNewLayerResponseBody.get("success")

                if (responseBody != null && responseBody.asBoolean) {
                    val idJsonElement = addNewLayerResponseBody.get("layers")
                    val idJsonArray = idJsonElement as JsonArray
                    // The features go to the id of the first entry in the reply's "layers" array.
                    // A missing or empty array throws.
                    val id =
                        (idJsonArray.get(0) as JsonObject).get("id")
                            .asInt
                    log.writeLog(
                        AppPaths.LOG_START + AppPaths.TAG_ADD_FEATURES,
                        "Adding features to layer..."
                    )

                    log.writeLog(
                        AppPaths.LOG_END + AppPaths.TAG_ADD_FEATURES,
                        "Finished adding features to layer..."
                    )

                    // properties is the feature definition given to the constructor, not the layer
                    // template held in layerTemplate here.
                    result = FeaturePublisher2.addFeatures(
                        fields, serviceURL, token, feature_data, id, imagesDir, progress,
                        orientRoll as String?, username as String?, properties as Map<*, *>?,
                        oicName as String?, log, mSharedPreferences as SharedPreferences?
                    )
                }
            }
        }

        return result
    }

    /**
     * Fills the first layer of featureTemplate in place. It sets the name, fields, object id
     * field, extent, attachments and geometry type, plus the oriented imagery properties and image
     * path settings. serviceUrl does not affect the result.
     */
    fun setOilProperties(
        fields: ArrayList<*>?,
        geometryType: String?,
        featureTemplate: LinkedHashMap<*, *>,
        featDef: LinkedHashMap<*, *>?,
        serviceUrl: String?, mSharedPreferences: SharedPreferences
    ) {

        val progress = callback as ProgressCallback
        progress.onProgress("Setting OIL properties...")
        val log = mLogFileManager as LogFileManager
        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Setting OIL properties...")

        // These defaults apply when a key is absent. With them, the image prefix field resolves to
        // "azure".
        val image_as: String? = mSharedPreferences.getString("prefImageAs", "FileShare")
        val image_prefix: String? = mSharedPreferences.getString("prefCloudProvider", "Azure")

        val image_prefix_field: String
        var textLower: String = image_as!!.lowercase()
        // Worked cases. If prefImageAs is "Attachments in ArcGIS Online" in any case, the result
        // is attachments whatever the provider. Otherwise, provider "AWS" gives "aws", "Azure"
        // gives "azure", and any other provider also gives attachments.
        image_prefix_field = if (textLower != "attachments in arcgis online") {
            textLower = image_prefix!!.lowercase()

            if (textLower == "azure") {
                "azure"
            } else {
                textLower = image_prefix.lowercase()
                if (textLower == "aws") "aws" else "attachments in arcgis online"
            }
        } else {
            "attachments in arcgis online"
        }

        // Extent of the captured features, used to fill the layer extent
        val featObj = FeaturePublisher2.getExtent(
            progress, log, feature_data as Map<*, *>,
            3857, null)
        // The object id field is the name of the last field typed esriFieldTypeOID, or "" if none
        // is. With the makeOicFields output, that is "OBJECTID".
        var object_field = ""
        // A null fields list throws here.
        for (field in fields!!) {
            val f: Map<*, *> = field as Map<*, *>

            if (f["type"] == "esriFieldTypeOID") {
                object_field = f["name"].toString()
            }

        }

        // The template's bounds are read before being overwritten so that they can serve as
        // fallbacks.
        val layerExtent = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        val xmin = layerExtent.get("xmin")
        val xmax = layerExtent.get("xmax")
        val ymin = layerExtent.get("ymin")
        val ymax = layerExtent.get("ymax")

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("name", oicName) }

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("fields", fields) }

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("objectIdField", object_field) }

        val layerExtent_0 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        // A computed bound that is null keeps the template's value. For example, with
        // featObj["xmin"] missing, the template xmin stays. A computed bound that is not a Double
        // throws at the cast.
        layerExtent_0.put("xmin", (featObj["xmin"] as Double? ?: xmin) as Any)

        val layerExtent_1 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_1.put("ymin", (featObj["ymin"] as Double? ?: ymin) as Any)

        val layerExtent_2 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_2.put("xmax", (featObj["xmax"] as Double? ?: xmax) as Any)

        val layerExtent_3 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_3.put("ymax", (featObj["ymax"] as Double? ?: ymax) as Any)

        // Set "hasAttachments" to true

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("hasAttachments", true) }

        // Set "geometryType" to "esriGeometry" followed by the geometry type
        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("geometryType", "esriGeometry$geometryType") }

        // Point the oriented imagery info at the image path field
        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { layerMap ->
            (layerMap as Map<*, *>)["orientedImageryInfo"]?.let { info ->
                (info as MutableMap<Any?, Any?>).put("imageField", "imagepath")
            }
        }

        // feature_data must hold a "DefaultAttributes" map, or this cast throws.
        val propertiesDict = (feature_data as Map<*, *>)["DefaultAttributes"] as LinkedHashMap<*, *>

        // The template's first layer must have "orientedImageryInfo" with
        // "orientedImageryProperties", or these casts throw.
        val orientedImageryInfoDict =
            ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("orientedImageryInfo") as Map<*, *>
        // Each property takes the matching default attribute. When the attribute is missing, the
        // fixed fallback written beside it is used: 0, 90, 1, 80 or "".
        val orientedImageryPropertiesDict =
            orientedImageryInfoDict["orientedImageryProperties"] as Map<*, *>

        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("imageRotation", propertiesDict["ImgRot"] ?: "")
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("cameraRoll", propertiesDict["CamRoll"] ?: 0)
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("cameraHeading", propertiesDict["CamHeading"] ?: "")
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("cameraPitch", propertiesDict["CamPitch"] ?: 90)
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("nearDistance", propertiesDict["NearDist"] ?: 1)
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("farDistance", propertiesDict["FarDist"] ?: 80)
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("horizontalFieldOfView", propertiesDict["HFOV"] ?: "")
        (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("verticalFieldOfView", propertiesDict["VFOV"] ?: "")
        when {

            // Prefix and suffix come from featDef["properties"]. featDef must be non-null and hold
            // that map here, or the cast throws.
            image_prefix_field == "aws" || image_prefix_field == "azure" -> {
                (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("imagePathPrefix", (featDef?.get("properties") as Map<*, *>)["ImagePrefix"])
                (orientedImageryPropertiesDict as MutableMap<String, Any?>).put("imagePathSuffix", (featDef?.get("properties") as Map<*, *>)["ImageSuffix"])
            }
            // The "imageField" value was set to "imagepath" above, so this writes "imagepath"→"FA"
            // into the oriented imagery properties.
            image_prefix_field == "attachments in arcgis online" -> {
                val imageInfo =
                    ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("orientedImageryInfo") as MutableMap<String, Any>
                imageInfo["imageField"]?.let {
                    (orientedImageryPropertiesDict as MutableMap<String, Any?>).put(it.toString(), "FA")
                }
            }
        }
    }

    /**
     * Fills the first layer of featureTemplate the same way setOilProperties does: name, fields,
     * object id field, extent, attachments and geometry type. Unlike setOilProperties, it leaves
     * orientedImageryInfo untouched and reads no preferences.
     */
    fun setOicProperties(
        fields: ArrayList<*>?,
        geometryType: String?,
        featureTemplate: LinkedHashMap<*, *>,
        featDef: LinkedHashMap<*, *>?,
        serviceUrl: String?, ) {

        val progress = callback as ProgressCallback
        progress.onProgress("Setting OIC properties...")
        val log = mLogFileManager as LogFileManager
        log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Setting OIC properties...")

        // Extent of the captured features. A null bound keeps the template's value below.
        val featObj = FeaturePublisher2.getExtent(progress, log, feature_data as Map<*, *>, 3857, null)
        // Holds the name of the last esriFieldTypeOID field, or "" if none is found. A null fields
        // list throws.
        var object_field = ""
        for (field in fields!!) {
            val f: Map<*, *> = field as Map<*, *>

            if (f["type"] == "esriFieldTypeOID") {
                object_field = f["name"].toString()
            }
        }

        val layerExtent = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        val xmin = layerExtent.get("xmin")
        val xmax = layerExtent.get("xmax")
        val ymin = layerExtent.get("ymin")
        val ymax = layerExtent.get("ymax")

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("name", oicName) }

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("fields", fields) }

        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("objectIdField", object_field) }

        val layerExtent_0 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_0.put("xmin", (featObj["xmin"] as Double? ?: xmin) as Any)

        val layerExtent_1 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_1.put("ymin", (featObj["ymin"] as Double? ?: ymin) as Any)

        val layerExtent_2 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_2.put("xmax", (featObj["xmax"] as Double? ?: xmax) as Any)

        val layerExtent_3 = ((featureTemplate["layers"] as List<*>?)?.get(0) as Map<*, *>?)?.get("extent") as MutableMap<String, Any>

        layerExtent_3.put("ymax", (featObj["ymax"] as Double? ?: ymax) as Any)

        // Set "hasAttachments" to true
        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("hasAttachments", true) }

        // Set "geometryType" to "esriGeometry" followed by the geometry type
        (featureTemplate["layers"] as List<*>?)?.get(0)?.let { (it as MutableMap<Any?, Any?>).put("geometryType", "esriGeometry$geometryType") }

    }

    /**
     * Fetches the item's current description and leaves it as it is when it equals the local one.
     * Otherwise, it appends an update stamp and the local text to the remote text. Every failure,
     * including a missing item or description, is caught and logged only as a generic alert.
     */
    fun updateDescription(token_: String, idItem: String?) {
        val userName = username as String?
        var localDescription = description as String?
        val progress = callback as ProgressCallback
        val log = mLogFileManager as LogFileManager

        try {
            progress.onProgress("Starting the description update process.")
            log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Starting the description update process.")

            // API endpoint to get description
            val fsDescription = "https://www.arcgis.com/sharing/rest/content/users/$userName/"

            val session = SessionPublisher(fsDescription)

            // Reads the item through the user's content path, so username and idItem must both be
            // set.
            val itemCall = session.createService()?.getItem(idItem, token_, "json")

            val xResponse = itemCall?.execute()!!

            if (xResponse.isSuccessful) {

                val jsonData = xResponse.body()
                // A reply without "item" or "description" throws here and ends in the generic
                // catch.
                val fsDesc = (jsonData?.get("item") as JsonObject).get("description").asString

                // Compare descriptions
                if (localDescription == fsDesc) {
                    log.writeLog(AppPaths.LOG_END + AppPaths.TAG_PUBLISH, "No update needed: New description is identical to the old description.")
                } else {
                    // Keeps the text after the first "<br />". For example, "Head<br />Body<br
                    // />More" gives "Body<br />More". A description without "<br />" is kept
                    // whole.
                    val descriptionSplit = (description as String).split("<br />", limit = 2)
                    if (descriptionSplit.size > 1) {
                        localDescription = descriptionSplit[1]
                    }
                    // The new text is the remote description, then "<br />Updated on <local
                    // time>", then "<br />" and the local part. Each update therefore builds on
                    // the text already on the portal. The time is truncated to seconds and
                    // formatted in the device's zone.
                    val fstamp = fsDesc + "<br />Updated on " + Instant.ofEpochSecond(System.currentTimeMillis() / 1000).atZone(ZoneId.systemDefault())
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) + "<br />" + localDescription

                    val itemUrl =
                        "https://www.arcgis.com/sharing/rest/content/users/" + userName + "/items/" +
                                idItem + "/"

                    val session = SessionPublisher(itemUrl)

                    // Blocking call. A null service or call throws into the catch.
                    val xUpdate = session.createService()?.updateItemDescription(token_, "json", fstamp)
                    val xResponseUpdate = xUpdate?.execute()!!

                    if (xResponseUpdate.isSuccessful) {
                        progress.onProgress("Description updated successfully.")
                        log.writeLog(AppPaths.LOG_END + AppPaths.TAG_PUBLISH, "Description updated successfully.")
                    } else {
                        log.writeLog(AppPaths.LOG_END + AppPaths.TAG_PUBLISH, "Description update failed with status code: ${xResponseUpdate.code()}")
                    }
                }
            }
        } catch (e: Exception) {
            // The exception itself is not logged.
            log.writeLog(AppPaths.LOG_ALERT + AppPaths.TAG_PUBLISH, "An error occurred")
        }
    }

    /**
     * Uploads frame_start.jpg from in_dir as the item's thumbnail, sending the description with
     * it. A missing file, a failed reply or any exception is only logged and never stops
     * publishing.
     */
    fun uploadThumbnail(token: String, idItem: String?, in_dir: String) {

        val progress = callback as ProgressCallback
        val log = mLogFileManager as LogFileManager

        try {
            progress.onProgress("Starting thumbnail upload process.")
            log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Starting thumbnail upload process.")

            val thumbnailPath = File(in_dir, "frame_start.jpg")

            // Returns early when no file exists at that path.
            if (!thumbnailPath.exists() && !thumbnailPath.isFile) {
                log.writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Thumbnail file not found at $thumbnailPath.")
                return
            }

            // Reading file bytes
            val byteArray = thumbnailPath.inputStream().use { it.readBytes() }

            val fileName = thumbnailPath.name

            // Prepare multipart form data
            val multipartData = MultipartBody.Part.createFormData(
                "thumbnail",
                fileName,
                byteArray.toRequestBody("image/jpeg".toMediaTypeOrNull())
            )

            // The description cast throws if it is not a String, and the catch below logs that.
            // The four parts are passed in order: image, token, "json", description.
            val multipartFsText = (description as String).toRequestBody("text/plain".toMediaTypeOrNull())
            val form = token.toRequestBody("text/plain".toMediaTypeOrNull())
            val opt = "json".toRequestBody("text/plain".toMediaTypeOrNull())

            val itemUrl = "https://www.arcgis.com/sharing/rest/content/users/" +
                    username + "/items/" + idItem + "/"

            val session = SessionPublisher(itemUrl)

            val templateCall = session.createService()
                ?.updateItemThumbnail(multipartData, form, opt, multipartFsText)

            // Blocking call. A null service or call throws into the catch.
            val templateResponse = templateCall?.execute()!!

            if (templateResponse.isSuccessful) {
                progress.onProgress("Thumbnail Added successfully.")
                log.writeLog(AppPaths.LOG_END + AppPaths.TAG_PUBLISH, "Thumbnail Added successfully.")
            } else {
                log.writeLog(
                    AppPaths.LOG_END + AppPaths.TAG_PUBLISH,
                    "Thumbnail upload failed with status code: ${templateResponse.code()}"
                )
            }
        } catch (e: Exception) {
            // The exception itself is not logged.
            log.writeLog(AppPaths.LOG_ALERT + AppPaths.TAG_PUBLISH, "An error occurred")
        }
    }

    /**
     * Builds one field definition for each property of the first feature, in the map's iteration
     * order. featureTemplate_field maps property names to type names such as "oid" or "double".
     * Properties absent from that map get a type from their value.
     */
    fun makeOicFields(featureTemplate_field: Map<*, *>, features: Any?): ArrayList<Any?> {
        (mLogFileManager as LogFileManager).writeLog(AppPaths.LOG_START + AppPaths.TAG_PUBLISH, "Making OIC Fields...")
        // features must be a non-empty ArrayList whose first element is a Feature, or this line
        // throws. publishService checks the size first.
        val firstFeature = (features as ArrayList<*>)[0] as Feature
        val fields = ArrayList<Any?>()
        for (entry in firstFeature.properties.entries) {
            val key = entry.key as String
            val value = entry.value
            (callback as ProgressCallback).onProgress("Creating field types...")

            // Field type name -> [esri field type, sql type]
            val field_types: Map<Any?, Any?> = mapOf(
                "oid" to listOf("esriFieldTypeOID", "sqlTypeInteger"),
                "geometry" to listOf("esriFieldTypeString", "sqlTypeNVarchar"),
                "string" to listOf("esriFieldTypeString", "sqlTypeNVarchar"),
                "date" to listOf("esriFieldTypeDate", "sqlTypeOther"),
                "integer" to listOf("esriFieldTypeInteger", "sqlTypeInteger"),
                "single" to listOf("esriFieldTypeDouble", "sqlTypeFloat"),
                "double" to listOf("esriFieldTypeDouble", "sqlTypeDouble")
            )

            val featureField = mutableMapOf<String, Any?>()

            // Looks up the template's type name for this property. An unknown property yields an
            // empty list. For example, "CamPitch" with the OIC map gives "double", which becomes
            // esriFieldTypeDouble and sqlTypeDouble.
            val fts = field_types[featureTemplate_field[key] ?: ""] as List<*>? ?: listOf<Any?>()
            val decide_type = fts.size >= 2

            var originalFieldType: String
            var sqlType: String

            if (decide_type) {
                originalFieldType = fts[0] as String
                sqlType = fts[1] as String
            } else {
                originalFieldType = "esriFieldTypeString"
                sqlType = "sqlTypeNVarchar"
            }

            // Falls back to the value's runtime type. An Int becomes an integer field, a Double a
            // double field, and anything else a string. A null value keeps the string defaults set
            // above.
            if (!decide_type && value != null) {
                val new_type: Any? = when (value) {
                    is Int -> field_types["integer"]
                    is Double -> field_types["double"]
                    else -> field_types["string"]
                }

                val fts1 = new_type as List<*>? ?: listOf<Any?>()

                if (fts1.size >= 2) {
                    originalFieldType = fts1[0] as String
                    sqlType = fts1[1] as String
                }
            }
            // Every field starts out nullable and editable, with no domain or default value.
            featureField["name"] = key
            featureField["type"] = originalFieldType
            featureField["sqlType"] = sqlType
            featureField["nullable"] = true
            featureField["editable"] = true
            featureField["domain"] = null
            featureField["defaultValue"] = null
            // The OID field is the only one made non-nullable and non-editable.
            if (originalFieldType == "esriFieldTypeOID") {
                featureField["nullable"] = false
                featureField["editable"] = false
            }

            fields.add(featureField)

        }

        return fields
    }

    companion object {
        @JvmStatic
        fun inspectType(o: Y1.O6?) {
            val isI = when (o) {
                is y2.i_2 -> true

                else -> false
            }

            val isD = when (o) {
                is y2.d_2 -> true

                else -> false
            }
        }
    }

}
