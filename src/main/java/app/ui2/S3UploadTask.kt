/*
 * Runs as one upload job per image. It puts the bytes in the bucket under a key built from the
 * session folder name and orientation, then raises the shared frame counter. It then reports a
 * progress message through the callback and writes the same text, flattened to one line, to the
 * log. uploadStats is replaced with a new map rather than edited, with either success or failed
 * raised by one.
 */
package app.ui2

import app.callback.ProgressCallback
import app.config.AppPaths
import app.device.CaptureProgress
import app.scan.LogFileManager
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import java.io.ByteArrayInputStream
import java.io.File

/**
 * Uploads one JPEG to the S3 bucket and records the outcome in uploadStats, like
 * AzureBlobUploader does for Azure. That map must already hold "success" and "failed" keys.
 */
class S3UploadTask(
    private val key: String,
    private val bytes: ByteArray,
    private val frameCounter: CountHolder,
    private val callback: ProgressCallback,
    private val uploadStats: ResultHolder,
    private val sessionDir: String,
    private val orientation: String,
    private val s3Client: AmazonS3Client,
    private val bucket: String?,
    private val logFileManager: LogFileManager
) : Runnable {
    override fun run() {
        try {
            val metadata = ObjectMetadata()
            metadata.contentType = "image/jpeg"
            metadata.contentLength = bytes.size.toLong()
            // With sessionDir "/data/s42" and orientation "left", objects go under "s42_left/<key>".
            val objectKey = File(sessionDir).name + "_" + orientation + "/" + key
            s3Client.putObject(PutObjectRequest(bucket, objectKey, ByteArrayInputStream(bytes), metadata))
            // Counted only after putObject returns, so the counter shows finished uploads.
            frameCounter.value++
            val message =
                "Posting to AWS: $key \n" + "\n" + "Posted " + frameCounter.value + " frame(s) from a total of ${CaptureProgress.totalFrames}.\n\n${CaptureProgress.totalFrames - frameCounter.value} remaining."
            callback.report(message)
            logFileManager.write(AppPaths.sessionStartCode + AppPaths.eventCode0000,
                message.trim().replace("\n+".toRegex(), " ").replace(" +".toRegex(), " "))
            val stat = uploadStats.values!!
            // getValue throws NoSuchElementException for a missing key. A missing success key
            // therefore lands in the catch, where a missing failed key throws out of run.
            uploadStats.values = stat + ("success" to stat.getValue("success") + 1)
        } catch (e: Exception) {
            println("Exception: ${e.message}")
            val fail = uploadStats.values!!
            // A null values map throws NullPointerException here, outside any try, so it escapes
            // run.
            uploadStats.values = fail + ("failed" to fail.getValue("failed") + 1)
        }
    }
}

// AzureBlobUploader reads and writes its counters as `element`, as on Kotlin's Ref holders.
internal var CountHolder.element: Int
    get() = value
    set(v) { value = v }

/**
 * Reading element throws NullPointerException while values is null, and setting it replaces the
 * whole map.
 */
internal var ResultHolder.element: Map<String, Int>
    get() = values!!
    set(v) { values = v }
