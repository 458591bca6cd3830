/*
 * Runs the trim-and-render screen for a single video: the file path from the launching intent is
 * sized, played in a VideoView, and trimmed with a VideoTrimmerView whose callbacks keep
 * rangeStart and rangeEnd in milliseconds. AddVideoActivity returns an overlay choice, then
 * launchFfmpeg builds an FFmpeg command from that choice, the range and the checkbox options, and
 * runs it asynchronously. On success the screen switches to share mode, which plays and shares
 * filePathOutput. Interstitial and banner ads are shown around these steps. The action that was
 * waiting behind an ad is resumed from the ad dismiss callback, keyed by optionAdInterstitial.
 */
package com.app.coffindancer.ui

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.VideoView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider

import com.app.coffindancer.R
import com.app.coffindancer.ads.AdManager
import com.app.coffindancer.ffmpeg.FFMPEGManager
import com.app.coffindancer.util.GeneralUtil
import com.app.coffindancer.util.PathManager
import com.arthenica.mobileffmpeg.Config
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics

import idv.luchafang.videotrimmer.VideoTrimmerView

import java.io.File

/**
 * Listens to the trimmer itself, so onSelectRangeStart, onSelectRange and onSelectRangeEnd are the
 * only writers of the selected range apart from the reset in switchToShareMode.
 */
class VideoEditorActivity: AppCompatActivity(), VideoTrimmerView.OnSelectedRangeChangedListener {

    private lateinit var addButton: AppCompatButton
    private lateinit var resetButton: AppCompatButton
    private lateinit var shareButton: AppCompatButton
    private lateinit var playButton: AppCompatImageButton
    private lateinit var bePatientTextView: AppCompatTextView
    private lateinit var videoDurationTextview: AppCompatTextView
    private lateinit var currentTimeTextview: AppCompatTextView
    private lateinit var totalTimeTextview: AppCompatTextView
    private lateinit var audioCheckbox: AppCompatCheckBox
    private lateinit var introVideosCheckbox: AppCompatCheckBox
    private lateinit var appLogo: AppCompatImageView
    private lateinit var overlayView: View
    private lateinit var videoBackground: View
    lateinit var videoPlayerView: VideoView
    private var adView: AdView? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var trimmer: VideoTrimmerView
    private lateinit var trimmerBackground: View
    private lateinit var seekbar: SeekBar
    private lateinit var videoOverlay: View

    internal lateinit var firebaseAnalytics: FirebaseAnalytics
    private val TAG = "VideoEditorActivity"
    /**
     * True from the moment an FFmpeg job is launched until its callback runs. While it is set, the
     * prepared listener, onResume playback and the ad flow all hold back.
     */
    var loadingFfmpeg = false
    /**
     * Set while the seekbar thumb is held. It stops the runner from moving the seekbar and stops
     * the completion listener from looping playback.
     */
    private var isDragging = false
    /**
     * Trim start in milliseconds. -1 means no range has been chosen yet, which add, launchFfmpeg
     * and the runner each treat specially.
     */
    private var rangeStart = -1
    private var rangeEnd = -1

    /**
     * False only between an interstitial being shown and being dismissed. A successful render
     * checks it, so share mode never opens underneath a visible ad.
     */
    internal var adClosed = true
    internal val REQUEST_PERMISSION = 1
    /**
     * Source video path. Set from the intent extra or from a picked or recorded video, and left
     * unquoted so the player can use it.
     */
    private var fileInputPath: String? = null
    /**
     * Rendered file path. Non-null means a result exists, and it then takes priority in onResume.
     * It is set back to null on render failure, on cancel and on entering edit mode.
     */
    private var filePathOutput: String? = null
    private val PICK_VIDEO_CODE = 10
    private val VIDEO_CAPTURE_CODE = 11
    private val ADD_VIDEO_REQUEST = 20
    /**
     * True in share mode. It changes the back-dialog text and makes hideVideoUI also hide the
     * seekbar.
     */
    private var sharingView = false
    /**
     * Pixel size of the input video as filled by getVideoSizes. It stays 0 if the size cannot be
     * read, which onCreate treats as an error.
     */
    private var width: Int = 0
    private var height: Int = 0
    /**
     * Names the action to run when the current interstitial is dismissed: "share", "camera" or
     * "storage". It goes back to "share" after every dismissal.
     */
    internal var optionAdInterstitial = "share"
    private lateinit var addVideoIntentResult: ActivityResultLauncher<Intent>
    private lateinit var pickVideoIntentResult: ActivityResultLauncher<Intent>
    private lateinit var videoCaptureIntentResult: ActivityResultLauncher<Intent>
    /**
     * Counts interstitials shown since the last switch to share mode. loadInterstitialAd chains
     * another ad only while this is between 1 and 5.
     */
    var totAds = 0
    internal var interstitialAdLocal: InterstitialAd? = null
    private var rewardedAdLocal: RewardedAd? = null
    /**
     * Main-thread handler shared by the progress runner and the delayed ad attempt. stopPlayer
     * clears all of its callbacks at once.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_editor)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Without storage permission the activity closes before any view is bound. The guards in
        // stopPlayer and onDestroy exist for this case.
        if(!GeneralUtil.hasStoragePermissions(this, REQUEST_PERMISSION)) {
            finish()
            return
        }

        adView = findViewById(R.id.editor_ad_banner)

        // Loading starts before the views are bound. The load callbacks arrive later and only
        // touch adView, which is assigned just above.
        loadInterstitialAd()

        overlayView = findViewById(R.id.editor_overlay_view)
        progressBar = findViewById(R.id.editor_progress_bar)
        videoBackground = findViewById(R.id.video_background)
        // The UI counts as playing when the play button is invisible and the time label is hidden.
        // A tap then pauses and shows the controls; otherwise it starts playback and hides them.
        // The video view below uses the same toggle.
        videoBackground.setOnClickListener {
            val eventVideo = Bundle()
            if (playButton.visibility == View.INVISIBLE && currentTimeTextview.visibility != View.VISIBLE) {
                eventVideo.putString(
                    "video", "pause"
                )
                videoPlayerView.pause()
                showVideoUI()
            } else {
                eventVideo.putString(
                    "video", "start"
                )
                videoPlayerView.start()
                hideVideoUI()
            }
            firebaseAnalytics.logEvent(TAG, eventVideo)
        }
        videoPlayerView = findViewById(R.id.video_player)
        videoPlayerView.setOnClickListener {
            val eventVideo = Bundle()
            if (playButton.visibility == View.INVISIBLE && currentTimeTextview.visibility != View.VISIBLE) {
                eventVideo.putString(
                    "video", "pause"
                )
                videoPlayerView.pause()
                showVideoUI()
            } else {
                eventVideo.putString(
                    "video", "start"
                )
                videoPlayerView.start()
                hideVideoUI()
            }
            firebaseAnalytics.logEvent(TAG, eventVideo)
        }
        // Fires on each setVideoPath. It is skipped during rendering. The trimmer is only built
        // while no output exists, so share-mode playback keeps the trimmer hidden. The trimmer
        // gets a 1000 ms minimum, a maximum of the full duration and 10 frames per window.
        videoPlayerView.setOnPreparedListener { mp ->
            if (!loadingFfmpeg) {
                seekbar.max = mp.duration
                totalTimeTextview.text = GeneralUtil.convertMsToTime(mp.duration)
                videoDurationTextview.text = String.format(
                    getString(R.string.video_duration),
                    GeneralUtil.convertMsToTime(mp.duration)
                )
                videoPlayerView.start()
                hideVideoUI()

                if (filePathOutput == null)
                    trimmer.setVideo(File(fileInputPath))
                        .setMaxDuration(mp.duration.toLong())
                        .setMinDuration(1000)
                        .setFrameCountInWindow(10)
                        .setExtraDragSpace(0f)
                        .setOnSelectedRangeChangedListener(this@VideoEditorActivity)
                        .show()
                addButton.isEnabled = true
            }
        }
        // Loops playback from the trim start, unless the user is dragging the seekbar.
        videoPlayerView.setOnCompletionListener {
            if (!isDragging) {
                videoPlayerView.seekTo(rangeStart)
                videoPlayerView.start()
            }
        }

        videoOverlay = findViewById(R.id.video_overlay)
        playButton = findViewById(R.id.editor_play_button)
        playButton.isClickable = false

        addButton = findViewById(R.id.editor_video_add_button)
        addButton.isEnabled = false
        addButton.setOnClickListener {
            val totalDuration = videoPlayerView.duration
            // Without a chosen range the full duration counts. For example, a range of 5000 to
            // 72000 ms gives 67000 ms.
            val selectedDuration = if(rangeEnd > -1 && rangeStart > -1) rangeEnd - rangeStart else totalDuration
            // Integer seconds, so 65999 ms gives 65 and passes, while 66000 ms gives 66 and
            // triggers the limit. The other limit works the same way with 75.
            val isGreaterThan60sec = (selectedDuration / 1000) > 65
            val isGreaterThan70sec = (selectedDuration / 1000) > 75
            // With audio on, the length limit depends on the intro option: more than 65 s with
            // intros, or more than 75 s without them. With audio off no limit applies.
            if (audioCheckbox.isChecked && introVideosCheckbox.isChecked && isGreaterThan60sec) {
                AlertDialog.Builder(ContextThemeWrapper(this@VideoEditorActivity, R.style.AlertDialogStyle))
                    .setTitle(getString(R.string.alert_dialog_title_video_length))
                    .setMessage(getString(R.string.alert_dialog_message_video_length_intro))
                    .setPositiveButton(getString(R.string.alert_dialog_message_ok), null)
                    .show()
            } else if (audioCheckbox.isChecked && !introVideosCheckbox.isChecked && isGreaterThan70sec) {
                AlertDialog.Builder(ContextThemeWrapper(this@VideoEditorActivity, R.style.AlertDialogStyle))
                    .setTitle(getString(R.string.alert_dialog_title_video_length))
                    .setMessage(getString(R.string.alert_dialog_message_video_length_no_intro))
                    .setPositiveButton(getString(R.string.alert_dialog_message_ok), null)
                    .show()
            } else {
                // Playback stops before the overlay picker opens. The picker's result comes back
                // through manageActivityResult as ADD_VIDEO_REQUEST.
                stopPlayer()
                val intent = Intent(this@VideoEditorActivity, AddVideoActivity::class.java)
                val widthHeightToUse = FFMPEGManager.getWidthHeightToUse(
                    width, height
                )
                if(widthHeightToUse != null) {
                    // The extra is true only when the third element returned for this width and
                    // height is 1. If null is returned, the extra is left out.
                    intent.putExtra("videoCanBeCropped", widthHeightToUse[2] == 1)
                }
                addVideoIntentResult.launch(intent)
                // Re-enabled by the prepared listener the next time a video is prepared.
                addButton.isEnabled = false
            }
        }
        resetButton = findViewById(R.id.editor_video_reset_button)
        resetButton.visibility = View.GONE
        resetButton.setOnClickListener {
            val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogStyle))
                .setTitle(getString(R.string.alert_dialog_title_reset))
                .setMessage(getString(R.string.alert_dialog_title_reset_message))
                .setNegativeButton(getString(R.string.alert_dialog_message_yes_storage)) {
                        _: DialogInterface, _: Int ->
                    val event = Bundle()
                    event.putString("button", "reset_from_files")
                    firebaseAnalytics.logEvent(TAG, event)
                    optionAdInterstitial = "storage"
                    // When an ad is ready, showing it replaces the direct call.
                    // pickFileFromStorage then runs from onAdDismissedFullScreenContent through
                    // the "storage" value.
                    if (interstitialAdLocal != null) {
                        interstitialAdLocal?.show(this@VideoEditorActivity)
                    } else {
                        pickFileFromStorage()
                    }
                }
                .setNeutralButton(getString(R.string.alert_dialog_message_no), null)
            // The camera choice is offered only on devices that report any camera.
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                builder.setPositiveButton(getString(R.string.alert_dialog_message_yes_camera)) { _: DialogInterface, _: Int ->
                    if (GeneralUtil.hasCameraPermission(this, REQUEST_PERMISSION)) {
                        val event = Bundle()
                        event.putString("button", "reset_from_camera")
                        firebaseAnalytics.logEvent(TAG, event)
                        optionAdInterstitial = "camera"
                        if (interstitialAdLocal != null) {
                            interstitialAdLocal?.show(this@VideoEditorActivity)
                        } else {
                            startVideoRecording()
                        }
                    }
                }
            }
            builder.show()
            val event = Bundle()
            event.putString("button", "reset")
            firebaseAnalytics.logEvent(TAG, event)
        }
        shareButton = findViewById(R.id.editor_video_share_button)
        shareButton.visibility = View.GONE
        shareButton.setOnClickListener {
            val eventShare = Bundle()
            eventShare.putString("button", "share")
            firebaseAnalytics.logEvent(TAG, eventShare)
            // open Share menu
            val file = File(filePathOutput)
            val shareUri = FileProvider.getUriForFile(
                this, "com.app.coffindancer.provider", file
            )
            val linkTree = getString(R.string.link_tree)
            val defaultMessage = String.format(
                getString(R.string.check_my_video), linkTree
            )
            val intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_TEXT,
                    defaultMessage
                )
                putExtra(Intent.EXTRA_STREAM, shareUri)
                type = "video/mp4"
            }
            val shareIntent = Intent.createChooser(intent, getString(R.string.share))
            startActivity(shareIntent)
        }

        seekbar = findViewById(R.id.seekbar)
        seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, newProgress: Int, fromUser: Boolean) {
                var progress = newProgress
                // cut the video in case of out of range
                if (rangeStart > 0 && progress < rangeStart) {
                    progress = rangeStart
                    seekBar.progress = progress
                } else if (rangeEnd > 0 && progress > rangeEnd) {
                    progress = rangeEnd
                    seekBar.progress = progress
                }

                if (fromUser) {
                    playButton.visibility = View.INVISIBLE
                    // Clamping has already pulled progress down to a positive rangeEnd. So this
                    // branch is taken when rangeEnd is 0 or -1 and the trimmer is not invisible,
                    // and then the drag does not move the player.
                    if (progress > rangeEnd && trimmer.visibility != View.INVISIBLE) {
                        // the player can not exceed the end range while the trimmer is shown
                    } else {
                        videoPlayerView.seekTo(progress)
                        currentTimeTextview.text = GeneralUtil.convertMsToTime(progress)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                val eventSeek = Bundle()
                eventSeek.putString("video", "seek")
                firebaseAnalytics.logEvent(TAG, eventSeek)
                // Pausing here, with isDragging set, keeps the runner from overwriting the thumb
                // position during the drag.
                isDragging = true
                videoPlayerView.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isDragging = false
                playButton.visibility = View.VISIBLE
            }
        })
        currentTimeTextview = findViewById(R.id.current_time)
        totalTimeTextview = findViewById(R.id.total_time)
        videoDurationTextview = findViewById(R.id.video_duration)
        trimmer = findViewById(R.id.video_trimmer)
        trimmerBackground = findViewById(R.id.video_trimmer_background)
        audioCheckbox = findViewById(R.id.audio_checkbox)
        introVideosCheckbox = findViewById(R.id.intro_videos_checkbox)
        bePatientTextView = findViewById(R.id.editor_be_patient)
        appLogo = findViewById(R.id.editor_app_logo)
        val mediaController = MediaController(this)
        mediaController.setAnchorView(videoPlayerView)

        // The player is not started here; onResume does that. The first prepare then builds the
        // trimmer.
        fileInputPath = this.intent.getStringExtra("filePath")
        if (fileInputPath != null) {
            getVideoSizes()
            videoPlayerView.setMediaController(null)
            videoPlayerView.requestFocus()
            // A video counts as readable when either dimension is non-zero. A path that is missing
            // or unreadable ends in the general error dialog.
            if (width != 0 || height != 0) {
                GeneralUtil.setVideoViewSize(this, width, height, videoPlayerView, videoBackground, videoOverlay)
                addButton.isEnabled = true
            } else {
                showGeneralError()
            }
        } else {
            showGeneralError()
        }

        // All three launchers are registered inside onCreate, as the AndroidX result API requires
        // before the activity is started. Each one forwards its result to manageActivityResult
        // with its own request code.
        addVideoIntentResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            manageActivityResult(ADD_VIDEO_REQUEST, result.resultCode, result.data)
        }
        pickVideoIntentResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            manageActivityResult(PICK_VIDEO_CODE, result.resultCode, result.data)
        }
        videoCaptureIntentResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            manageActivityResult(VIDEO_CAPTURE_CODE, result.resultCode, result.data)
        }
    }

    /**
     * Asks for one interstitial. On failure it clears the held ad and marks ads as closed, so a
     * waiting render can still open share mode.
     */
    internal fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(this, getString(R.string.prodInsertialAdsId), adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, "Error loading Interstitial ads: $adError")
                    interstitialAdLocal = null
                    adClosed = true
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Interstitial ad was loaded.")
                    interstitialAdLocal = interstitialAd
                    // Each loaded ad gets this callback. It is the only place where actions
                    // deferred behind an ad are resumed.
                    interstitialAdLocal?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            // an ad shows only once, so the dismissed one is dropped
                            interstitialAdLocal = null
                            // continue with the action that was waiting for the ad
                            when (optionAdInterstitial) {
                                "share" -> {
                                    adClosed = true
                                    if (!loadingFfmpeg) {
                                        switchToShareMode()
                                    } else {
                                        tryToShowInterstitialAd()
                                    }
                                }
                                "camera" -> startVideoRecording()
                                "storage" -> pickFileFromStorage()
                            }
                            optionAdInterstitial = "share"
                            // Each dismissal starts loading the next ad, so at most one ad is held
                            // at a time.
                            loadInterstitialAd()
                        }

                        override fun onAdShowedFullScreenContent() {
                            Log.d(TAG, "Ad showed fullscreen content.")
                            adClosed = false
                            totAds++
                        }
                    }
                    Log.d(TAG, "Try to show reward ad, totAds: $totAds")
                    // While a render runs, newly loaded ads are shown back to back until five have
                    // been shown. Otherwise only the banner appears, and showBanner itself
                    // requires a running render.
                    if (totAds in 1..5 && loadingFfmpeg) {
                        tryToShowInterstitialAd()
                    } else {
                        showBanner()
                    }
                }
            })
    }

    /**
     * All handling sits under RESULT_OK, so any other result code returns silently. Within it,
     * recognised codes with missing data fall through to the general error dialog.
     */
    private fun manageActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_VIDEO_REQUEST) {
                val error = data?.extras?.getString("error")
                if(error == null) {
                    val filePath = data?.extras?.getString("path")
                    // Bundle.getInt and getDouble return 0 when the key is absent. So these checks
                    // only fail when the data or its extras are null, or when the path or option
                    // strings are missing.
                    val rawIdRes = data?.extras?.getInt("rawIdRes")
                    val videoDuration = data?.extras?.getDouble("videoDuration")
                    val crop = data?.extras?.getString("option")
                    if(filePath != null && rawIdRes != null && videoDuration != null && crop != null) {
                        // The blocking overlay and the "be patient" text stay up until the FFmpeg
                        // callback hides them.
                        overlayView.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        bePatientTextView.visibility = View.VISIBLE
                        appLogo.visibility = View.VISIBLE
                        addButton.visibility = View.INVISIBLE
                        stopPlayer()
                        loadingFfmpeg = true
                        launchFfmpeg(filePath, rawIdRes, videoDuration, crop)
                        return
                    }
                }
            } else if (requestCode == PICK_VIDEO_CODE || requestCode == VIDEO_CAPTURE_CODE) {
                if(resultCode == RESULT_OK) {
                    if(data != null && data.data != null) {
                        val selectedVideoUri = data.data
                        // On API 30 and above, GeneralUtil.saveInputVideoToInternalStorage
                        // produces the path; below that, PathManager.getPath does. A null from
                        // either ends in the general error dialog.
                        val inputPath: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // Android API 30
                            GeneralUtil.saveInputVideoToInternalStorage(this, selectedVideoUri!!)
                        } else {
                            PathManager.getPath(this, selectedVideoUri!!)
                        }

                        if (inputPath != null) {
                            fileInputPath = inputPath
                            // Edit mode clears the old output, so the next onResume plays this new
                            // input and the trimmer is rebuilt for it.
                            switchToEditMode()
                            return
                        }
                    }
                } else if(resultCode == RESULT_CANCELED) {
                    // do nothing
                    return
                }
            } else {
                return
            }
            showGeneralError()
        }
    }

    /**
     * The first argument receives the "path" extra returned by AddVideoActivity. Its text also
     * decides whether videoDuration is added to the total duration.
     */
    private fun launchFfmpeg(selectedVideoOption: String, rawIdRes: Int, videoDuration: Double, crop: String) {
        if (fileInputPath != null) {
            if (interstitialAdLocal != null)
            // If an interstitial is already loaded, it is shown one second after the render
            // starts.
            Handler(Looper.getMainLooper()).postDelayed({
                // if interstitial ads is still available, let's try to show it
                interstitialAdLocal?.show(this@VideoEditorActivity)
            }, 1000)

            // Example: with a range of 5000 to 20000 ms, the range becomes 5.0 and 20.0 s and
            // newEnd is 15.0. gapDuration is 61.7, and newStart is 15.0 + 61.7 = 76.7. Up to
            // rounding, newStart always equals 76.7. The total is 76.7 when the option contains
            // the success name, otherwise 76.7 plus videoDuration.
            val rangeStartSeconds = rangeStart / 1000.0
            val rangeEndSeconds = rangeEnd / 1000.0
            val newEnd = ((rangeEnd - rangeStart) / 1000.0)
            val gapDuration = 76.7 - newEnd
            val newStart = newEnd + gapDuration
            val totalFileDuration =
                if (selectedVideoOption
                        .contains(FFMPEGManager.Companion.IntroVideoType.success.name)
                ) {
                    newStart
                } else {
                    newStart + videoDuration
                }

            // log event to analytics
            val videoLength = Bundle()
            videoLength.putString("output_video_length", newEnd.toString())
            firebaseAnalytics.logEvent(TAG, videoLength)
            val videoOption = Bundle()
            videoOption.putString("resize_video_option", crop)
            firebaseAnalytics.logEvent(TAG, videoOption)

            // add quotes to the input file path if there are spaces
            // (fileInputPath itself stays unquoted for the player and a later render)
            var commandInputPath = fileInputPath!!
            if (commandInputPath.contains(" ")) {
                commandInputPath = "\"$commandInputPath\""
            }
            val widthHeightToUse = FFMPEGManager.getWidthHeightToUse(
                width, height
            )
            if(widthHeightToUse == null) {
                // this is an unexpected error
                showGeneralError()
                return
            }

            // A fresh name is taken for each render and assigned before the command is built. The
            // failure and cancel paths set it back to null.
            filePathOutput = GeneralUtil.getNewOutputFileName(this@VideoEditorActivity)
            Log.d(TAG, "fileInputPath: $fileInputPath")
            Log.d(TAG, "filePathOutput: $filePathOutput")

            val command = FFMPEGManager.getFinalCommand(
                firebaseAnalytics,
                this@VideoEditorActivity,
                selectedVideoOption,
                rawIdRes,
                commandInputPath,
                filePathOutput!!,
                audioCheckbox.isChecked,
                introVideosCheckbox.isChecked,
                newEnd.toInt(),
                rangeStartSeconds,
                rangeEndSeconds,
                widthHeightToUse,
                gapDuration,
                totalFileDuration,
                crop
            )

            // check values are right
            if(command == null) {
                // this is an unexpected error
                showGeneralError()
                return
            }
            // The callback hides the blocking overlay whatever the outcome. Only rc 0 keeps
            // filePathOutput. rc 255 and all other codes discard it and clear loadingFfmpeg.
            FFMPEGManager.executeAsync(
                { rc, _ ->
                    Log.d(
                        "TEST", String.format(
                            "FFmpeg process exited with rc %d", rc
                        )
                    )
                    // Temporary files are removed whatever the return code.
                    GeneralUtil.removeTempFiles(this@VideoEditorActivity)
                    overlayView.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    bePatientTextView.visibility = View.GONE
                    appLogo.visibility = View.GONE
                    if (rc == 0) {
                        Log.i("mobile-ffmpeg", "Command execution completed successfully.")
                        loadingFfmpeg = false
                        // If an ad is on screen, share mode is deferred to the ad's dismiss
                        // callback, whose "share" branch calls switchToShareMode once
                        // loadingFfmpeg is false.
                        if (adClosed)
                            switchToShareMode()
                    } else if (rc == 255) {
                        Log.i("mobile-ffmpeg", "Command execution cancelled by user.")
                        filePathOutput = null
                        loadingFfmpeg = false
                    } else {
                        Log.i(
                            "mobile-ffmpeg",
                            String.format(
                                "Command execution failed with rc=%d and the output below.",
                                rc
                            )
                        )
                        // print the last command output in chunks that fit into a log entry
                        var commandOutput = Config.getNativeLastCommandOutput()
                        // Carriage returns become newlines so the chunking below can split on
                        // them.
                        if (commandOutput != null) {
                            commandOutput = commandOutput.replace('\r', '\n')
                        }
                        // Output is logged in pieces of at most 4000 characters, each split at the
                        // last newline inside the window when there is one. Example: with a
                        // newline at index 3990, characters 0 to 3989 are logged and the remainder
                        // starts after that newline.
                        do {
                            if (commandOutput.length <= 4000) {
                                Log.println(Log.INFO, "mobile-ffmpeg", commandOutput)
                                commandOutput = ""
                            } else {
                                val lastNewLine = commandOutput.substring(0, 4000).lastIndexOf('\n')
                                if (lastNewLine < 0) {
                                    Log.println(Log.INFO, "mobile-ffmpeg", commandOutput.substring(0, 4000))
                                    commandOutput = commandOutput.substring(4000)
                                } else {
                                    Log.println(Log.INFO, "mobile-ffmpeg", commandOutput.substring(0, lastNewLine))
                                    commandOutput = commandOutput.substring(lastNewLine + 1)
                                }
                            }
                        } while (commandOutput.length > 0)
                        filePathOutput = null
                        loadingFfmpeg = false
                    }
                    // The return code is logged to analytics under the FFMPEG event name for every
                    // outcome.
                    val event = Bundle()
                    event.putString("return_code", rc.toString())
                    firebaseAnalytics.logEvent("FFMPEG", event)
                },
                command
            )
        }
    }

    /**
     * setVideoPath prepares the video, so playback actually starts in the prepared listener. The
     * runner then reposts itself on handler every 100 ms until stopPlayer.
     */
    private fun startPlayer(path: String) {
        Log.d(TAG, "TEST startPlayer $path")
        videoPlayerView.setVideoPath(path)
        runOnUiThread(runner)
    }

    /**
     * The guard covers the case where the view was never assigned. Clearing the handler stops both
     * the runner loop and any pending delayed ad attempt.
     */
    private fun stopPlayer() {
        Log.d(TAG, "TEST stopPlayer")
        if(::videoPlayerView.isInitialized) {
            videoPlayerView.stopPlayback()
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * stopPlayer runs only when storage permission holds, the same condition under which onCreate
     * went on to bind the views.
     */
    override fun onDestroy() {
        Log.d(TAG, "TEST onDestroy")
        if(GeneralUtil.hasStoragePermissions(this, REQUEST_PERMISSION))
            stopPlayer()
        adView?.removeAllViews()
        adView?.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        Log.d(TAG, "TEST onPause")
        stopPlayer()
        adView?.pause()
        super.onPause()
    }

    /**
     * The banner resumes only during a render. Playback restarts with the output if one exists,
     * else with the input; during a render nothing plays. Losing storage permission closes the
     * screen.
     */
    override fun onResume() {
        Log.d(TAG, "TEST onResume")
        super.onResume()
        if(loadingFfmpeg) {
            adView?.resume()
        }
        if(GeneralUtil.hasStoragePermissions(this, REQUEST_PERMISSION)) {
            if(filePathOutput != null && !loadingFfmpeg) {
                startPlayer(filePathOutput!!)
            } else if(fileInputPath != null && !loadingFfmpeg) {
                startPlayer(fileInputPath!!)
            }
        } else {
            finish()
        }
    }

    /**
     * The dialog is skipped when the activity is already finishing, as after the early finish in
     * onCreate.
     */
    private fun showGeneralError() {
        if(!isFinishing) {
            AlertDialog.Builder(ContextThemeWrapper(this@VideoEditorActivity, R.style.AlertDialogStyle))
                .setTitle(getString(R.string.alert_dialog_title_general_error))
                .setMessage(getString(R.string.alert_dialog_message_general_error))
                .setPositiveButton(getString(R.string.alert_dialog_message_ok), null)
                .show()
        }
    }

    /**
     * Called continuously while a trim handle moves. It updates the duration label and seeks the
     * player back inside the new range. For example, with the player at 1000 and a new start of
     * 3000, it seeks to 3000.
     */
    override fun onSelectRange(start: Long, end: Long) {
        rangeStart = start.toInt()
        rangeEnd = end.toInt()
        val videoDuration = rangeEnd - rangeStart
        videoDurationTextview.text = String.format(getString(R.string.video_duration), GeneralUtil.convertMsToTime(videoDuration))
        if(rangeStart > videoPlayerView.currentPosition)
            videoPlayerView.seekTo(rangeStart)
        if(rangeEnd < videoPlayerView.currentPosition)
            videoPlayerView.seekTo(rangeEnd)
    }

    /**
     * Final range once the handle is released. The range is stored again and logged, with no seek.
     */
    override fun onSelectRangeEnd(start: Long, end: Long) {
        Log.d(TAG, "TEST onSelectRangeEnd")
        val eventTrim = Bundle()
        eventTrim.putString("video", "trim")
        firebaseAnalytics.logEvent(TAG, eventTrim)
        rangeStart = start.toInt()
        rangeEnd = end.toInt()
        val videoDuration = rangeEnd - rangeStart
        videoDurationTextview.text = String.format(getString(R.string.video_duration), GeneralUtil.convertMsToTime(videoDuration))
    }

    /**
     * Pauses playback as soon as a trim handle is grabbed, so the live seeks in onSelectRange are
     * not fought by playback.
     */
    override fun onSelectRangeStart() {
        Log.d(TAG, "TEST onSelectRangeStart")
        videoPlayerView.pause()
        showVideoUI()
    }

    /**
     * Changes width and height only when GeneralUtil.getVideoSize returns a value. On failure the
     * previous values stay, which are 0 on first load.
     */
    private fun getVideoSizes() {
        fileInputPath?.let {
            GeneralUtil.getVideoSize(it)?.run {
                width = this[0]
                height = this[1]
            }
        }
    }

    /**
     * Playback of the new input is left to startPlayer callers such as onResume, which choose
     * fileInputPath once filePathOutput is null.
     */
    private fun switchToEditMode() {
        filePathOutput = null

        getVideoSizes()
        GeneralUtil.setVideoViewSize(this, width, height, videoPlayerView, videoBackground,
            videoOverlay
        )

        sharingView = false
        trimmer.visibility = View.VISIBLE
        trimmerBackground.visibility = View.VISIBLE
        audioCheckbox.visibility = View.VISIBLE
        introVideosCheckbox.visibility = View.VISIBLE
        resetButton.visibility = View.GONE
        shareButton.visibility = View.GONE
        addButton.visibility = View.VISIBLE
    }

    internal fun switchToShareMode() {
        // Resetting the counter ends the ad chaining in loadInterstitialAd, which only continues
        // for counts between 1 and 5.
        totAds = 0
        sharingView = true
        adView?.visibility = View.GONE

        if (filePathOutput != null) {
            GeneralUtil.setVideoViewSize(
                this, width, height, videoPlayerView, videoBackground,
                videoOverlay, true
            )

            // The output is played and saved to the gallery. The range is reset to -1 so the
            // runner and the seekbar stop limiting playback to the old trim.
            startPlayer(filePathOutput!!)
            GeneralUtil.saveFileToGallery(this@VideoEditorActivity, filePathOutput)
            rangeStart = -1
            rangeEnd = -1
            trimmer.visibility = View.INVISIBLE
            trimmerBackground.visibility = View.INVISIBLE
            audioCheckbox.visibility = View.INVISIBLE
            introVideosCheckbox.visibility = View.INVISIBLE
            addButton.visibility = View.INVISIBLE
            resetButton.visibility = View.VISIBLE
            shareButton.visibility = View.VISIBLE
        } else {
            showGeneralError()
        }
    }

    private fun hideVideoUI() {
        videoOverlay.visibility = View.INVISIBLE
        playButton.visibility = View.INVISIBLE
        // The seekbar is hidden only in share mode; in edit mode it stays visible for trimming.
        if (sharingView) seekbar.visibility = View.INVISIBLE
        currentTimeTextview.visibility = View.INVISIBLE
        totalTimeTextview.visibility = View.INVISIBLE
    }

    private fun showVideoUI() {
        videoOverlay.visibility = View.VISIBLE
        playButton.visibility = View.VISIBLE
        seekbar.visibility = View.VISIBLE
        currentTimeTextview.visibility = View.VISIBLE
        totalTimeTextview.visibility = View.VISIBLE
    }

    /**
     * The banner is shown only while a render runs; switchToShareMode hides it again.
     */
    internal fun showBanner() {
        // show the banner ad only if the FFmpeg process is running
        if (loadingFfmpeg) {
            adView?.visibility = View.VISIBLE
            AdManager.initBannerAds(this@VideoEditorActivity, adView)
        }
    }

    /**
     * Falls back to the banner and marks ads as closed when no rewarded ad is held.
     */
    private fun showRewardedAd() {
        if (rewardedAdLocal != null) {
            rewardedAdLocal?.show(this) { }
        } else {
            adClosed = true
            showBanner()
        }
    }

    /**
     * Opens a chooser built on a media pick intent, with a get-content intent added as an extra
     * choice. Both are limited to video/mp4. Playback stops first.
     */
    private fun pickFileFromStorage() {
        stopPlayer()
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.type = "video/mp4"
        val mediaIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        mediaIntent.type = "video/mp4"
        val pickIntent = Intent.createChooser(mediaIntent, getString(R.string.choose_video))
        pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Intent>(galleryIntent))
        pickVideoIntentResult.launch(pickIntent)
    }

    internal fun startVideoRecording() {
        stopPlayer()
        // The result arrives through pickVideoIntentResult and so is handled as PICK_VIDEO_CODE,
        // which shares its branch with VIDEO_CAPTURE_CODE.
        val videoCaptureIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        pickVideoIntentResult.launch(videoCaptureIntent)
    }

    /**
     * Shows the held interstitial right away. Otherwise it checks once more after 3 s and falls
     * back to the banner. That delayed check runs on handler, so stopPlayer cancels it.
     */
    internal fun tryToShowInterstitialAd() {
        Log.d(TAG, "tryToShowInterstitialAd")
        if (interstitialAdLocal != null)
            runOnUiThread {
                Log.d(TAG, "interstitialAdLocal?.show")
                interstitialAdLocal?.show(this@VideoEditorActivity)
            }
        else
            handler.postDelayed({
                Log.d(TAG, "interstitialAdLocal postDelayed")
                runOnUiThread {
                    // wait 3 sec for interstitial ad
                    if (interstitialAdLocal != null)
                        interstitialAdLocal?.show(this@VideoEditorActivity)
                    else
                        showBanner()
                }
            }, 3000L)
    }


    /**
     * Leaving always asks for confirmation. The message differs between edit and share mode.
     */
    override fun onBackPressed() {
        Log.d(TAG, "TEST onBackPressed")
        val event = Bundle()
        event.putString("button", "back")
        firebaseAnalytics.logEvent(TAG, event)
        var message = getString(R.string.alert_dialog_message_editor_mode)
        if (sharingView)
            message = getString(R.string.alert_dialog_message_sharing_mode)
        AlertDialog.Builder(ContextThemeWrapper(this, R.style.AlertDialogStyle))
            .setTitle(getString(R.string.alert_dialog_title_back))
            .setMessage(message)
            .setPositiveButton(getString(R.string.alert_dialog_message_yes)) { _, _ ->
                super.onBackPressed()
            }
            .setNegativeButton(getString(R.string.alert_dialog_message_no), null)
            .show()
    }

    /**
     * Mirrors the playback position onto the seekbar and time label. While playing it wraps at the
     * range end: with range 2000 to 8000 and the position at 8050, it seeks to 2000. It reposts
     * itself even while dragging and ends only when stopPlayer clears the handler.
     */
    private val runner: Runnable = object : Runnable {
        override fun run() {
            if (!isDragging) {
                var currPosition = videoPlayerView.currentPosition
                if (currPosition >= rangeEnd && rangeEnd != -1 && videoPlayerView.isPlaying) {
                    // jump from the end to the beginning
                    seekbar.progress = rangeStart
                    currPosition = rangeStart
                    videoPlayerView.seekTo(currPosition)
                }
                seekbar.progress = currPosition
                currentTimeTextview.text = GeneralUtil.convertMsToTime(seekbar.progress)
            }
            handler.postDelayed(this, 100)
        }
    }
}
