package com.app.coffindancer.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.coffindancer.R
import com.app.coffindancer.data.AddVideo
import com.app.coffindancer.ffmpeg.FFMPEGManager
import com.app.coffindancer.network.NetworkListener
import com.app.coffindancer.network.NetworkUtil
import com.app.coffindancer.util.GeneralUtil
import com.app.coffindancer.util.SharedPreferencesManager
import java.io.File

/**
 * Lists the end clips, built-in and downloaded, and returns the chosen one to the editor.
 */
class AddVideoActivity : AppCompatActivity(), AddVideoListener, NetworkListener {

    private lateinit var adapter: AddVideoAdapter
    private lateinit var downloadProgressText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_video)

        downloadProgressText = findViewById(R.id.add_video_download_progress)
        if (NetworkUtil.hasInternetConnection(this)) {
            // The cached clips belong to the list version stored with them; a list of another
            // version replaces them all, before the rows are built. A list with no readable
            // version (-1) leaves them.
            val cachedVersion = SharedPreferencesManager.loadInt(this, "version_json_file")
            val listVersion = GeneralUtil.getVersionJsonFile(this)
            if (listVersion != -1 && listVersion != cachedVersion) {
                GeneralUtil.removeDownloadedVideosFiles(this)
            }
            // Its callbacks reach the main thread only after onCreate, when the list is set.
            NetworkUtil.downloadJsonFile(this, true, this)
        }
        val videoCanBeCropped = intent.getBooleanExtra("videoCanBeCropped", false)
        adapter = AddVideoAdapter(loadVideos(), this, videoCanBeCropped)
        adapter.addVideoListener = this
        findViewById<ListView>(R.id.add_video_list).adapter = adapter
    }

    /**
     * The built-in clips, then the downloaded ones that still exist. Durations are in seconds, the
     * unit the editor adds them in.
     */
    private fun loadVideos(): MutableList<AddVideo> {
        val videos = FFMPEGManager.Companion.IntroVideoType.values().map {
            AddVideo(
                GeneralUtil.getVideoDurationFromRaw(this, it.rawIdRes) / 1000.0,
                "android.resource://$packageName/raw/${resources.getResourceEntryName(it.rawIdRes)}",
                it.rawIdRes,
                false
            )
        }.toMutableList()
        SharedPreferencesManager.loadString(this, "cached_videos")?.split(",")
            ?.filter { it.isNotEmpty() && File(it).exists() }
            ?.forEach { videos.add(AddVideo(GeneralUtil.getVideoDurationFromCacheFile(this, it) / 1000.0, it, 0, false)) }
        return videos
    }

    /** The option is "crop" or "pad"; a null item returns an error instead. */
    override fun onVideoSelected(addVideo: AddVideo?, folderPath: String?) {
        val result = Intent()
        if (addVideo == null) {
            result.putExtra("error", "no video selected")
        } else {
            result.putExtra("path", addVideo.path)
            result.putExtra("rawIdRes", addVideo.rawIdRes)
            result.putExtra("videoDuration", addVideo.duration)
            result.putExtra("option", folderPath)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    /** percentage is the zero-based index of the clip being fetched. */
    override fun onDownloadProgress(percentage: Int, totalDownloadedItems: Int) {
        downloadProgressText.visibility = View.VISIBLE
        downloadProgressText.text =
            getString(R.string.add_video_download_progress, percentage + 1, totalDownloadedItems)
    }

    override fun onDownloadFinished() {
        downloadProgressText.visibility = View.GONE
        adapter.clear()
        adapter.addAll(loadVideos())
    }
}
