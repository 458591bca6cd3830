/*
 * Static helpers for a video-making app: choosing output paths, copying resources and content URIs
 * into files, reading a downloaded JSON video list, probing videos with MediaMetadataRetriever,
 * publishing results to the gallery, requesting permissions and sizing a video player. The helpers
 * share state only through SharedPreferencesManager keys. "file_number" is advanced by
 * getNewOutputFileName and read back by saveFileToGallery to name the gallery entry, so for one
 * video the first call must come before the second. The temp-path keys and "cached_videos" record
 * files that removeTempFiles and removeDownloadedVideosFiles later delete, clearing those keys as
 * they go.
 */
package com.app.coffindancer.util

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Toast
import android.widget.VideoView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.app.coffindancer.R

import org.json.JSONObject

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Holds no state of its own; every helper lives in the companion object, so callers use
 * GeneralUtil.name(...) without an instance.
 */
class GeneralUtil {

    companion object {
        /**
         * Increments and persists the "file_number" counter, then builds the path where the next
         * rendered video is written.
         */
        fun getNewOutputFileName(context: Context): String {
            var fileNumber = SharedPreferencesManager.loadInt(context, "file_number")
            fileNumber += 1
            // The counter is saved before the path is built, so every call advances it, even on
            // API 30+ where the number is not part of the name.
            SharedPreferencesManager.save(context, "file_number", fileNumber)
            // On API 30+ the same fixed file in the app-specific external files directory is
            // returned on every call; the numbered copy is created later in MediaStore by
            // saveFileToGallery. Below that the file goes into a public folder, e.g. a stored 4
            // becomes 5 and yields ".../CoffinDanceVideos/CoffinDanceVideo5.mp4".
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                "${context.getExternalFilesDir(null)}/CoffinDanceVideoInternal.mp4"
            } else {
                val output = File(Environment.getExternalStorageDirectory(), "CoffinDanceVideos")
                if (!output.exists()) {
                    // A failed mkdirs is only logged; the path is still returned and the failure
                    // shows up when the caller tries to write there.
                    if (!output.mkdirs()) {
                        Log.d("GeneralUtil", "Failed to create directory")
                    }
                }
                output.path + "/CoffinDanceVideo" + fileNumber + ".mp4"
            }
        }

        /**
         * Copies a raw resource into a new file from File.createTempFile, with type as the name
         * prefix and format as the suffix, so type must have at least three characters. Returns
         * null when the temp file cannot be created.
         */
        fun getTempfile(context: Context, rawIdRes: Int, type: String, format: String): File? {
            Log.d("GeneralUtil", "Creating temp file")
            val inputStream = context.resources.openRawResource(rawIdRes)
            var tempFile: File? = null
            var fileOutputStream: FileOutputStream? = null
            try {
                tempFile = File.createTempFile(type, format)
                fileOutputStream = FileOutputStream(tempFile)
                // The copy runs in 100 KB chunks, so the whole resource is never held in memory at
                // once.
                val buf = ByteArray(100 * 1024)
                var len: Int
                while (true) {
                    len = inputStream.read(buf)
                    // InputStream.read returns -1 only at end of stream; a read of 0 bytes just
                    // writes nothing and loops again.
                    if (len == -1) break
                    fileOutputStream.write(buf, 0, len)
                }
                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Closes both streams also when the copy failed; closing again is harmless.
                fileOutputStream?.close()
                inputStream.close()
            }
            Log.d("GeneralUtil", "Created temp file with path: ${tempFile?.path}")
            return tempFile
        }

        /**
         * Reads the JSON file whose path is stored under "video_list_json" and returns the
         * "video_download" entries that are not yet in the download cache. Returns null when no
         * path is stored, the file is missing or the JSON has no such array. Returns an empty list
         * when every entry is already cached.
         */
        fun getVideoListFromJsonFile(context: Context): List<String>? {
            val videoListJsonPath = SharedPreferencesManager.loadString(context, "video_list_json")
            if (!videoListJsonPath.isNullOrEmpty()) {
                try {
                    val fileReader = FileReader(File(videoListJsonPath))
                    val reader = BufferedReader(fileReader)
                    val stringBuilder = StringBuilder()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        stringBuilder.append(line).append("\n")
                        line = reader.readLine()
                    }
                    reader.close()
                    val response = stringBuilder.toString()
                    val jsonObject = JSONObject(response)
                    val videoArray = jsonObject.getJSONArray("video_download")
                    // Keyed by file name, so two entries with the same last path segment collapse
                    // into one and the later entry wins.
                    val videos = HashMap<String, String>()
                    for (i in 0 until videoArray.length()) {
                        val video = videoArray.get(i).toString()
                        // The key is the text after the last "/", e.g. "videos/clip1.mp4" gives
                        // "clip1.mp4"; a string with no "/" is its own key.
                        val fileName = video.split("/")
                        videos[fileName[fileName.size - 1]] = video
                    }

                    val existingVideos = ArrayList<String>()
                    val cachedVideosString =
                        SharedPreferencesManager.loadString(context, "cached_videos")
                    // "cached_videos" is a comma-separated list of local paths; empty items and
                    // paths whose file no longer exists are ignored.
                    if (!cachedVideosString.isNullOrEmpty()) {
                        val cachedVideos = cachedVideosString.split(",")
                        for (cachedVideo in cachedVideos) {
                            if (cachedVideo.isNotEmpty()) {
                                if (File(cachedVideo).exists()) {
                                    for (video in videos.keys) {
                                        // The match is by substring, so "clip1.mp4" matches
                                        // ".../clip1.mp4" and also any cached path that merely
                                        // contains that text.
                                        if (cachedVideo.contains(video)) {
                                            existingVideos.add(video)
                                            Log.d(
                                                "GeneralUtil",
                                                "$video video already in cache, removed from video list to download"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        // Keys are removed only after the scan, because removing them while
                        // iterating videos.keys would throw ConcurrentModificationException. A
                        // name collected twice is harmless, since removing a missing key does
                        // nothing.
                        for (video in existingVideos) {
                            videos.remove(video)
                        }
                    }
                    // The result follows HashMap iteration order, not the order of the JSON array.
                    val videosResult = ArrayList<String>()
                    for (video in videos.keys) {
                        val videoPath = videos[video]
                        if (videoPath != null) {
                            videosResult.add(videoPath)
                        }
                    }
                    return videosResult
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    return null
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
            return null
        }

        /**
         * Reads the same stored JSON file as getVideoListFromJsonFile and returns its integer
         * "version". Returns -1 when no path is stored, the file cannot be read or parsed, or
         * "version" is missing or not a number.
         */
        fun getVersionJsonFile(context: Context): Int {
            val videoListJsonPath = SharedPreferencesManager.loadString(context, "video_list_json")
            if (!videoListJsonPath.isNullOrEmpty()) {
                try {
                    val fileReader = FileReader(File(videoListJsonPath))
                    val reader = BufferedReader(fileReader)
                    val stringBuilder = StringBuilder()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        stringBuilder.append(line).append("\n")
                        line = reader.readLine()
                    }
                    reader.close()
                    val response = stringBuilder.toString()
                    val jsonObject = JSONObject(response)
                    return jsonObject.getInt("version")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return -1
        }

        /**
         * Returns the duration metadata, which is in milliseconds, as a Double, or 0.0 when the
         * source cannot be opened or reports no duration. The retriever is released in finally on
         * every path.
         */
        fun getVideoDurationFromCacheFile(context: Context, path: String): Double {
            val retriever = MediaMetadataRetriever()
            try {
                val uri: Uri = Uri.parse(path)
                retriever.setDataSource(context, uri)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (time != null) {
                    return time.toDouble()
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }
            return 0.0
        }

        /**
         * Returns [width, height] of a frame decoded by getFrameAtTime(). Returns null for a null
         * path, a missing file, a video with no decodable frame or any I/O or runtime failure.
         */
        fun getVideoSize(path: String?): Array<Int>? {
            if (path == null) {
                return null
            }
            val retriever = MediaMetadataRetriever()
            var fis: FileInputStream? = null
            try {
                fis = FileInputStream(path)
                // The retriever reads through this descriptor, so the stream stays open until
                // finally, after the frame has been extracted.
                retriever.setDataSource(fis.fd)
                val bitmap: Bitmap = retriever.getFrameAtTime() ?: return null
                return arrayOf(bitmap.width, bitmap.height)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } finally {
                retriever.release()
                fis?.close()
            }
            return null
        }

        fun getVideoDurationFromRaw(context: Context, rawId: Int): Double {
            val retriever = MediaMetadataRetriever()
            try {
                val uri: Uri = Uri.parse("android.resource://" + context.packageName + "/" + rawId)
                retriever.setDataSource(context, uri)
                val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                if (time != null) {
                    return time.toDouble()
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                retriever.release()
            }
            return 0.0
        }

        /**
         * Deletes every temp file whose path is stored under the seven temp keys, then removes all
         * seven keys. A missing key is skipped, and the result of File.delete is ignored, so the
         * keys are cleared even when a file could not be deleted.
         */
        fun removeTempFiles(context: Context) {
            val tempFile = SharedPreferencesManager.loadString(context, "tempVideoFilePath")
            val tempVideoIntroFeetFilePath =
                SharedPreferencesManager.loadString(context, "tempVideoIntroFeetFilePath")
            val tempVideoIntroHeadsFilePath =
                SharedPreferencesManager.loadString(context, "tempVideoIntroHeadsFilePath")
            val tempAudioFilePath =
                SharedPreferencesManager.loadString(context, "tempAudioFilePath")
            val tempWatermarkFilePath =
                SharedPreferencesManager.loadString(context, "tempWatermarkFilePath")
            val tempFileFromDownloadPath = SharedPreferencesManager.loadString(
                context,
                "tempFileFromDownloadPath"
            )
            // The variable name differs from its key; "tempInputVideoFilePath" is the key that
            // saveInputVideoToInternalStorage writes.
            val tempInputVideoPath =
                SharedPreferencesManager.loadString(context, "tempInputVideoFilePath")
            if (tempFile != null) {
                val oldFile = File(tempFile)
                oldFile.delete()
            }
            if (tempVideoIntroFeetFilePath != null) {
                val oldFile = File(tempVideoIntroFeetFilePath)
                oldFile.delete()
            }
            if (tempVideoIntroHeadsFilePath != null) {
                val oldFile = File(tempVideoIntroHeadsFilePath)
                oldFile.delete()
            }
            if (tempAudioFilePath != null) {
                val oldFile = File(tempAudioFilePath)
                oldFile.delete()
            }
            if (tempWatermarkFilePath != null) {
                val oldFile = File(tempWatermarkFilePath)
                oldFile.delete()
            }
            if (tempFileFromDownloadPath != null) {
                val oldFile = File(tempFileFromDownloadPath)
                Log.d("GeneralUtil", "tempFileFromDownloadPath REMOVED")
                oldFile.delete()
            }
            if (tempInputVideoPath != null) {
                val oldFile = File(tempInputVideoPath)
                oldFile.delete()
            }
            SharedPreferencesManager.remove(context, "tempVideoFilePath")
            SharedPreferencesManager.remove(context, "tempVideoIntroFeetFilePath")
            SharedPreferencesManager.remove(context, "tempVideoIntroHeadsFilePath")
            SharedPreferencesManager.remove(context, "tempAudioFilePath")
            SharedPreferencesManager.remove(context, "tempWatermarkFilePath")
            SharedPreferencesManager.remove(context, "tempFileFromDownloadPath")
            SharedPreferencesManager.remove(context, "tempInputVideoFilePath")
        }

        /**
         * Copies the picked video into "InputFile.mp4" and records the path under
         * "tempInputVideoFilePath" so that removeTempFiles deletes it later. Each call overwrites
         * the same file.
         */
        fun saveInputVideoToInternalStorage(context: Context, uri: Uri?): String? {
            val path: String? = saveFileToInternalStorage(context, uri, "InputFile.mp4")
            if (path != null) {
                SharedPreferencesManager.save(
                    context, "tempInputVideoFilePath", path
                )
            }
            return path
        }

        /**
         * Copies the content behind uri into fileName inside getExternalFilesDir(null) and returns
         * the file path. Returns null for a null uri or when the copy throws IOException. The
         * stream is opened before the try block, so a FileNotFoundException from the resolver
         * reaches the caller.
         */
        private fun saveFileToInternalStorage(context: Context, uri: Uri?, fileName: String): String? {
            if (uri == null) {
                return null
            }
            var path: String? = null
            val inputStream = context.contentResolver.openInputStream(uri)
            var output: FileOutputStream? = null
            try {
                // Stored in the app-specific external files directory
                val outputFile = File(context.getExternalFilesDir(null), fileName)
                outputFile.setWritable(true)    // Returns true if operation succeeded
                output = FileOutputStream(outputFile)
                val buffer = ByteArray(1024)
                while (true) {
                    val size = inputStream!!.read(buffer)
                    // A read result of -1 (end of stream) or 0 both end the copy.
                    if (size <= 0) {
                        break
                    }
                    output.write(buffer, 0, size)
                }
                // path is assigned only after the whole copy has succeeded, so the return after
                // the catch yields null on failure.
                path = outputFile.path
                output.close()
                inputStream!!.close()
                return path
            } catch (e: IOException) {
                Log.e("TAG", "Failed")
            } finally {
                // Closes both streams also when the copy failed; closing again is harmless.
                output?.close()
                inputStream?.close()
            }
            return path
        }

        /**
         * Publishes a finished video and shows a toast. On API 30+ the bytes are copied into a new
         * MediaStore video row; below that the file stays where it is and a media-scan broadcast
         * is sent for it. The toast shows the path-based message unless the gallery step succeeds.
         */
        fun saveFileToGallery(context: Context, path: String?) {
            if (path == null) {
                return
            }
            var completeMsg = context.getString(R.string.file_saved_into)
            completeMsg = String.format(completeMsg, path)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Reads the counter without changing it, so the gallery name matches the number
                // the last getNewOutputFileName call stored.
                val fileNumber = SharedPreferencesManager.loadInt(context, "file_number")
                val volume = MediaStore.VOLUME_EXTERNAL_PRIMARY
                val collection = MediaStore.Video.Media.getContentUri(volume)

                // Used only to build the relative path "Movies/CoffinDanceVideoEditor"; the
                // trailing separator is added when the value is stored.
                val folder = File(Environment.DIRECTORY_MOVIES, "CoffinDanceVideoEditor")

                // Prepare Content Values with the media's name, type, date and folder
                val values = ContentValues()
                // These Images.Media constants are inherited MediaColumns names, so they name the
                // same columns in a video row.
                values.put(MediaStore.Images.Media.TITLE, "CoffinDanceVideo$fileNumber.mp4")
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "CoffinDanceVideo$fileNumber.mp4")
                values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
                values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    folder.toString() + File.separator
                )
                // IS_PENDING = 1 keeps the row hidden from other apps while the bytes are written;
                // it is cleared to 0 below.
                values.put(MediaStore.Images.Media.IS_PENDING, 1)

                // insert returns null when the row cannot be created, and the !! then throws
                // NullPointerException to the caller.
                val itemUri = context.contentResolver.insert(collection, values)!!
                val pfd = context.contentResolver.openFileDescriptor(itemUri, "w")
                // use closes the descriptor after the write. readBytes loads the whole video into
                // memory, so very large files need that much heap.
                pfd.use { descriptor ->
                    ParcelFileDescriptor.AutoCloseOutputStream(descriptor).write(File(path).readBytes())
                }
                // Only IS_PENDING is sent in the update, so the other columns keep the values
                // given at insert.
                values.clear()
                values.put(MediaStore.Video.Media.IS_PENDING, 0)
                context.contentResolver.update(itemUri, values, null, null)
                completeMsg = context.getString(R.string.file_saved_into_gallery)
            } else {
                val uri = Uri.fromFile(File(path))
                if (uri != null) {
                    try {
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = uri
                        context.sendBroadcast(intent)
                        completeMsg = context.getString(R.string.file_saved_into_gallery)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            Toast.makeText(context, completeMsg, Toast.LENGTH_LONG).show()
        }

        /**
         * Recursively deletes the contents of the app cache directory and the directory itself,
         * logging any exception instead of throwing.
         */
        private fun deleteCache(context: Context) {
            try {
                val tempFileDir = context.cacheDir
                deleteCacheFileDir(tempFileDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Depth-first delete: children go first, because File.delete fails on a directory that is
         * not empty. A path that is neither a file nor a directory, such as a missing one, returns
         * without deleting. A null list() also returns and leaves the directory in place.
         */
        private fun deleteCacheFileDir(dir: File) {
            try {
                if (dir.isDirectory) {
                    val children = dir.list() ?: return
                    for (s in children) {
                        deleteCacheFileDir(File(dir, s))
                    }
                } else if (dir.isFile) {
                    Log.d("TEST", "Remove cache file: ${dir.absoluteFile}")
                } else {
                    return
                }
                dir.delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Returns true only when read and write storage access are granted, plus
         * ACCESS_MEDIA_LOCATION on API 30+. Otherwise it starts a permission request and returns
         * false; the answer arrives later in the activity's onRequestPermissionsResult with
         * requestCode.
         */
        fun hasStoragePermissions(activity: Activity, requestCode: Int) : Boolean {

            val permissionWrite = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val permissionRead = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
            val permissionAccessMedia = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_MEDIA_LOCATION)

            if (permissionWrite != PackageManager.PERMISSION_GRANTED
                || permissionRead != PackageManager.PERMISSION_GRANTED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissionAccessMedia != PackageManager.PERMISSION_GRANTED)) {
                // The full set is requested again, including permissions that are already granted.
                val permissionsToRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_MEDIA_LOCATION,
                    )
                } else {
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }

                ActivityCompat.requestPermissions(
                    activity,
                    permissionsToRequest,
                    requestCode
                )
                return false
            }
            return true
        }

        /**
         * Only CAMERA decides the result, but the storage permissions are requested along with it.
         * A false return means a request has been started, and the answer comes back with
         * requestCode.
         */
        fun hasCameraPermission(activity: Activity, requestCode: Int) : Boolean {
            val permissionCameraAccess = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)

            if (permissionCameraAccess != PackageManager.PERMISSION_GRANTED) {
                val permissionsToRequest = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                )

                ActivityCompat.requestPermissions(
                    activity,
                    permissionsToRequest,
                    requestCode
                )
                return false
            }
            return true
        }

        /**
         * Deletes each comma-separated path stored under "cached_videos", skipping empty items,
         * then removes the key whether or not each delete succeeded. A false delete is logged as
         * not found.
         */
        fun removeDownloadedVideosFiles(context: Context) {
            val listOfCachedVideos = SharedPreferencesManager.loadString(
                context,
                "cached_videos"
            )
            val listOfCachedVideosArray = listOfCachedVideos?.split(",")
            listOfCachedVideosArray?.forEach {
                if (it.isNotEmpty()) {
                    val videoCached = File(it)
                    if (videoCached.delete()) {
                        Log.d("GeneralUtil", "videoCached $it REMOVED")
                    } else {
                        Log.d("GeneralUtil", "Try to remove videoCached $it NOT FOUND")
                    }
                }
            }
            SharedPreferencesManager.remove(context, "cached_videos")
        }

        /**
         * Fits the video into a box as wide as the screen and 50% of its height, or 70% when
         * isHorizontalScrollEnabled is true. Integer math truncates, videoWidth and videoHeight
         * must be non-zero, and all three views must already have layoutParams.
         */
        fun setVideoViewSize(activity: Activity, videoWidth: Int, videoHeight: Int, videoPlayerView: VideoView, videoBackground: View, videoOverlay: View, isHorizontalScrollEnabled: Boolean = false) {
            val displayMetrics = DisplayMetrics()
            val windowManager = activity
                .windowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            var newWidth = displayMetrics.widthPixels
            var newHeight = displayMetrics.heightPixels * 5 / 10
            if (isHorizontalScrollEnabled) {
                newHeight = (displayMetrics.heightPixels * 7) / 10
            }
            // Portrait video fills the box height. For example, a 720×1280 video in a 1000 px tall
            // box gets a player width of 720*1000/1280 = 562.
            if (videoWidth < videoHeight) {
                // Only the player is narrowed; background and overlay keep the screen width
                videoPlayerView.layoutParams.width = videoWidth * newHeight / videoHeight
            } else {
                // Landscape or square video first fits the width. On a 1080 px wide, 1000 px box,
                // a 1920×1080 video gives 1080*1080/1920 = 607 ≤ 1000, so it becomes 1080×607; if
                // the fitted height exceeded the box, the width would be shrunk to fit the height
                // instead.
                val newHeightWithWidth = videoHeight * newWidth / videoWidth
                if (newHeightWithWidth > newHeight) {
                    newWidth = videoWidth * newHeight / videoHeight
                } else {
                    newHeight = newHeightWithWidth
                }
                videoPlayerView.layoutParams.width = newWidth
            }
            videoPlayerView.layoutParams.height = newHeight
            videoBackground.layoutParams.width = newWidth
            videoBackground.layoutParams.height = newHeight
            videoOverlay.layoutParams.width = newWidth
            videoOverlay.layoutParams.height = newHeight
        }

        /**
         * Formats ms as "mm:ss", dropping whole hours. For example, 3,725,000 ms is 62 minutes,
         * minus 60 for the hour gives 2, and 3,725 − 3,720 leaves 5 seconds, so the result is
         * "02:05". When isInSeconds is true it returns seconds as a decimal instead, e.g. 1500
         * becomes "1.5".
         */
        fun convertMsToTime(ms: Int, isInSeconds: Boolean = false): String {

            if (!isInSeconds) {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(ms.toLong()) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms.toLong()))
                val seconds = TimeUnit.MILLISECONDS.toSeconds(ms.toLong()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms.toLong()))

                // java.lang.String.format uses the default locale, which decides the digits
                // printed.
                return java.lang.String.format("%02d:%02d", minutes, seconds)
            } else {
                return (ms / 1000.0).toString()
            }
        }

        /**
         * Divides by the display density; at density 2.0, 48 px becomes 24 dp.
         */
        fun dpFromPx(context: Context, px: Float): Float {
            return px / context.resources.displayMetrics.density
        }

        /**
         * The inverse of dpFromPx; at density 2.0, 24 dp becomes 48 px.
         */
        fun pxFromDp(context: Context, dp: Float): Float {
            return dp * context.resources.displayMetrics.density
        }

    }
}
