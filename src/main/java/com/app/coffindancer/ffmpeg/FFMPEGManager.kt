/*
 * Renders the input video's selected range together with an end clip, a watermark and, optionally,
 * a song and one or two intro clips, using FFmpeg. getWidthHeightToUse sizes the output and flags
 * when the end clips need cropping or padding; getFinalCommand reads those three values from its
 * widthHeightToUse array. getFinalCommand copies each needed clip to a temp file, records each
 * path in preferences, picks one of twelve FFMPEGCommands builders by intro layout, audio and
 * resize, and logs that choice to analytics. executeAsync then runs the returned string.
 */
package com.app.coffindancer.ffmpeg

import android.content.Context
import android.os.Bundle
import com.app.coffindancer.R
import com.app.coffindancer.util.GeneralUtil
import com.app.coffindancer.util.SharedPreferencesManager
import com.arthenica.mobileffmpeg.FFmpeg
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.File
import kotlin.math.min

class FFMPEGManager {
    companion object {
        /**
         * The built-in end clips. Each clip's raw file is named after its type, so the path of a
         * chosen built-in clip carries the type's name.
         */
        enum class IntroVideoType(val rawIdRes: Int) {
            /**
             * The order of values() is the order AddVideoActivity lists the built-in clips in,
             * coffin first, and the lowercase names are what isTrimMerge matches on.
             */
            coffin(R.raw.end_coffin),
            success(R.raw.end_success)
        }

        // The frame of the end and intro clips. The output fits inside it, so crop=w:h on those
        // clips always fits.
        private const val END_CLIP_WIDTH = 320
        private const val END_CLIP_HEIGHT = 180

        // A selection at least this long gets both intros, a shorter one only the first.
        private const val TWO_INTROS_MIN_SECONDS = 20.0

        /**
         * Returns null for an unknown size, else [width, height, flag]: the input's aspect fitted
         * inside the end clips' frame with even sides, and flag 1 when the aspects differ, so the
         * end clips must be cropped or padded.
         */
        fun getWidthHeightToUse(width: Int, height: Int): Array<Int>? {
            // Zero or negative sides give null, because the scale below would otherwise be
            // infinite or negative.
            if (width <= 0 || height <= 0) {
                return null
            }
            // The smaller of the two ratios makes both sides fit; for 720x1280 that is min(0.444…,
            // 0.140625) = 0.140625.
            val scale = min(END_CLIP_WIDTH.toDouble() / width, END_CLIP_HEIGHT.toDouble() / height)
            // Truncating and then applying /2*2 rounds down to an even number: 720 * 0.140625 =
            // 101.25 → 101 → 100. maxOf keeps a side at 2 when it would floor to 0, as for width 1
            // with height 1000.
            val outputWidth = maxOf(2, (width * scale).toInt() / 2 * 2)
            // 1280 * 0.140625 is exactly 180, so the 720x1280 example gives 100x180.
            val outputHeight = maxOf(2, (height * scale).toInt() / 2 * 2)
            // Cross-multiplying compares the aspects without dividing. 720*180 = 129600 against
            // 1280*320 = 409600 gives flag 1, while 1280x720 gives 230400 on both sides and flag
            // 0.
            val flag = if (width * END_CLIP_HEIGHT != height * END_CLIP_WIDTH) 1 else 0
            return arrayOf(outputWidth, outputHeight, flag)
        }

        /**
         * Copies the clips the render needs to temp files, recorded under the keys that
         * GeneralUtil.removeTempFiles clears, and builds the command. Null when a temp file can't
         * be made or the input's length is unknown. A range of -1 (none selected) means the whole
         * input; newEnd is the selection's length in whole seconds, 0 then.
         */
        fun getFinalCommand(
            analytics: FirebaseAnalytics,
            context: Context,
            selectedVideoOption: String,
            rawIdRes: Int,
            fileInputPath: String,
            filePathOutput: String,
            withAudio: Boolean,
            withIntros: Boolean,
            newEnd: Int,
            rangeStartSeconds: Double,
            rangeEndSeconds: Double,
            widthHeightToUse: Array<Int>,
            gapDuration: Double,
            totalFileDuration: Double,
            crop: String
        ): String? {
            var startTime = rangeStartSeconds
            var endTime = rangeEndSeconds
            // Either bound being negative counts as no selection, and both bounds are then
            // replaced.
            if (startTime < 0 || endTime < 0) {
                startTime = 0.0
                // The cached duration is in milliseconds. Surrounding quotes, if present on both
                // ends, are stripped only for this lookup; the builders get the path as passed.
                endTime = GeneralUtil.getVideoDurationFromCacheFile(
                    context, fileInputPath.removeSurrounding("\"")
                ) / 1000.0
                if (endTime <= 0) {
                    return null
                }
            }
            // A non-zero raw id selects a built-in clip copied from resources. 0 means
            // selectedVideoOption is the path of a downloaded clip, which is copied instead.
            val endVideoPath = if (rawIdRes != 0) {
                tempFile(context, rawIdRes, "tempVideoFilePath", "end", ".mp4")
            } else {
                copyDownloadedVideo(context, selectedVideoOption)
            } ?: return null
            // Each clip is copied before the layout is known, and the first failure returns null.
            // In that case no analytics event is logged, while any paths already saved stay
            // recorded under their keys.
            val watermarkPath =
                tempFile(context, R.raw.watermark, "tempWatermarkFilePath", "watermark", ".png") ?: return null
            // audioPath also serves as the audio flag for the dispatch and the analytics event.
            val audioPath = if (withAudio) {
                tempFile(context, R.raw.song, "tempAudioFilePath", "song", ".mp4") ?: return null
            } else {
                null
            }

            val length = endTime - startTime
            val width = widthHeightToUse[0]
            val height = widthHeightToUse[1]
            val resize = widthHeightToUse[2] == 1
            // True when the option string contains "success", such as the success clip's path.
            // Only the audio builders take it.
            val isTrimMerge = selectedVideoOption.contains(IntroVideoType.success.name)
            // Only an alias, so the builder calls below stay short.
            val commands = FFMPEGCommands.Companion

            val layout: String
            val command: String
            if (!withIntros) {
                layout = "trimMerge"
                // In each layout the audio-and-crop case is tested before audio alone; if the two
                // were swapped, cropped renders with audio would reach the builder that takes no
                // crop.
                command = when {
                    audioPath != null && resize -> commands.trimMergeAudioAndVideoWithCropStandard(
                        fileInputPath, endVideoPath, audioPath, startTime, endTime, gapDuration,
                        totalFileDuration, width, height, crop, filePathOutput, watermarkPath, isTrimMerge
                    )
                    audioPath != null -> commands.trimMergeAudioAndVideoStandard(
                        fileInputPath, endVideoPath, audioPath, startTime, endTime, gapDuration,
                        totalFileDuration, width, height, filePathOutput, watermarkPath, isTrimMerge
                    )
                    resize -> commands.trimMergeVideoWithCropStandard(
                        fileInputPath, endVideoPath, startTime, endTime, width, height, crop,
                        filePathOutput, watermarkPath
                    )
                    else -> commands.trimMergeVideoStandard(
                        fileInputPath, endVideoPath, startTime, endTime, width, height, filePathOutput,
                        watermarkPath
                    )
                }
            } else {
                // Both intro layouts need this clip, so it is copied before the length test.
                val introFeet = tempFile(
                    context, R.raw.intro_feet, "tempVideoIntroFeetFilePath", "intro", ".mp4"
                ) ?: return null
                // For a selection from 5 to 17 s, the length is 12, which is below 20, so there is
                // one intro, split at 5 + 6 = 11 s.
                if (length < TWO_INTROS_MIN_SECONDS) {
                    layout = "oneIntro"
                    val middleTime = startTime + length / 2
                    command = when {
                        audioPath != null && resize -> commands.oneIntroWithAudioAndCrop(
                            fileInputPath, endVideoPath, audioPath, introFeet, startTime, endTime, middleTime,
                            gapDuration, totalFileDuration, width, height, crop, filePathOutput,
                            watermarkPath, isTrimMerge
                        )
                        audioPath != null -> commands.oneIntroWithAudio(
                            fileInputPath, endVideoPath, audioPath, introFeet, startTime, endTime, middleTime,
                            gapDuration, totalFileDuration, width, height, filePathOutput, watermarkPath,
                            isTrimMerge
                        )
                        resize -> commands.oneIntroAndCrop(
                            fileInputPath, endVideoPath, introFeet, startTime, endTime, middleTime, width,
                            height, crop, filePathOutput, watermarkPath
                        )
                        else -> commands.oneIntro(
                            fileInputPath, endVideoPath, introFeet, startTime, endTime, middleTime, width,
                            height, filePathOutput, watermarkPath
                        )
                    }
                } else {
                    layout = "twoIntro"
                    // Both intro copies use the type "intro" but different keys, so each path is
                    // recorded for removal.
                    val introHeads = tempFile(
                        context, R.raw.intro_heads, "tempVideoIntroHeadsFilePath", "intro", ".mp4"
                    ) ?: return null
                    // For a selection from 5 to 35 s, the length is 30 and the splits fall at 15 s
                    // and 25 s.
                    val firstSplitTime = startTime + length / 3
                    val secondSplitTime = startTime + length * 2 / 3
                    command = when {
                        audioPath != null && resize -> commands.twoIntroWithAudioAndCrop(
                            fileInputPath, endVideoPath, audioPath, introFeet, introHeads, startTime, endTime,
                            firstSplitTime, secondSplitTime, gapDuration, totalFileDuration, width, height,
                            crop, filePathOutput, watermarkPath, isTrimMerge
                        )
                        audioPath != null -> commands.twoIntroWithAudio(
                            fileInputPath, endVideoPath, audioPath, introFeet, introHeads, startTime, endTime,
                            firstSplitTime, secondSplitTime, gapDuration, totalFileDuration, width, height,
                            filePathOutput, watermarkPath, isTrimMerge
                        )
                        resize -> commands.twoIntroAndCrop(
                            fileInputPath, endVideoPath, introFeet, introHeads, startTime, endTime,
                            firstSplitTime, secondSplitTime, width, height, crop, filePathOutput,
                            watermarkPath
                        )
                        else -> commands.twoIntro(
                            fileInputPath, endVideoPath, introFeet, introHeads, startTime, endTime,
                            firstSplitTime, secondSplitTime, width, height, filePathOutput, watermarkPath
                        )
                    }
                }
            }

            // The event is reached only after every copy succeeded and a command was built.
            val event = Bundle()
            event.putString("layout", layout)
            event.putBoolean("audio", audioPath != null)
            event.putBoolean("resize", resize)
            analytics.logEvent("FFMPEG", event)
            return command
        }

        /** Runs the command and calls back with FFmpeg's return code on the main thread. */
        fun executeAsync(callback: (Int, Long) -> Unit, command: String) {
            // The callback gets the return code first and the execution id second, the reverse of
            // FFmpeg's lambda.
            FFmpeg.executeAsync(command) { executionId, returnCode -> callback(returnCode, executionId) }
        }

        /**
         * A null from GeneralUtil.getTempfile returns before anything is saved, so a key is only
         * ever written with a real path.
         */
        private fun tempFile(context: Context, rawIdRes: Int, key: String, type: String, format: String): String? {
            val path = GeneralUtil.getTempfile(context, rawIdRes, type, format)?.path ?: return null
            SharedPreferencesManager.save(context, key, path)
            return path
        }

        private fun copyDownloadedVideo(context: Context, path: String): String? {
            return try {
                // createTempFile already creates an empty file, so copyTo needs overwrite set to
                // true or it would throw. A missing source or an IO failure ends in the catch.
                val copy = File(path).copyTo(File.createTempFile("download", ".mp4"), true)
                SharedPreferencesManager.save(context, "tempFileFromDownloadPath", copy.path)
                copy.path
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
