/*
 * Moves a capture session's files to cloud storage and reads the session data used around that
 * work. uploadToS3 and uploadToAzure follow the same steps. Each lists the session folder's
 * top-level files plus the direct children of its subfolders and builds a CSV table of
 * "path,status,provider" rows, or takes a saved table from TransferLogState instead. Each then
 * sends every file whose row is not "1", flips each sent row to "1", and overwrites
 * TransferToCloud.log in the session folder with the table. findStatusForPath is the row lookup
 * both uploaders share, and getMimeType sets the Azure content types. extractImagesFromTar and
 * collectJpgTarEntries pull image bytes out of the session's tar archives, and readScanLog checks
 * a session folder and its scan log, posting a ManageUiTask to the UI thread for each problem.
 */
package app.ui2

import android.content.SharedPreferences
import app.tar.TarEntry
import app.tar.TarInputStream
import app.config.AppPaths
import app.config.Endpoints
import app.device.CsvLogger
import app.device.NetworkUtils
import app.device.TransferLogState
import app.scan.LogFileManager
import app.callback.ProgressCallback
import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.RegionUtils
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.amazonaws.services.s3.model.PutObjectRequest
import com.melsatro.app.ManageActivity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.net.URLConnection
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The uploaders keep their tables and counters in locals, so separate calls share no upload state;
 * only the two pools below live on the object.
 */
object UploadUtils {

    /**
     * Fixed pool of five threads, created the first time UploadUtils is accessed. Because it is a
     * var, it can be replaced at run time.
     */
    var uploadPool: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * A second, separate pool of five threads with the same lifetime. Work queued here never waits
     * behind tasks in uploadPool.
     */
    var transferPool: ExecutorService = Executors.newFixedThreadPool(5)

    /**
     * Points the client at the endpoint setting's root for "https://s3.amazonaws.com", with
     * path-style access and S3 (V2) signing, whose bodies are sent plain rather than aws-chunked,
     * when that setting is present.
     */
    fun useEndpoint(amazonS3Client: AmazonS3Client, prefs: SharedPreferences) {
        // Compared with the resolved value below. The client is reconfigured only when the setting
        // yields some other root; when root comes back, the SDK's own endpoint and signing stay as
        // they were.
        val root = "https://s3.amazonaws.com"
        val endpoint = Endpoints.resolve(prefs, root)
        if (endpoint != root) {
            val config = ClientConfiguration()
            // A fresh ClientConfiguration carrying only this signer override is given to the
            // client in place of its current one.
            config.signerOverride = "S3SignerType"
            amazonS3Client.setConfiguration(config)
            amazonS3Client.setEndpoint(endpoint)
            // Path-style access puts the bucket in the URL path (root/bucket/key) instead of the
            // host name, so the custom endpoint needs no per-bucket host names.
            amazonS3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build())
        }
    }

    /**
     * Scans the table line by line and returns the second column of the first row whose first
     * column is exactly the path, or null if no row has it. Matching the path plus a trailing
     * comma keeps "sess1/a.jpg" from hitting the row for "sess1/a.jpg.bak". Example: with
     * "File,UploadStatus,CloudProvider\nsess1/a.jpg,1,aws", the path "sess1/a.jpg" yields "1".
     */
    fun findStatusForPath(uploadDataString: String, filePathToCheck: String): String? {
        val lines = uploadDataString.split("\n")
        for (line in lines) {
            if (line.startsWith("$filePathToCheck,")) {
                // The comma required above guarantees at least two columns, so index 1 always
                // exists. A row such as "sess1/a.jpg," gives an empty string, not an error, and
                // callers treat any value but "1" as not done.
                val columns = line.split(",")
                return columns[1] // Assuming the second column is the upload status
            }
        }
        return null // Return null if the path is not found
    }

    /**
     * Returns (entry name, bytes) pairs for entries held in the .tar files directly inside
     * sessionDir/captures_tar. The names come from recentlyCapturedImages when it has any, or else
     * from every .jpg entry collectJpgTarEntries finds. NetworkUtils.findByName picks one tar per
     * name from the index, and that tar is scanned from its start for an entry with exactly that
     * name. A name with no tar or no matching entry adds nothing. Any exception ends the whole
     * pass and returns the pairs gathered until then.
     */
    fun extractImagesFromTar(
        logFileManager: LogFileManager,

        sessionDir: String,
        callback: ProgressCallback,
        recentlyCapturedImages: ArrayList<String>
    ): ArrayList<Pair<String, ByteArray>> {
        val tarDir: java.io.File? = try {
            java.io.File(sessionDir + "/captures_tar")
        } catch (ex: Exception) {
            println("ERROR : $ex")
            null
        }

        // Reported before any archive is opened, so the caller sees this message even when nothing
        // is found.
        callback.report("Extracting images to be published...")
        val extractedImages = ArrayList<Pair<String, ByteArray>>()

        try {
            // listFiles returns null when captures_tar is missing or is not a directory. That null
            // passes through tar_files and tar_file_map, so no name finds a tar and the result is
            // empty.
            var tar_files = tarDir?.listFiles {
                File, name -> name.endsWith(".tar")
            }?.toList()
            var tar_file_map = tar_files?.let {
                NetworkUtils.indexByName(
                it
            )
            }
            // The caller's list is copied with toList before the loop, so later changes to that
            // list do not reach this loop.
            for (entryName in if (recentlyCapturedImages.isNotEmpty()) {
                recentlyCapturedImages.toList()
            } else {
                // No recent captures given: collect JPG entries from all tar files
                val dir = File(tarDir.toString())
                val dir_list = ArrayList<String>()
                if (dir.isDirectory) {
                    // The collection is recursive, so .jpg names from tars in nested folders are
                    // included too. tar_file_map, however, only holds the .tar files listed
                    // directly in captures_tar.
                    collectJpgTarEntries(dir, dir_list)
                }
                dir_list
            }) {
                var tarFile: java.io.File?=null
                if (tar_file_map != null) {
                    // The tar to scan is whatever findByName returns from the index. A null result
                    // skips this name.
                    tarFile = NetworkUtils.findByName(tar_file_map, entryName)
                }
                if (tarFile != null) {
                    val fis = FileInputStream(tarFile)
                    val tarInputStream = TarInputStream(fis)

                    // Walks the entries in archive order until the name matches or nextEntry
                    // returns null at the end of the archive.
                    imgiter@ while (true) {
                        when (val entry: TarEntry? = tarInputStream.nextEntry) {
                            null -> break@imgiter
                            else -> {
                                if (entry.name == entryName) {
                                    val metadata =
                                        com.amazonaws.services.s3.model.ObjectMetadata()
                                    metadata.contentDisposition = "inline"
                                    metadata.contentType = "image/jpeg"
                                    if (entry.name.lowercase(Locale.getDefault()).endsWith(".png")) {
                                        metadata.contentType = "image/png"
                                    }

                                    val buffer = ByteArrayOutputStream()
                                    val data = ByteArray(1024)
                                    var bytesRead: Int
                                    // Copies the current entry in 1024-byte chunks. also stores
                                    // each count in bytesRead before the comparison with -1, and
                                    // only the bytes actually read are written, so a final short
                                    // chunk of 300 bytes adds 300, not 1024.
                                    while (tarInputStream.read(data).also {
                                        bytesRead = it
                                        } != -1) {
                                        buffer.write(data, 0, bytesRead)
                                    }



                                    val imageBytes = buffer.toByteArray()

                                    try {
                                        extractedImages.add(
                                            Pair(entry.name, imageBytes)
                                        )

                                        buffer.close()
                                    } catch (ex: Exception) {
                                    }
                                    // Only the first entry with this name is taken; a later entry
                                    // with the same name in that tar is never read. A name listed
                                    // twice makes the tar be scanned twice and the pair be added
                                    // twice.
                                    break@imgiter

                                }

                            }
                        }
                    }
                    tarInputStream.close()
                    fis.close()
                }

            }
        } catch (ex: Exception) {
        }
        return extractedImages
    }


    /**
     * Chooses the type from the text after the last dot, lowercased, so "PHOTO.JPG" gives
     * image/jpeg. Only the final extension counts: "scan.tar.gz" looks up "gz" and falls to
     * application/octet-stream. A name with no dot gets the empty default and also falls to
     * application/octet-stream. uploadToAzure uses the result both as the request body type and as
     * the stored blob type.
     */
    fun getMimeType(file: File): String {
        return when (file.name.substringAfterLast(".", "").lowercase()) {
            "cfg", "log", "conf", "txt" -> "text/plain"
            "ini" -> "text/plain"
            "bmp" -> "image/bmp"
            "tif", "tiff" -> "image/tiff"
            "svg" -> "image/svg+xml"
            "webp" -> "image/webp"
            "ico" -> "image/x-icon"
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "doc" -> "application/msword"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "xls" -> "application/vnd.ms-excel"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "ppt" -> "application/vnd.ms-powerpoint"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "pdf" -> "application/pdf"
            "rtf" -> "application/rtf"
            "csv" -> "text/csv"
            "xml" -> "application/xml"
            "html", "htm" -> "text/html"
            "json" -> "application/json"
            "java" -> "text/x-java-source"
            "py" -> "text/x-python"
            "kt" -> "text/x-kotlin"
            "cs" -> "text/x-csharp"
            "cpp" -> "text/x-c++src"
            "c" -> "text/x-csrc"
            "h" -> "text/x-chdr"
            "sh" -> "application/x-sh"
            "php" -> "application/x-httpd-php"
            "yml", "yaml" -> "application/yaml"
            "zip" -> "application/zip"
            "rar" -> "application/vnd.rar"
            "7z" -> "application/x-7z-compressed"
            "tar" -> "application/x-tar"
            "iso" -> "application/x-iso9660-image"
            "md" -> "text/markdown"
            "exe" -> "application/x-msdownload"
            "dll" -> "application/x-msdownload"
            "gxmea" ->"text/plain"
            // add other extensions as needed
            else -> "application/octet-stream"
        }
    }

    /**
     * Appends to outputList the name of every tar entry ending in ".jpg", walking inputDir and all
     * its subfolders depth first. The match is case-sensitive, so ".JPG" and ".jpeg" entries are
     * left out. A name is added once per occurrence, duplicates included, and a null listFiles
     * adds nothing.
     */
    fun collectJpgTarEntries(inputDir: File, outputList: ArrayList<String>) {
        val files = inputDir.listFiles()
        files?.forEach { file ->
            if (file.isDirectory) {
                collectJpgTarEntries(file, outputList)
            } else if (file.name.endsWith(".tar")) {
                // An IOException in one tar is printed and the walk goes on with the next file.
                // Names read from that tar before the error stay in outputList.
                try {
                    val fileInputStream = FileInputStream(file)
                    val tarInputStream = TarInputStream(fileInputStream)
                    var entry: TarEntry?
                    while (tarInputStream.nextEntry.also { entry = it } != null) {
                        // entry was just found non-null in the loop condition, so the !! holds
                        // here. The var is needed because also assigns it inside the condition.
                        if (entry?.name!!.endsWith(".jpg")) {
                            outputList.add(entry!!.name)
                        }
                    }
                    tarInputStream.close()
                    fileInputStream.close()
                } catch (e: IOException) {
                    // Handle the IOException, e.g., print the error message
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * Runs three checks: that in_dir/folderName exists, that the scan log logName can be read, and
     * that the log holds key photo rows. Each failed check posts a ManageUiTask with case 2, 3 or
     * 4 to the UI thread. Checks do not stop at the first failure: a missing folder still leads to
     * the log read, so one call can post both case 2 and case 3. The lists are returned either
     * way, with allChecksPassed true only when no check failed.
     */
    fun readScanLog(
        manageActivity: ManageActivity,
        in_dir: String,
        folderName: String,
        logName: String
    ): ScanLogData {
        var allChecksPassed = true

        // Validate session folder
        val sessionFolderPath = "${in_dir}/$folderName"
        val sessionFolder = File(sessionFolderPath)
        if (!sessionFolder.exists()) {
            manageActivity.runOnUiThread(ManageUiTask(folderName, manageActivity, 2))
            allChecksPassed = false
        }

        // Validate scan log file
        val csvLogger = CsvLogger(logName, sessionFolderPath)
        // A null from read is the sign that the log could not be read.
        val scanFolderData = csvLogger.read()
        if (scanFolderData == null) {
            manageActivity.runOnUiThread(ManageUiTask(logName, manageActivity, 3)) // Case 3 for missing script log file
            allChecksPassed = false
        }
        // read() yields the script list at index 0 and the key photo rows at index 1. A log that
        // can't be read leaves both empty.
        var scriptList = (scanFolderData?.get(0) ?: ArrayList<String>()) as ArrayList<String>
        // Both casts are unchecked, so the element types are not verified at run time. A wrong
        // shape from read() only shows up when an element is used.
        var keyPhotoList = (scanFolderData?.get(1) ?: ArrayList<MutableMap<String, String>>()) as MutableList<MutableMap<String, String>>

        // Validate scan log contents
        if (scanFolderData != null && keyPhotoList.isEmpty()) {
            manageActivity.runOnUiThread(ManageUiTask(logName, manageActivity, 4)) // Case 4 for empty script log file
            allChecksPassed = false
        }

        return ScanLogData(scriptList, keyPhotoList, allChecksPassed = allChecksPassed)
    }

    /**
     * Sends each pending session file with a synchronous putObject call, one at a time on the
     * calling thread, so it must run off Android's main thread. The SDK values come from
     * preferences: access key from prefAccountName, secret key from prefContainerName, region name
     * from prefReadSAS and bucket from prefWriteSAS. Each upload's exceptions are caught inside
     * the loop. The closing write of TransferToCloud.log can still throw IOException.
     */
    @Throws(IOException::class)
    fun uploadToS3(sessionDir: String,
                   callback: ProgressCallback,
                   logFileManager: LogFileManager,
                   orientation: String,
                   mSharedPreferences: SharedPreferences,
                   manageActivity: ManageActivity
    ) {

        val accessKey = mSharedPreferences.getString("prefAccountName", "")
        val secretKey = mSharedPreferences.getString("prefContainerName" , "")
        val regionName = mSharedPreferences.getString("prefReadSAS", "")
        // to save and upload files
        val bucket = mSharedPreferences.getString("prefWriteSAS", "")

        val credentials = BasicAWSCredentials(accessKey, secretKey)
        val region = RegionUtils.getRegion(regionName)

        val amazonS3Client = AmazonS3Client(credentials, region)
        // Applied before any request, so the endpoint, signer and path-style settings hold for
        // every putObject below.
        useEndpoint(amazonS3Client, mSharedPreferences)

        // Create a transfer utility
        TransferNetworkLossHandler.getInstance(manageActivity)
        val transferUtility = TransferUtility(amazonS3Client, manageActivity)

        val directory = File(sessionDir)

        // Read-only map of counts. Each change below builds a new map with plus, replacing the
        // value for that key.
        var s3_upload_status: Map<String, Int> = mapOf("failed" to 0, "success" to 0)
        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
            "Listing all files which will be transferred to AWS...")
        val files = directory.listFiles()
        // Holds the top-level files plus the direct children of each subfolder, without .lck
        // files; deeper levels are not listed. listFiles is a platform type here, so a missing or
        // unreadable sessionDir makes this call throw NullPointerException before anything is
        // sent.
        val dirFiles = directory.listFiles().filter { it.isFile }
            .plus(
                directory.listFiles().filter { it.isDirectory }
                    .flatMap { it.listFiles().toList() }
            )
            .filterNot { it.name.endsWith(".lck") }

        // One row per listed file, with sessionDir replaced by the folder's own name so rows match
        // the keys built later. Example: sessionDir "/data/sess1" and file "/data/sess1/img/a.jpg"
        // give "sess1/img/a.jpg,0,aws".
        var s3_file_upload_status = dirFiles.map { it.path.replace(sessionDir, directory.name)+",0,aws" }.joinToString("\n")
// "File,UploadStatus,CloudProvider"
        s3_file_upload_status = "File,UploadStatus,CloudProvider\n"+s3_file_upload_status

        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
            "Checking TransferToCloud log file status...")
        val file_transfer_status_filepath = TransferLogState.path
        val fileExists = TransferLogState.enabled

        // When TransferLogState is enabled and its file exists, that file's rows replace the whole
        // table just built. A file with no row in the loaded table is still uploaded, but its
        // success is not recorded in the table.
        if (fileExists){
            val file = File(file_transfer_status_filepath)
            if (file.exists()) {
                s3_file_upload_status = file.readLines().joinToString("\n")
            }
        }



        // Walks the raw listFiles result, not dirFiles, so .lck files are sent too. They have no
        // row, so their status is never recorded.
        if (files != null) {
            outer_loop@ for (file in files!!) {
                if (file.isDirectory) {
                    val folder_files = file.listFiles()
                    val fileCount = folder_files?.size ?: 0
                    logFileManager.log(
                        AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                        "Uploading ${fileCount.toString()} files from directory ${file.name}..."
                    )
                    // File in directory
                    if (folder_files != null) {
                        // withIndex gives a zero-based position that is shown one-based: the third
                        // of 10 files reads "file 3 of 10".
                        for ((fileCountInDir, subFile) in folder_files.withIndex()) {
                            val relativePath = subFile.relativeTo(directory).path


                            val folder_file_upload_status = s3_file_upload_status
                            // The key is the folder name plus the path relative to sessionDir, the
                            // same form as the table rows, so both the lookup and the later
                            // replace find this file's row. Example: "sess1/img/a.jpg".
                            val folder_file_s3_key = "${directory.name}/${relativePath}"
                            val fileNameToCheck = folder_file_s3_key
                            val currentUploadStatus = findStatusForPath(folder_file_upload_status, fileNameToCheck)

                            // Only a stored "1" skips the file; "0", any other value, or no row
                            // means it is sent.
                            if (currentUploadStatus != null && currentUploadStatus == "1"){
                                continue
                            }

                            var file_transfer_status = "Posting to AWS file ${fileCountInDir + 1} of ${fileCount}: ${subFile.name}"
                            var metadata = com.amazonaws.services.s3.model.ObjectMetadata()

                            // Counts as uploaded once putObject has returned
                            fun sendObjectToS3(): Boolean {
                                // Closes over the loop's values and the outer table, so a call
                                // updates s3_file_upload_status and s3_upload_status for this
                                // subFile. It returns false if putObject, or the reporting before
                                // it, throws.
                                var uploaded = false
                                try {
                                    callback.report(file_transfer_status + "\nPosting file ${subFile.name}... in progress")

                                    logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                        file_transfer_status + "; Posting file ${subFile.name}... in progress")

                                    // Sends the file's content under the bucket and computed key,
                                    // with a fresh, empty metadata object.
                                    val putObjectRequest = PutObjectRequest(bucket, folder_file_s3_key, subFile)
                                    putObjectRequest.metadata = com.amazonaws.services.s3.model.ObjectMetadata()
                                    amazonS3Client.putObject(putObjectRequest)
                                    println("Uploaded file ${file.name}")
                                    uploaded = true
                                    // Flips only a row that reads exactly "path,0,aws". A loaded
                                    // row such as "path,0,azure" is left unchanged, so the file
                                    // stays pending in the table.
                                    s3_file_upload_status = s3_file_upload_status.replace(fileNameToCheck+",0,aws", fileNameToCheck+",1,aws")
                                    s3_upload_status = s3_upload_status + ("success" to s3_upload_status.getValue("success") + 1)
                                    logFileManager.log(
                                        AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                        "File uploaded successfully..."
                                    )

                                } catch (ex: Exception) {
                                    println("Error uploading file ${file.name}: $ex")

                                    logFileManager.log(
                                        AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                        "Error uploading file ${file.name}: $ex"
                                    )
                                }
                                return uploaded
                            }
                            // A false result is counted and reported as a failure here; a success
                            // was already counted inside the call.
                            var uploadSuccess: Boolean = sendObjectToS3()
                            if (!uploadSuccess) {
                                s3_upload_status = s3_upload_status + ("failed" to s3_upload_status.getValue("failed") + 1)
                                callback.report("Failed to upload file ${file.name} ...")
                                println("Failed to upload file ${file.name} ...")
                                logFileManager.log(
                                    AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    "Failed to upload file ${file.name} ..."
                                )
                            }
                        }


                    }
                    println("Finished posting files from directory ${file.name}\n")
                    callback.report("Finished posting files from directory ${file.name}\n")
                    logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                        "Finished uploading files from directory ${file.name}")

                } else {
                    // Inside scan directory
                    val relativeFilePath = file.relativeTo(directory).path
                    // Top-level files get keys such as "sess1/notes.txt", matching their rows in
                    // the table.
                    val file_s3_key = "${directory.name}/${relativeFilePath}"
                    val fileNameToCheck = file_s3_key
                    val currentUploadStatus = findStatusForPath(s3_file_upload_status, fileNameToCheck)

                    if (currentUploadStatus != null && currentUploadStatus == "1"){
                        continue
                    }

                    var file_transfer_status = "Posting to AWS file: ${file.name}"
                    val metadata = com.amazonaws.services.s3.model.ObjectMetadata()


                    // Counts as uploaded once putObject has returned
                    fun sendObjectToS3(): Boolean {
                        var uploaded = false
                        try {
                            callback.report(file_transfer_status + "\nPosting file ${file.name}... in progress")

                            logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                file_transfer_status + "; Posting file ${file.name}... in progress")
                            val putObjectRequest = PutObjectRequest(bucket, file_s3_key, file)
                            putObjectRequest.metadata = com.amazonaws.services.s3.model.ObjectMetadata()
                            amazonS3Client.putObject(putObjectRequest)
                            println("Uploaded file ${file.name}")
                            uploaded = true
                            s3_file_upload_status = s3_file_upload_status.replace(fileNameToCheck+",0,aws", fileNameToCheck+",1,aws")
                            s3_upload_status = s3_upload_status + ("success" to s3_upload_status.getValue("success") + 1)
                            logFileManager.log(
                                AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                "File uploaded successfully..."
                            )

                        } catch (ex: Exception) {
                            println("Error uploading file ${file.name}: $ex")

                            logFileManager.log(
                                AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                "Error uploading file ${file.name}: $ex"
                            )
                        }
                        return uploaded
                    }
                    // The test is case-sensitive, so "a.JPG" takes the plain file upload below
                    // instead of this branch.
                    if (file.name.endsWith(".jpg") || file.name.endsWith(".png") || file.name.endsWith(".jpeg")) {
                        // Read the image file into a byte array
                        val inputStream = FileInputStream(file)
                        // The whole image is read into memory before sending, so memory use grows
                        // with the image size.
                        val buffer = ByteArrayOutputStream()
                        val data = ByteArray(1024)
                        var bytesRead: Int
                        while (inputStream.read(data).also { bytesRead = it } != -1) {
                            buffer.write(data, 0, bytesRead)
                        }

                        inputStream.close()
                        // Get the byte array from the buffer
                        val imageBytes = buffer.toByteArray()

                        // Create a ByteArrayInputStream from the byte array
                        val imageInputStream = java.io.ByteArrayInputStream(imageBytes)

                        file_transfer_status = "Posting to AWS file: ${file.name}"
                        val metadata = com.amazonaws.services.s3.model.ObjectMetadata()
                        metadata.contentDisposition = "inline"
                        // All three image extensions are stored as image/jpeg. The inline
                        // disposition makes browsers display the image rather than download it.
                        metadata.contentType = "image/jpeg"


                        // Counts as uploaded once putObject has returned
                        fun sendImageToS3(): Boolean {
                            var uploaded = false
                            try {
                                callback.report(file_transfer_status + "\nPosting file ${file.name}... in progress")

                                logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    file_transfer_status + "; Posting file ${file.name}... in progress")

                                amazonS3Client.putObject(PutObjectRequest(bucket, file_s3_key, imageInputStream, metadata))

                                println("Uploaded file ${file.name}")
                                uploaded = true
                                s3_file_upload_status = s3_file_upload_status.replace(fileNameToCheck+",0,aws", fileNameToCheck+",1,aws")
                                s3_upload_status = s3_upload_status + ("success" to s3_upload_status.getValue("success") + 1)
                                logFileManager.log(
                                    AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    "File uploaded successful..."
                                )

                            } catch (ex: Exception) {
                                println("Error uploading file ${file.name}: $ex")

                                logFileManager.log(
                                    AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    "Error uploading file ${file.name}: $ex"
                                )
                            }
                            return uploaded
                        }
                        var uploadSuccess: Boolean = sendImageToS3()
                        if (!uploadSuccess) {
                            s3_upload_status = s3_upload_status + ("failed" to s3_upload_status.getValue("failed") + 1)
                            callback.report("Failed to upload file ${file.name} ...")
                            println("Failed to upload file ${file.name} ...")
                            logFileManager.log(
                                AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                "Failed to upload file ${file.name} ..."
                            )
                        }


                    } else {
                        // Files that are not images take the file-based upload, with the same
                        // failure accounting as in the subfolder loop.
                        var uploadSuccess: Boolean = sendObjectToS3()
                        if (!uploadSuccess) {
                            s3_upload_status = s3_upload_status + ("failed" to s3_upload_status.getValue("failed") + 1)
                            callback.report("Failed to upload file ${file.name} ...")
                            println("Failed to upload file ${file.name} ...")
                            logFileManager.log(
                                AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                "Failed to upload file ${file.name} ..."
                            )
                        }
                        println("Finished posting ${file.name}\n")
                    }

                }
            }
        }
        // Overwrites any earlier TransferToCloud.log in the session folder with the final table,
        // whatever the results. Rows still at 0 are sent again later only if a later run loads
        // this table; a freshly built table starts every row at 0.
        val fileOut = File(sessionDir+"/TransferToCloud.log")
        // FileWriter without an append flag truncates the file before writing.
        val writer = FileWriter(fileOut)
        writer.write(s3_file_upload_status)
        writer.close()

        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000, "Status written to TransferToCloud.log")
    }



    /**
     * Follows the same flow as uploadToS3, but each file is sent to Azure Blob Storage as an
     * OkHttp PUT, and rows carry the azure provider. Authorisation comes from the SAS string in
     * prefWriteSAS, which is appended as the URL query. The account name from prefAccountName and
     * the container from prefContainerName build the URL, whose root goes through
     * Endpoints.resolve. Requests run synchronously on the calling thread.
     */
    @Throws(IOException::class)
    fun uploadToAzure(sessionDir : String, mSharedPreferences: SharedPreferences, callback: ProgressCallback, logFileManager: LogFileManager, orientation: String) {
        val readSas = mSharedPreferences.getString("prefReadSAS", "")
        // to save and upload files
        val write_sas_uri = mSharedPreferences.getString("prefWriteSAS", "")

        val storage_account_name = mSharedPreferences.getString("prefAccountName", "")
        val container_name = mSharedPreferences.getString("prefContainerName" , "")

        val base_url = Endpoints.resolve(mSharedPreferences, "https://"+storage_account_name+".blob.core.windows.net/")
        var az_upload_status: Map<String, Int> = mapOf("failed" to 0, "success" to 0)
        var directory = File(sessionDir)

        // One OkHttpClient serves every request in this call, so its connection pool can reuse
        // connections between files.
        val client = OkHttpClient()


        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
            "Listing all files which will be transferred to Azure...")
        val files = directory.listFiles()
        // Same listing, and the same NullPointerException on a missing sessionDir, as in
        // uploadToS3.
        val dirFiles = directory.listFiles().filter { it.isFile }
            .plus(
                directory.listFiles().filter { it.isDirectory }
                    .flatMap { it.listFiles().toList() }
            )
            .filterNot { it.name.endsWith(".lck") }

        // findStatusForPath ignores the provider column, so a loaded row "sess1/a.jpg,1,aws" also
        // makes this method skip that file.
        var az_file_upload_status = dirFiles.map { it.path.replace(sessionDir, directory.name)+",0,azure" }.joinToString("\n")
        az_file_upload_status = "File,UploadStatus,CloudProvider\n"+az_file_upload_status

        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
            "Checking TransferToCloud log file status...")
        val file_transfer_status_filepath = TransferLogState.path
        val fileExists = TransferLogState.enabled

        if (fileExists){
            val file = File(file_transfer_status_filepath)
            if (file.exists()) {
                az_file_upload_status = file.readLines().joinToString("\n")
            }
        }


        if (files != null) {
            outer_loop@ for (file in files!!) {
                if (file.isDirectory) {
                    val folder_files = file.listFiles()
                    val fileCount = folder_files?.size ?: 0
                    logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                        "Uploading ${fileCount.toString()} files from directory ${file.name}...")
                    // File in directory
                    if (folder_files != null) {

                        for ((fileCountInDir, subFile) in folder_files.withIndex()) {
                            val folder_relative_file_path = subFile.relativeTo(directory).path
                            val folder_file_content_type = getMimeType(subFile)

                            URLConnection.guessContentTypeFromName(subFile.name)

                            // asRequestBody reads the file only when the request is sent, so the
                            // file must still exist at that point.
                            val fileBody = subFile.asRequestBody(folder_file_content_type.toMediaTypeOrNull())

                            // Appended to base_url: container, session folder and relative path,
                            // then "?" and the SAS string. Example: container "c", session "sess1"
                            // and file "img/a.jpg" give "c/sess1/img/a.jpg?" followed by the
                            // token.
                            val blobCsvFilePath = container_name+"/"+directory.name+"/"+folder_relative_file_path+"?"+write_sas_uri

                            // Azure's Put Blob operation requires x-ms-blob-type, and
                            // x-ms-blob-content-type sets the Content-Type the stored blob is
                            // served with. Request.Builder.url throws IllegalArgumentException for
                            // a URL it cannot parse. That call is outside any try, so the method
                            // ends before the table is written.
                            val request = Request.Builder()
                                .url(base_url + blobCsvFilePath)
                                .put(fileBody)
                                .header("x-ms-blob-type", "BlockBlob")
                                .header("x-ms-blob-content-type", folder_file_content_type)
                                .build()

                            fun sendObjectToAZ() {

                                val file_transfer_status ="Posting to Azure file ${fileCountInDir + 1} of ${fileCount}: ${subFile.name}"

                                callback.report(file_transfer_status + "\nPosting file ${subFile.name}... in progress")


                                logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    file_transfer_status + "; Posting file ${subFile.name}... in progress")

                                try {
                                    // execute blocks until the response arrives or an IOException
                                    // is thrown.
                                    val response = client.newCall(request).execute()

                                    val code = response.code
                                    // Closing right after reading the code releases the
                                    // connection. isSuccessful only tests that code against
                                    // 200–299, so it still works after close.
                                    response.close()

                                    if (response.isSuccessful) {
                                        // The path is built the same way as fileNameToCheck, so it
                                        // names this file's row; only an exact ",0,azure" row
                                        // flips.
                                        az_file_upload_status = az_file_upload_status.replace(directory.name+'/'+folder_relative_file_path+",0,azure", directory.name+'/'+folder_relative_file_path+",1,azure")
                                        println("File uploaded successfully")
                                        az_upload_status = az_upload_status + ("success" to az_upload_status.getValue("success") + 1)
                                        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                            "File uploaded successful...")


                                    } else {
                                        println("Error uploading file: $code")
                                        az_upload_status = az_upload_status + ("failed" to az_upload_status.getValue("failed") + 1)
                                        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                            "Error uploading file: $code")
                                    }
                                } catch (e: IOException) {
                                    println("Error occurred during file upload: $e")
                                    az_upload_status = az_upload_status + ("failed" to az_upload_status.getValue("failed") + 1)
                                    logFileManager.log(
                                        AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                        "Error occurred during file upload: $e"
                                    )
                                }

                            }
                            val file_s3_key =  "${directory.name}/$folder_relative_file_path"
                            val fileNameToCheck = file_s3_key

                            // The lookup runs after the request is built, so a file marked 1 has
                            // its request prepared but is never sent.
                            val currentUploadStatus = findStatusForPath(az_file_upload_status, fileNameToCheck)

                            if (currentUploadStatus != null && currentUploadStatus == "1"){
                                continue
                            }

                            sendObjectToAZ()

                        }

                    }
                    println("Finished uploading files from directory ${file.name}\n")
                    callback.report("Finished uploading files from directory ${file.name}\n")
                    logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                        "Finished uploading files from directory ${file.name}")
                } else {
                    // Inside scan directory
                    val folder_relative_file_path = file.relativeTo(directory).path
                URLConnection.guessContentTypeFromName(file.name)
                val folder_file_content_type = getMimeType(file)

                val fileBody = file.asRequestBody(folder_file_content_type.toMediaTypeOrNull())

                val blobCsvFilePath = container_name+"/"+directory.name+"/"+folder_relative_file_path+"?"+write_sas_uri

                val request = Request.Builder()
                    .url(base_url + blobCsvFilePath)
                    .put(fileBody)
                    .header("x-ms-blob-type", "BlockBlob")
                    .header("x-ms-blob-content-type", folder_file_content_type)
                    .build()

                // Same as the subfolder version, except that progress shows only the file name,
                // with no count.
                fun sendObjectToAZ() {

                        val file_transfer_status ="Posting to Azure file " + file.name + "\n"

                        callback.report(file_transfer_status)


                    logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                        "Posting to Azure file " + file.name)

                        try {
                            val response = client.newCall(request).execute()

                            val code = response.code
                            response.close()

                            if (response.isSuccessful) {
                                az_file_upload_status = az_file_upload_status.replace(directory.name+'/'+folder_relative_file_path+",0,azure", directory.name+'/'+folder_relative_file_path+",1,azure")
                                println("File uploaded successfully")
                                az_upload_status = az_upload_status + ("success" to az_upload_status.getValue("success") + 1)
                                logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    "File uploaded successfully...")


                            } else {
                                println("Error uploading file: $code")
                                az_upload_status = az_upload_status + ("failed" to az_upload_status.getValue("failed") + 1)
                                logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                    "Error uploading file: $code")
                            }
                        } catch (e: IOException) {
                            println("Error occurred during file upload: $e")
                            az_upload_status = az_upload_status + ("failed" to az_upload_status.getValue("failed") + 1)
                            logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000,
                                "Error occurred during file upload: $e")
                        }

                    }

                // Built the same way as the keys in the subfolder branch, e.g. "sess1/notes.txt".
                val fileNameToCheck = directory.name + "/" + folder_relative_file_path

                val currentUploadStatus = findStatusForPath(az_file_upload_status, fileNameToCheck)

                if (currentUploadStatus != null && currentUploadStatus == "1"){
                    // The labelled continue has the same effect as a plain one here: it moves to
                    // the next top-level entry.
                    continue@outer_loop
                }

                    sendObjectToAZ()

                }
            }
        }

        // Uses the same file name as uploadToS3. If both uploaders run on one session, the later
        // call's table replaces the earlier one's file.
        val fileOut = File(sessionDir+"/TransferToCloud.log")
        val writer = FileWriter(fileOut)
        writer.write(az_file_upload_status)
        writer.close()
        logFileManager.log(AppPaths.sessionIdleCode + AppPaths.eventCode0000, "Status written to TransferToCloud.log")
    }


}

/** What readScanLog found in a session's scan log. */
data class ScanLogData(
    val scriptList: ArrayList<String>,
    val keyPhotoList: MutableList<MutableMap<String, String>>,
    val allChecksPassed: Boolean
)
