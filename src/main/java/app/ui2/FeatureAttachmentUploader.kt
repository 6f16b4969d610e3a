/*
 * Uploads one JPEG as a multipart "attachment" to a feature addressed by layer and object id. The
 * request also carries a text token and the format "json", and it is sent through the service that
 * SessionPublisher builds for that feature's URL. The JSON "addAttachmentResult" then decides
 * success or failure. Progress text uses the shared FeaturePublisher2.lastUploadCount. Changes to
 * the stats map and that count are made while holding the uploadStats lock.
 */
package app.ui2

import app.config.AppPaths
import app.device.CaptureProgress
import app.callback.ProgressCallback
import app.publish.SessionPublisher
import app.scan.LogFileManager
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Response
import java.io.IOException

class FeatureAttachmentUploader(
    private val key: String,
    private val bytes: ByteArray,
    private val token: String,
    private val baseUrl: String,
    private val layerId: Int,
    private val objectId: Int,
    private val callback: ProgressCallback,
    private val logFileManager: LogFileManager,
    private val uploadStats: ResultHolder
) : Runnable {
    override fun run() {
        try {
            val requestBody = bytes.toRequestBody("image/jpeg".toMediaType())
            val part: MultipartBody.Part = MultipartBody.Part.createFormData(
                "attachment",
                key,
                requestBody
            )
            val tokenBody = token.toRequestBody("text/plain".toMediaType())
            val format = "json".toRequestBody("text/plain".toMediaType())
            // With baseUrl ".../features", layerId 12 and objectId 7, this gives
            // ".../features/12/7/".
            val url = "$baseUrl/$layerId/$objectId/"

            val project: SessionPublisher = SessionPublisher(url)
            val call = project.getApiService()?.addAttachment(part, tokenBody, format)
            // If getApiService() returns null, call is null and !! throws, so the catch counts the
            // frame as failed.
            val response: Response<JsonObject> = call?.execute()!!
            // The count is read before this upload increments it: with lastUploadCount 4 and
            // totalFrames 10, the text reads "Posted 4 … 6 remaining."
            val message =
                "Posting feature attachment: $key \n" + "\n" + "Posted ${FeaturePublisher2.lastUploadCount} frame(s) from a total of ${CaptureProgress.totalFrames}.\n\n${CaptureProgress.totalFrames - FeaturePublisher2.lastUploadCount} remaining."
            callback.report(message)
            val eid = AppPaths.sessionStartCode + AppPaths.eventCode0000
            val sanitized = message.trim()
                .replace("\n+".toRegex(), " ")
                .replace(" +".toRegex(), " ")
            logFileManager.write(eid, sanitized)
            // A non-successful HTTP status is thrown, so the catch below counts it as a failed upload.
            if (response.isSuccessful) {
                // A missing body or missing result field makes this cast throw, and the catch
                // records a failure.
                val result = response.body()?.get("addAttachmentResult") as JsonObject
                // A false "success" is a failure. A true "success" counts as a success only when
                // no "error" member is present.
                if (!result.get("success").asBoolean) {
                    synchronized(uploadStats) {
                        // values is nullable, so it must be set, with "success" and "failed"
                        // entries, before any uploader runs.
                        val fail = uploadStats.values!!
                        uploadStats.values = fail + ("failed" to fail.getValue("failed") + 1)
                    }
                    print("attachmentId; $objectId; was not attached")
                } else if (result.get("error") == null) {
                    synchronized(uploadStats) { FeaturePublisher2.lastUploadCount++ }
                    callback.report(message)
                    synchronized(uploadStats) {
                        val stat = uploadStats.values!!
                        uploadStats.values = stat + ("success" to stat.getValue("success") + 1)
                    }
                    print("objectId; " + objectId + "; attachmentId; " + result.get("objectId"))
                } else {
                    synchronized(uploadStats) {
                        val fail = uploadStats.values!!
                        uploadStats.values = fail + ("failed" to fail.getValue("failed") + 1)
                    }
                    print("attachmentId; $objectId; was not attached. Error details; " + result.get("message"))
                }
            } else throw IOException("HTTP ${response.code()}")
        } catch (e: Exception) {
            // Transport errors, non-2xx statuses and malformed results all end up here as one
            // failure.
            synchronized(uploadStats) {
                val fail = uploadStats.values!!
                uploadStats.values = fail + ("failed" to fail.getValue("failed") + 1)
            }
            System.err.println("Failed to upload $key: ${e.message}")
        }
    }
}
