/*
 * Uploads one JPEG byte array as an Azure block blob with a blocking HTTP PUT on whatever thread
 * runs it. It then sends a progress message to the callback, writes a one-line copy of that
 * message to the log, and counts the outcome in the shared stats map. Frames are grouped under a
 * blob prefix built from the session folder name and the orientation. A success also advances the
 * shared frame counter.
 */
package app.ui2

import app.config.AppPaths
import app.device.CaptureProgress
import app.callback.ProgressCallback
import app.scan.LogFileManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.File

class AzureBlobUploader(
    private val key: String,
    private val bytes: ByteArray,
    private val sessionDir: String,
    private val orientation: String,
    private val container: String?,
    private val sasToken: String?,
    private val accountUrl: String,
    private val okClient: OkHttpClient,
    private val frameCounter: CountHolder,
    private val callback: ProgressCallback,
    private val logFileManager: LogFileManager,
    private val uploadStats: ResultHolder
) : Runnable {
    override fun run() {
        try {
            val requestBody: RequestBody =
                bytes.toRequestBody("image/jpeg".toMediaType())

            // With sessionDir "/data/s42", orientation "left" and key "f1.jpg", blobName is
            // "s42_left" and blobUrl is "<container>/s42_left/f1.jpg?<sasToken>".
            val blobName = File(sessionDir).name + "_" + orientation
            val blobUrl = "$container/$blobName/$key?$sasToken"
            // Azure Put Blob requires the x-ms-blob-type header. accountUrl and container are
            // joined with no separator, so one of them must supply the slash.
            val uploadRequest: Request = Request.Builder()
                .url(accountUrl + blobUrl)
                .put(requestBody)
                .addHeader("x-ms-blob-type", "BlockBlob")
                .addHeader(
                    "Content-Disposition",
                    "inline; name=\"" + "azure" + "\"; filename=\"" + key + "\""
                )
                .addHeader("Content-Type", "image/jpeg")
                .build()
            // execute() blocks until the service answers, and any transport error goes to the
            // catch below.
            val response: Response = okClient.newCall(uploadRequest).execute()
            // Only the status is read, so the body is closed at once and the connection goes
            // back to the pool.
            response.close()
            // The counter is raised only after a success, so the message shows the count before
            // this frame: with element 3 and totalFrames 10 it reads "Posted 3 … 7 remaining."
            val message =
                "Posting to Azure: $key \n" + "\n" + "Posted " + frameCounter.element + " frame(s) from a total of ${CaptureProgress.totalFrames}.\n\n${CaptureProgress.totalFrames - frameCounter.element} remaining."
            callback.report(message)
            val eid = AppPaths.sessionStartCode + AppPaths.eventCode0000
            // Runs of newlines become one space and runs of spaces collapse to one, so the log
            // entry is a single line.
            val sanitized = message.trim().replace("\n+".toRegex(), " ").replace(" +".toRegex(), " ")
            logFileManager.write(eid, sanitized)
            if (response.isSuccessful) {
                frameCounter.element++
                callback.report(message)
                println("File uploaded successfully")
                val stat = uploadStats.element
                // Adding a pair to the map replaces the "success" entry in a new map that is
                // assigned back. getValue throws if the key is absent, so the map must already
                // hold "success" and "failed".
                uploadStats.element = stat + ("success" to stat.getValue("success") + 1)

            } else {
                val fail = uploadStats.element
                uploadStats.element = fail + ("failed" to fail.getValue("failed") + 1)
            }
        } catch (e: Exception) {
            // Exceptions from building or sending the request are printed and counted as failures.
            println("Exception: ${e.message}")
            val fail = uploadStats.element
            uploadStats.element = fail + ("failed" to fail.getValue("failed") + 1)
        }
    }
}
