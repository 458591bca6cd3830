/*
 * Fetches the video list json and then the videos it lists, keeping their paths in shared
 * preferences. downloadJsonFile runs BackgroundOperationJsonList through TaskExecutor. Its result
 * callback replaces the stored json path under video_list_json and, if asked, reads the list back
 * through GeneralUtil and hands it to downloadAllVideos. That second task appends its result to
 * cached_videos, stores the version under version_json_file and reports to the NetworkListener.
 * Because the second task starts only from the first task's result callback, the new json path is
 * saved before the list is read. hasInternetConnection stands apart and checks only the active
 * network.
 */
package com.app.coffindancer.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.app.coffindancer.util.GeneralUtil
import com.app.coffindancer.util.SharedPreferencesManager
import java.io.File

class NetworkUtil {
    companion object{

        /**
         * The listener gets onDownloadFinished after the videos are fetched or when GeneralUtil
         * returns no list; an empty json result returns before any listener call.
         */
        fun downloadJsonFile(
            context: Context,
            downloadVideos: Boolean = true,
            listener: NetworkListener? = null
        ) {
            Log.d("NetworkUtil", "Start downloading json file")
            TaskExecutor().executeProgressTask(
                BackgroundOperationJsonList(),
                {
                    Log.d("NetworkUtil", "progress json file: $it")
                },
                {
                    Log.d("NetworkUtil", "Result json file: $it")
                    // A failed download (empty result) keeps the stored json file and its path.
                    if (it.isEmpty()) return@executeProgressTask
                    val oldFile = SharedPreferencesManager.loadString(
                        context,
                        "video_list_json"
                    )
                    // The old file is deleted from disk before its key is overwritten, so the
                    // previous list file does not stay behind once its path is replaced.
                    if ((oldFile != null) && File(oldFile).exists()) {
                        File(oldFile).delete()
                        Log.d("NetworkUtil", "Removed old json file: $oldFile")
                    }

                    SharedPreferencesManager.save(
                        context,
                        "video_list_json",
                        it
                    )

                    Log.d("NetworkUtil", "Stored new json file: $it")
                    // With downloadVideos false, only the json path is stored: no videos are
                    // fetched and the listener is never called.
                    if (downloadVideos) {
                        Log.d("NetworkUtil", "Try to download also the videos")
                        // A null list skips the video task, so version_json_file is not updated on
                        // this path, yet the listener still hears onDownloadFinished.
                        val videoList = GeneralUtil.getVideoListFromJsonFile(context)
                        if (videoList != null) {
                            downloadAllVideos(context, videoList, listener)
                        } else {
                            Log.d("NetworkUtil", "We have already videos in cache, skip download")
                            if (listener != null) {
                                listener.onDownloadFinished()
                            }
                        }
                    }
                }
            )
        }

        /**
         * Runs a single BackgroundOperationVideos task over every URL in the list; progress and
         * completion go to the optional listener.
         */
        private fun downloadAllVideos(
            context: Context,
            videoURLList: List<String>,
            listener: NetworkListener? = null
        ) {
            TaskExecutor().executeProgressTask(
                BackgroundOperationVideos(
                    videoURLList
                ),
                {
                    Log.d("NetworkUtil", "progress downloadAllVideos: $it")
                    if (listener != null) {
                        // Each progress value goes out with the list size as the total; for
                        // example, a value of 3 on a 10-URL list reaches the listener as (3, 10).
                        listener.onDownloadProgress(it, videoURLList.size)
                    }
                },
                {
                    Log.d("NetworkUtil", "result downloadAllVideos: $it")
                    // The new result is appended to the stored string with no separator added
                    // here; a missing key starts from an empty string, so the first run stores
                    // just the result.
                    val cachedVideos = SharedPreferencesManager.loadString(
                        context,
                        "cached_videos"
                    ) ?: ""
                    SharedPreferencesManager.save(
                        context,
                        "cached_videos",
                        cachedVideos + it
                    )

                    // The version is saved only after the video task finishes, never when only the
                    // json path was stored.
                    val versionJsonFile = GeneralUtil.getVersionJsonFile(context)
                    SharedPreferencesManager.save(
                        context,
                        "version_json_file",
                        versionJsonFile
                    )
                    if (listener != null) {
                        listener.onDownloadFinished()
                    }
                }
            )
        }

        /**
         * Returns false when no ConnectivityManager is available, when there is no active network,
         * or when the active network has neither Wi-Fi nor cellular transport.
         */
        fun hasInternetConnection(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    ?: return false
            // API 28 and below use the older NetworkInfo connected flag; newer versions read the
            // NetworkCapabilities of the active network.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                val activeNetwork = connectivityManager.activeNetworkInfo
                return activeNetwork?.isConnected == true
            } else {
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                // Only Wi-Fi or cellular transport counts as connected; any other transport, such
                // as Ethernet, falls through to false.
                if (networkCapabilities != null) {
                    return when {
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        else -> false
                    }
                }
            }
            return false
        }
    }
}
