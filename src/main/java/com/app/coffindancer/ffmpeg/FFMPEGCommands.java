/*
 * Builds ffmpeg argument strings that trim a source video and can split it with one or two intro
 * clips, append an end clip, replace the sound with a trimmed track from another file, and stamp a
 * watermark near the bottom-right corner. Each builder on the stateless Companion checks its
 * required arguments, lists the inputs with -i in a fixed order, writes one quoted -filter_complex
 * graph that brings every clip to width x height, and ends with shared encoder flags and the
 * output path. Stream indexes such as [0:v] or [3] follow that -i order, so the watermark index
 * shifts with the number of inputs listed before it. The returned text starts at "-i" and holds no
 * program name.
 */
package com.app.coffindancer.ffmpeg;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Has no state or methods of its own; every builder is reached through the static Companion
 * instance.
 */
public final class FFMPEGCommands {

    /**
     * The only Companion instance, created when the outer class is initialised. Companion has no
     * fields, so each builder's result depends only on its arguments and concurrent calls share
     * nothing.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Groups the builders. Each is a pure string function with no side effects apart from the
     * NullPointerException that a null required argument raises.
     */
    public static final class Companion {

        /**
         * The no-argument constructor does the real work, which is nothing, so an instance carries
         * no state.
         */
        private Companion() {
        }

        /**
         * Public so the outer class can create the single instance; the marker argument is ignored
         * (the outer class passes null) and the call forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Splits the input video at middleTime, puts the intro between both parts and appends the end video.
         * When a watermark is given it is added as the last input and overlaid on every segment.
         *
         * @return ffmpeg arguments to add an intro to the video
         */
        public final String oneIntro(String fileInputPath, String endVideoPath, String introVideoPath1, double startTime,
                double endTime, double middleTime, int width, int height, String fileOutputPath, String watermarkPath) {
            // watermarkPath is the only path left out of these null checks. A null for it means no
            // extra input and no overlay filters.
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // The -i order fixes the indexes used in the graph: 0 is the source, 1 the end clip
            // and 2 the intro.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1;
            // The watermark goes last, so indexes 0 to 2 stay the same with or without it and only
            // the overlay block has to use index 3.
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            // The whole graph sits inside double quotes so its semicolons and brackets form one
            // argument; the closing quote is at the start of the concat text in the return.
            builder.append(" -filter_complex \"");
            // Times are written with StringBuilder.append(double), so startTime 2.0 and middleTime
            // 5.5 give trim=start=2.0:end=5.5. Values of ten million or more, or below 0.001,
            // would be written in E notation, such as 5.0E-4.
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(middleTime).append(',');
            // setpts=PTS-STARTPTS restarts each part's timestamps at zero so concat can place the
            // parts end to end, and setsar=1 with setdar gives every segment the same shape. With
            // width 720 and height 1280 this writes setsar=1,setdar=720/1280,scale=720x1280.
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            // The second part starts exactly where the first stops, at middleTime, so the range
            // from startTime to endTime is kept whole without overlap. With 2.0, 5.5 and 10.0 the
            // parts run 3.5 s and 4.5 s.
            builder.append("[0:v]trim=start=");
            builder.append(middleTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input2];");
            // Audio is cut on the same bounds as the video parts so each segment's sound matches
            // its picture; asetpts resets the audio timestamps the same way setpts does for video.
            builder.append("[0:a]atrim=start=");
            builder.append(startTime);
            builder.append(":end=").append(middleTime).append(',');
            builder.append("asetpts=PTS-STARTPTS[a1];");
            builder.append("[0:a]atrim=start=");
            builder.append(middleTime);
            builder.append(":end=").append(endTime).append(',');
            // The end clip [1:v] and the intro [2:v] are not trimmed. They are only retimed and
            // scaled to the size of the source parts so that concat accepts all four segments.
            String str2 = builder.append("asetpts=PTS-STARTPTS[a2];").append("[1:v]setpts=PTS-STARTPTS,setsar=1,setdar=")
                    .append(width).append('/').append(height).append(",scale=").append(width).append('x').append(height)
                    .append("[end];").append("[2:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/')
                    .append(height).append(",scale=").append(width).append('x').append(height).append("[intro];")
                    .toString();
            // With a watermark, each of the four video labels is replaced by an overlay of input 3
            // at W-w-5:H-h-5, 5 pixels in from the right and bottom edges. The outputs reuse the
            // old labels, so the concat text is the same in both cases. concat=n=4:v=1:a=1 takes
            // four video-audio pairs in play order: first part, intro with its own [2:a], second
            // part, end clip with [1:a]. This means the intro and end files need an audio stream.
            return String.join("", watermarkPath != null
                    ? str2.concat(
                    "[input1][3]overlay=W-w-5:H-h-5[input1];[intro][3]overlay=W-w-5:H-h-5[intro];[input2][3]overlay=W-w-5:H-h-5[input2];[end][3]overlay=W-w-5:H-h-5[end];")
                    : str2,
                    "[input1][a1][intro][2:a][input2][a2][end][1:a]concat=n=4:v=1:a=1\" -preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ",
                    fileOutputPath);
        }

        /**
         * Like {@link #oneIntro}, but the end and intro videos are cropped when resizeOption is "crop",
         * otherwise scaled and padded to the output size.
         *
         * @return ffmpeg arguments to add an intro to the video after cropping
         */
        public final String oneIntroAndCrop(String fileInputPath, String endVideoPath, String introVideoPath1,
                double startTime, double endTime, double middleTime, int width, int height, String resizeOption,
                String fileOutputPath, String watermarkPath) {
            // resizeOption is null-checked like the paths. Only watermarkPath is allowed to be
            // null without changing the call.
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            // resizeOption changes only how the end and intro clips are fitted; the source parts
            // are scaled exactly as in oneIntro.
            Intrinsics.checkNotNullParameter(resizeOption, "resizeOption");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Same input order as oneIntro, so the watermark is again input 3 and the concat pairs
            // are unchanged.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(middleTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // Here each audio part is written straight after its video part. ffmpeg links chains
            // by label, so this order does not change which streams feed concat.
            String str2 = builder.append("[input1];").append("[0:a]atrim=start=").append(startTime).append(":end=")
                    .append(middleTime).append(",asetpts=PTS-STARTPTS[a1];").append("[0:v]trim=start=")
                    .append(middleTime).append(":end=").append(endTime).append(',')
                    .append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height)
                    .append(",scale=").append(width).append('x').append(height).append("[input2];")
                    .append("[0:a]atrim=start=").append(middleTime).append(":end=").append(endTime)
                    .append(",asetpts=PTS-STARTPTS[a2];").toString();
            StringBuilder resizeBuilder;
            // Intrinsics.areEqual is a null-safe equals. Only the exact lower-case "crop" takes
            // this branch, and any other value, including "" or "Crop", scales and pads.
            if (Intrinsics.areEqual(resizeOption, "crop")) {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // crop=width:height cuts a width x height window from the end clip, centred by
                // ffmpeg's default offsets. The clip must be at least that large in both
                // dimensions for the window to fit.
                resizeBuilder.append("[1:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                // The intro's crop chain stops after "setdar=<width>/"; the height and the [intro]
                // label are appended after the if, shared with the other branch.
                resizeBuilder.append("[2:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
            } else {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // force_original_aspect_ratio=decrease shrinks the clip to fit inside width x
                // height while keeping its shape. pad then fills the frame to full size with the
                // picture centred by (ow-iw)/2 and (oh-ih)/2. A 1920x1080 clip fitted to 720x1280
                // scales to 720x405, leaving 875 rows split above and below.
                resizeBuilder.append("[1:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                // The intro gets the same scale-and-pad chain as the end clip and likewise stops
                // at "setdar=<width>/".
                resizeBuilder.append("[2:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
            }
            // Both branches leave the builder in the middle of the intro's setdar value, so this
            // completes it. With height 1280 the intro chain ends with "/1280[intro];".
            String str3 = resizeBuilder.append(height).append("[intro];").toString();
            // The overlay and concat text is identical to oneIntro because the labels [input1],
            // [input2], [intro] and [end] and the watermark index 3 are the same.
            return String.join("", watermarkPath != null
                    ? str3.concat(
                    "[input1][3]overlay=W-w-5:H-h-5[input1];[intro][3]overlay=W-w-5:H-h-5[intro];[input2][3]overlay=W-w-5:H-h-5[input2];[end][3]overlay=W-w-5:H-h-5[end];")
                    : str3,
                    "[input1][a1][intro][2:a][input2][a2][end][1:a]concat=n=4:v=1:a=1\" -preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ",
                    fileOutputPath);
        }

        /**
         * Adds an intro to the video and uses the trimmed audio track of audioVideoPath. When isTrimMerge is true
         * the end video keeps its own audio, otherwise the trimmed audio is mapped over the whole result.
         *
         * @return ffmpeg arguments to add an intro with audio to the video
         */
        public final String oneIntroWithAudio(String fileInputPath, String endVideoPath, String audioVideoPath,
                String introVideoPath1, double startTime, double endTime, double middleTime, double audioStartTime,
                double audioEndTime, int width, int height, String fileOutputPath, String watermarkPath,
                boolean isTrimMerge) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(audioVideoPath, "audioVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Input order: 0 source, 1 end clip, 2 intro, 3 the file whose audio replaces the
            // source sound, and 4 the watermark when one is given.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1 + " -i "
                    + audioVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            // Only video is cut from the source. Its own audio is never trimmed here, because the
            // sound comes from input 3.
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(middleTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            builder.append("[0:v]trim=start=");
            builder.append(middleTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input2];");
            // The end clip and intro are only retimed and scaled to width x height, as in
            // oneIntro.
            builder.append("[1:v]setpts=PTS-STARTPTS,setsar=1,setdar=");
            builder.append(width);
            builder.append('/');
            builder.append(height);
            builder.append(",scale=");
            builder.append(width);
            builder.append('x');
            builder.append(height);
            builder.append("[end];");
            builder.append("[2:v]setpts=PTS-STARTPTS,setsar=1,setdar=");
            builder.append(width);
            builder.append('/');
            builder.append(height);
            builder.append(",scale=");
            builder.append(width);
            builder.append('x');
            builder.append(height);
            builder.append("[intro];");
            // [3:a] is cut from audioStartTime to audioEndTime and reset to start at zero. With
            // 0.0 and 12.0 it yields a 12-second track [a3]. Its length is not matched to the
            // video length anywhere in this method.
            builder.append("[3:a]atrim=start=");
            builder.append(audioStartTime);
            builder.append(":end=").append(audioEndTime).append(',');
            String str2 = builder.append("asetpts=PTS-STARTPTS[a3];").toString();
            // The watermark is input 4 here because the audio source takes index 3.
            String str3 = watermarkPath != null
                    ? str2.concat(
                    "[input1][4]overlay=W-w-5:H-h-5[input1];[intro][4]overlay=W-w-5:H-h-5[intro];[input2][4]overlay=W-w-5:H-h-5[input2];[end][4]overlay=W-w-5:H-h-5[end];")
                    : str2;
            // Without isTrimMerge, video-only concats (concat defaults to two segments, one video,
            // no audio) join first part, intro, second part and end into [videofin]. -map then
            // keeps [videofin] with [a3], so no clip's own sound is used. With isTrimMerge, first
            // part, intro and second part become [video2], which plays with [a3], and the end clip
            // follows with its own [1:a]. No -map is given, so ffmpeg takes the graph's single
            // unlabelled output.
            return String.join("", new StringBuilder().append(str3)
                    .append(!isTrimMerge
                    ? "[input1][intro]concat[video1];[input2][end]concat[video2];[video1][video2]concat[videofin]\" -map [videofin] -map [a3] "
                    : "[input1][intro]concat[video1];[video1][input2]concat[video2];[video2][a3][end][1:a]concat=n=2:v=1:a=1\" ")
                    .toString(), "-preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ", fileOutputPath);
        }

        /**
         * Like {@link #oneIntroWithAudio}, but the end and intro videos are cropped when resizeOption is "crop",
         * otherwise scaled and padded to the output size.
         *
         * @return ffmpeg arguments to add an intro with audio to the video after cropping
         */
        public final String oneIntroWithAudioAndCrop(String fileInputPath, String endVideoPath, String audioVideoPath,
                String introVideoPath1, double startTime, double endTime, double middleTime, double audioStartTime,
                double audioEndTime, int width, int height, String resizeOption, String fileOutputPath,
                String watermarkPath, boolean isTrimMerge) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(audioVideoPath, "audioVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            // resizeOption affects only the end and intro chains; the source parts are scaled as
            // in oneIntroWithAudio.
            Intrinsics.checkNotNullParameter(resizeOption, "resizeOption");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Same input order as oneIntroWithAudio: audio source at 3, watermark at 4.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1 + " -i "
                    + audioVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(middleTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            builder.append("[0:v]trim=start=");
            builder.append(middleTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // Only the two source parts are fixed before the branch; the end and intro chains
            // depend on resizeOption.
            String str2 = builder.append("[input2];").toString();
            StringBuilder resizeBuilder;
            // Exact, case-sensitive match; every other value takes the scale-and-pad path.
            if (Intrinsics.areEqual(resizeOption, "crop")) {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                resizeBuilder.append("[1:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                // The intro's crop chain stops at "setdar="; both branches end there, so the
                // width, height and [intro] label appended after the if complete it.
                resizeBuilder.append("[2:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=");
            } else {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // Scales the end clip to fit inside width x height and pads it to full size with
                // the picture centred, so its frame matches the source parts.
                resizeBuilder.append("[1:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                resizeBuilder.append("[2:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=");
            }
            // Finishes the intro chain and then adds the [3:a] trim. With width 720 and height
            // 1280 the tail reads setdar=720/1280[intro]; and is followed by the atrim chain for
            // [a3].
            String str3 = resizeBuilder.append(width).append('/').append(height).append("[intro];").toString()
                    + "[3:a]atrim=start=" + audioStartTime + ":end=" + audioEndTime + ",asetpts=PTS-STARTPTS[a3];";
            // The four overlays use input 4 and keep their labels, so the concat text below needs
            // no change.
            String str4 = watermarkPath != null
                    ? str3.concat(
                    "[input1][4]overlay=W-w-5:H-h-5[input1];[intro][4]overlay=W-w-5:H-h-5[intro];[input2][4]overlay=W-w-5:H-h-5[input2];[end][4]overlay=W-w-5:H-h-5[end];")
                    : str3;
            // The branches are the same as in oneIntroWithAudio. Without isTrimMerge, the end
            // clip's picture is kept but its audio is not mapped. With isTrimMerge, the end clip
            // keeps [1:a] after the section that carries [a3].
            return String.join("", new StringBuilder().append(str4)
                    .append(!isTrimMerge
                    ? "[input1][intro]concat[video1];[input2][end]concat[video2];[video1][video2]concat[videofin]\" -map [videofin] -map [a3] "
                    : "[input1][intro]concat[video1];[video1][input2]concat[video2];[video2][a3][end][1:a]concat=n=2:v=1:a=1\" ")
                    .toString(), "-preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ", fileOutputPath);
        }

        /**
         * Trims the input video, appends the end video and uses the trimmed audio track of audioVideoPath.
         *
         * @return ffmpeg arguments to trim and merge the video with audio
         */
        public final String trimMergeAudioAndVideoStandard(String fileInputPath, String endVideoPath,
                String audioVideoPath, double startTime, double endTime, double audioStartTime, double audioEndTime,
                int width, int height, String fileOutputPath, String watermarkPath, boolean isTrimMerge) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(audioVideoPath, "audioVideoPath");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Input order: 0 source, 1 end clip, 2 audio source, 3 watermark when one is given.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + audioVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            // The source is kept as one part with no split; startTime 1.0 and endTime 6.0 give a
            // 5-second [v0].
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[v0];");
            // The end clip is not trimmed; it is only retimed and scaled to width x height so it
            // can follow [v0].
            builder.append("[1:v]setpts=PTS-STARTPTS,setsar=1,setdar=");
            builder.append(width);
            builder.append('/');
            builder.append(height);
            builder.append(",scale=");
            builder.append(width);
            builder.append('x');
            builder.append(height);
            builder.append("[v1];");
            // The replacement sound is cut from input 2 on its own bounds, separate from the
            // video's times.
            builder.append("[2:a]atrim=start=");
            builder.append(audioStartTime);
            builder.append(":end=").append(audioEndTime).append(',');
            String str2 = builder.append("asetpts=PTS-STARTPTS[a2];").toString();
            // With a watermark, only the two video labels [v0] and [v1] are overlaid, using input
            // 3.
            String str3 = watermarkPath != null
                    ? str2.concat("[v0][3]overlay=W-w-5:H-h-5[v0];[v1][3]overlay=W-w-5:H-h-5[v1];") : str2;
            // Without isTrimMerge, [v0] and [v1] join as video only and the output maps [videofin]
            // with [a2]. With it, [v0] plays with [a2] and [v1] with its own [1:a]. The shared
            // tail asks for the veryfast preset, quality level 27 with -crf, the baseline profile,
            // variable frame rate output via -vsync 2, and overwriting without a prompt via -y.
            return String.join("", new StringBuilder().append(str3)
                    .append(!isTrimMerge ? "[v0][v1]concat[videofin]\" -map [videofin] -map [a2] "
                    : "[v0][a2][v1][1:a]concat=n=2:v=1:a=1\" ").toString(),
                    "-preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ", fileOutputPath);
        }

        /**
         * Like {@link #trimMergeAudioAndVideoStandard}, but the end video is cropped when resizeOption is "crop",
         * otherwise scaled and padded to the output size.
         *
         * @return ffmpeg arguments to trim and merge the video with audio after cropping
         */
        public final String trimMergeAudioAndVideoWithCropStandard(String fileInputPath, String endVideoPath,
                String audioVideoPath, double startTime, double endTime, double audioStartTime, double audioEndTime,
                int width, int height, String resizeOption, String fileOutputPath, String watermarkPath,
                boolean isTrimMerge) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(audioVideoPath, "audioVideoPath");
            // resizeOption decides only how the end clip [1:v] is fitted; the source part is
            // always scaled.
            Intrinsics.checkNotNullParameter(resizeOption, "resizeOption");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Same input order as trimMergeAudioAndVideoStandard, so the audio source is 2 and the
            // watermark is 3.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + audioVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // [v0] is finished here, before the branch that builds [v1].
            String str2 = builder.append("[v0];").toString();
            StringBuilder resizeBuilder;
            String darPrefix;
            // Exact match on "crop"; any other value scales and pads.
            if (Intrinsics.areEqual(resizeOption, "crop")) {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // Cuts a centred width x height window from the end clip, which must be at least
                // that size.
                resizeBuilder.append("[1:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                // darPrefix holds the text between the resize filter and the setdar value: just
                // ",setdar=" after crop, and the pad offsets followed by ",setdar=" after scale.
                // One shared append then completes either chain.
                darPrefix = ",setdar=";
            } else {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // Shrinks the end clip to fit inside width x height while keeping its shape, then
                // pads it to full size.
                resizeBuilder.append("[1:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height);
                darPrefix = ":(ow-iw)/2:(oh-ih)/2,setdar=";
            }
            // With 720x1280 the crop path gives [1:v]crop=720:1280,setdar=720/1280. The other path
            // gives
            // [1:v]scale=720:1280:force_original_aspect_ratio=decrease,pad=720:1280:(ow-iw)/2:(oh-ih)/2,setdar=720/1280.
            resizeBuilder.append(darPrefix).append(width).append('/').append(height);
            // Labels the end chain [v1] and adds the [2:a] trim from audioStartTime to
            // audioEndTime as [a2].
            String str3 = resizeBuilder.append("[v1];").toString() + "[2:a]atrim=start=" + audioStartTime + ":end="
                    + audioEndTime + ",asetpts=PTS-STARTPTS[a2];";
            // Watermark index 3, applied to [v0] and [v1] under the same labels.
            String str4 = watermarkPath != null
                    ? str3.concat("[v0][3]overlay=W-w-5:H-h-5[v0];[v1][3]overlay=W-w-5:H-h-5[v1];") : str3;
            // Same branch and flag tail as trimMergeAudioAndVideoStandard.
            return String.join("", new StringBuilder().append(str4)
                    .append(!isTrimMerge ? "[v0][v1]concat[videofin]\" -map [videofin] -map [a2] "
                    : "[v0][a2][v1][1:a]concat=n=2:v=1:a=1\" ").toString(),
                    "-preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ", fileOutputPath);
        }

        /**
         * Trims the input video and appends the end video, both with their own audio.
         *
         * @return ffmpeg arguments to trim and merge the video
         */
        public final String trimMergeVideoStandard(String fileInputPath, String endVideoPath, double startTime,
                double endTime, int width, int height, String fileOutputPath, String watermarkPath) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Input order: 0 source, 1 end clip, 2 watermark when one is given.
            String str = "-i " + fileInputPath + " -i " + endVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            // The cut is kept apart from its retiming. [trim0] holds the raw cut, and a later
            // chain resets its timestamps and scales it into [v0].
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=");
            builder.append(endTime);
            builder.append("[trim0];");
            // The end clip's chain [v1] is written before [v0]. Order in the graph does not matter
            // because chains are linked by label.
            builder.append("[1:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // [a0] uses the same startTime and endTime as the video cut, so picture and sound of
            // the first segment line up.
            String str2 = builder.append("[v1];").append("[trim0]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width)
                    .append('/').append(height).append(",scale=").append(width).append('x').append(height)
                    .append("[v0];").append("[0:a]atrim=start=").append(startTime).append(":end=").append(endTime)
                    .append(",asetpts=PTS-STARTPTS[a0];").toString();
            // Both clips keep their own sound: [v0] with [a0], then [v1] with [1:a], so the end
            // file needs an audio stream. The overlays use input 2. This method and its crop
            // variant use -preset fast, not veryfast.
            return String.join("", watermarkPath != null
                    ? str2.concat("[v0][2]overlay=W-w-5:H-h-5[v0];[v1][2]overlay=W-w-5:H-h-5[v1];") : str2,
                    "[v0][a0][v1][1:a]concat=n=2:v=1:a=1\" -preset fast -crf 27 -vsync 2 -profile:v baseline -y ",
                    fileOutputPath);
        }

        /**
         * Like {@link #trimMergeVideoStandard}, but the end video is cropped when resizeOption is "crop",
         * otherwise scaled and padded to the output size.
         *
         * @return ffmpeg arguments to trim and merge the video after cropping
         */
        public final String trimMergeVideoWithCropStandard(String fileInputPath, String endVideoPath, double startTime,
                double endTime, int width, int height, String resizeOption, String fileOutputPath,
                String watermarkPath) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            // resizeOption decides only how the end clip is fitted; the source cut is always
            // scaled.
            Intrinsics.checkNotNullParameter(resizeOption, "resizeOption");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            String str = "-i " + fileInputPath + " -i " + endVideoPath;
            // Builds the inputs and the opening of the graph in one expression. The watermark, if
            // present, is input 2, and the raw cut is labelled [trim0].
            String str2 = (watermarkPath != null ? str + " -i " + watermarkPath : str)
                    + " -filter_complex \"[0:v]trim=start=" + startTime + ":end=" + endTime + "[trim0];";
            StringBuilder builder;
            String darPrefix;
            // Exact match on "crop"; any other value scales and pads.
            if (Intrinsics.areEqual(resizeOption, "crop")) {
                builder = new StringBuilder();
                builder.append(str2);
                // A centred width x height window of the end clip, which must be at least that
                // size.
                builder.append("[1:v]crop=");
                builder.append(width);
                builder.append(':');
                builder.append(height);
                // As in trimMergeAudioAndVideoWithCropStandard, darPrefix lets one shared append
                // finish the end clip's chain in both branches.
                darPrefix = ",setdar=";
            } else {
                builder = new StringBuilder();
                builder.append(str2);
                // Fits the end clip inside width x height while keeping its shape, then pads to
                // full size with the picture centred.
                builder.append("[1:v]scale=");
                builder.append(width);
                builder.append(':');
                builder.append(height);
                builder.append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height);
                darPrefix = ":(ow-iw)/2:(oh-ih)/2,setdar=";
            }
            // Completes the end chain; with 720x1280 it ends in setdar=720/1280 before the [v1]
            // label.
            builder.append(darPrefix).append(width).append('/').append(height);
            String str3 = builder.append("[v1];").toString();
            // [trim0] is retimed and scaled only after the end clip's chain, the same steps
            // trimMergeVideoStandard applies.
            StringBuilder trimBuilder = new StringBuilder();
            trimBuilder.append(str3);
            trimBuilder.append("[trim0]setpts=PTS-STARTPTS,setsar=1,setdar=");
            trimBuilder.append(width);
            trimBuilder.append('/');
            trimBuilder.append(height);
            trimBuilder.append(",scale=").append(width).append('x').append(height);
            // [a0] uses the video cut's bounds so the first segment's sound matches its picture.
            String str4 = trimBuilder.append("[v0];").append("[0:a]atrim=start=").append(startTime).append(":end=")
                    .append(endTime).append(",asetpts=PTS-STARTPTS[a0];").toString();
            // Same concat and flags as trimMergeVideoStandard: [v0] with [a0], then [v1] with
            // [1:a], and an overlay of input 2 when a watermark is given.
            return String.join("", watermarkPath != null
                    ? str4.concat("[v0][2]overlay=W-w-5:H-h-5[v0];[v1][2]overlay=W-w-5:H-h-5[v1];") : str4,
                    "[v0][a0][v1][1:a]concat=n=2:v=1:a=1\" -preset fast -crf 27 -vsync 2 -profile:v baseline -y ",
                    fileOutputPath);
        }

        /**
         * Splits the input video into three parts at firstSplitTime and secondSplitTime, puts the two intros
         * between them and appends the end video.
         *
         * @return ffmpeg arguments to add two intros to the video
         */
        public final String twoIntro(String fileInputPath, String endVideoPath, String introVideoPath1,
                String introVideoPath2, double startTime, double endTime, double firstSplitTime,
                double secondSplitTime, int width, int height, String fileOutputPath, String watermarkPath) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            Intrinsics.checkNotNullParameter(introVideoPath2, "introVideoPath2");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Input order: 0 source, 1 end clip, 2 first intro, 3 second intro, 4 watermark when
            // one is given.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1 + " -i "
                    + introVideoPath2;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            // The source is cut into three parts: startTime to firstSplitTime, firstSplitTime to
            // secondSplitTime, and secondSplitTime to endTime. With 0.0, 4.0, 9.0 and 15.0 they
            // run 4, 5 and 6 seconds. They cover the range without overlap only when the four
            // times ascend, and nothing here checks that.
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(firstSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            // Each video part gets a matching atrim on the same bounds, so [a1], [a2] and [a3]
            // line up with [input1], [input2] and [input3].
            builder.append("[0:a]atrim=start=");
            builder.append(startTime);
            builder.append(":end=");
            builder.append(firstSplitTime);
            builder.append(",asetpts=PTS-STARTPTS[a1];");
            // Middle part, from the first split to the second.
            builder.append("[0:v]trim=start=");
            builder.append(firstSplitTime);
            builder.append(":end=");
            builder.append(secondSplitTime);
            builder.append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=");
            builder.append(width);
            builder.append('/');
            builder.append(height);
            builder.append(",scale=");
            builder.append(width);
            builder.append('x');
            builder.append(height);
            builder.append("[input2];");
            builder.append("[0:a]atrim=start=");
            builder.append(firstSplitTime);
            builder.append(":end=");
            builder.append(secondSplitTime);
            builder.append(",asetpts=PTS-STARTPTS[a2];");
            // Last part, from the second split to endTime.
            builder.append("[0:v]trim=start=");
            builder.append(secondSplitTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input3];");
            builder.append("[0:a]atrim=start=");
            builder.append(secondSplitTime);
            builder.append(":end=");
            builder.append(endTime);
            builder.append(",asetpts=PTS-STARTPTS[a3];");
            // The end clip and both intros are only retimed and scaled to width x height, so all
            // six segments share one frame size.
            builder.append("[1:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // Labels the intros [intro] from input 2 and [intro2] from input 3; the concat below
            // takes them in that order.
            String str2 = builder.append("[end];").append("[2:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width)
                    .append('/').append(height).append(",scale=").append(width).append('x').append(height)
                    .append("[intro];").append("[3:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/')
                    .append(height).append(",scale=").append(width).append('x').append(height).append("[intro2];")
                    .toString();
            // With a watermark, all six video labels are overlaid by input 4 under their old
            // names. concat=n=6:v=1:a=1 then plays part one, first intro with [2:a], part two,
            // second intro with [3:a], part three, and the end clip with [1:a]. Each intro and the
            // end file therefore need an audio stream.
            return String.join("", watermarkPath != null
                    ? str2.concat(
                    "[input1][4]overlay=W-w-5:H-h-5[input1];[intro][4]overlay=W-w-5:H-h-5[intro];[input2][4]overlay=W-w-5:H-h-5[input2];[intro2][4]overlay=W-w-5:H-h-5[intro2];[input3][4]overlay=W-w-5:H-h-5[input3];[end][4]overlay=W-w-5:H-h-5[end];")
                    : str2,
                    "[input1][a1][intro][2:a][input2][a2][intro2][3:a][input3][a3][end][1:a]concat=n=6:v=1:a=1\" -preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ",
                    fileOutputPath);
        }

        /**
         * Like {@link #twoIntro}, but the end and intro videos are cropped when resizeOption is "crop",
         * otherwise scaled and padded to the output size.
         *
         * @return ffmpeg arguments to add two intros to the video after cropping
         */
        public final String twoIntroAndCrop(String fileInputPath, String endVideoPath, String introVideoPath1,
                String introVideoPath2, double startTime, double endTime, double firstSplitTime,
                double secondSplitTime, int width, int height, String resizeOption, String fileOutputPath,
                String watermarkPath) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            Intrinsics.checkNotNullParameter(introVideoPath2, "introVideoPath2");
            // resizeOption affects only the end clip and the two intros; the three source parts
            // are always scaled.
            Intrinsics.checkNotNullParameter(resizeOption, "resizeOption");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Same input order as twoIntro: intros at 2 and 3, watermark at 4.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1 + " -i "
                    + introVideoPath2;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(firstSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            builder.append("[0:a]atrim=start=");
            builder.append(startTime);
            builder.append(":end=").append(firstSplitTime).append(',');
            builder.append("asetpts=PTS-STARTPTS[a1];");
            builder.append("[0:v]trim=start=");
            builder.append(firstSplitTime);
            builder.append(":end=").append(secondSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input2];");
            builder.append("[0:a]atrim=start=");
            builder.append(firstSplitTime);
            builder.append(":end=").append(secondSplitTime).append(',');
            builder.append("asetpts=PTS-STARTPTS[a2];");
            builder.append("[0:v]trim=start=");
            builder.append(secondSplitTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input3];");
            builder.append("[0:a]atrim=start=");
            builder.append(secondSplitTime);
            builder.append(":end=").append(endTime).append(',');
            // The three source parts and their audio are complete here, before the branch that
            // fits the other clips.
            String str2 = builder.append("asetpts=PTS-STARTPTS[a3];").toString();
            StringBuilder resizeBuilder;
            // Exact match on "crop"; any other value scales and pads all three extra clips.
            if (Intrinsics.areEqual(resizeOption, "crop")) {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                resizeBuilder.append("[1:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                resizeBuilder.append("[2:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
                resizeBuilder.append(height);
                resizeBuilder.append("[intro];");
                // The second intro's crop chain stops after "setdar=<width>/"; the height and
                // [intro2] label are appended after the if.
                resizeBuilder.append("[3:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
            } else {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // Each extra clip is shrunk to fit inside width x height and padded to full size
                // with the picture centred.
                resizeBuilder.append("[1:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                resizeBuilder.append("[2:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
                resizeBuilder.append(height);
                resizeBuilder.append("[intro];");
                // The second intro's chain also stops at "setdar=<width>/", matching the crop
                // branch.
                resizeBuilder.append("[3:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
            }
            // Completes the second intro's chain for either branch; with height 1280 it ends in
            // "/1280[intro2];".
            String str3 = resizeBuilder.append(height).append("[intro2];").toString();
            // The overlay and six-segment concat are the same as in twoIntro because the labels
            // and watermark index 4 match.
            return String.join("", watermarkPath != null
                    ? str3.concat(
                    "[input1][4]overlay=W-w-5:H-h-5[input1];[intro][4]overlay=W-w-5:H-h-5[intro];[input2][4]overlay=W-w-5:H-h-5[input2];[intro2][4]overlay=W-w-5:H-h-5[intro2];[input3][4]overlay=W-w-5:H-h-5[input3];[end][4]overlay=W-w-5:H-h-5[end];")
                    : str3,
                    "[input1][a1][intro][2:a][input2][a2][intro2][3:a][input3][a3][end][1:a]concat=n=6:v=1:a=1\" -preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ",
                    fileOutputPath);
        }

        /**
         * Adds two intros to the video and uses the trimmed audio track of audioVideoPath. When isTrimMerge is true
         * the end video keeps its own audio, otherwise the trimmed audio is mapped over the whole result.
         *
         * @return ffmpeg arguments to add two intros with audio to the video
         */
        public final String twoIntroWithAudio(String fileInputPath, String endVideoPath, String audioVideoPath,
                String introVideoPath1, String introVideoPath2, double startTime, double endTime,
                double firstSplitTime, double secondSplitTime, double audioStartTime, double audioEndTime, int width,
                int height, String fileOutputPath, String watermarkPath, boolean isTrimMerge) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(audioVideoPath, "audioVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            Intrinsics.checkNotNullParameter(introVideoPath2, "introVideoPath2");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Input order: 0 source, 1 end clip, 2 first intro, 3 second intro, 4 audio source, 5
            // watermark when one is given.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1 + " -i "
                    + introVideoPath2 + " -i " + audioVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            // Three video parts are cut as in twoIntro, but the source audio is not trimmed,
            // because the sound comes from input 4.
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(firstSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            builder.append("[0:v]trim=start=");
            builder.append(firstSplitTime);
            builder.append(":end=").append(secondSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input2];");
            builder.append("[0:v]trim=start=");
            builder.append(secondSplitTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // After the end clip and both intros are scaled, [4:a] is cut from audioStartTime to
            // audioEndTime into [a4].
            String str2 = builder.append("[input3];").append("[1:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width)
                    .append('/').append(height).append(",scale=").append(width).append('x').append(height)
                    .append("[end];").append("[2:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/')
                    .append(height).append(",scale=").append(width).append('x').append(height).append("[intro];")
                    .append("[3:v]setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height)
                    .append(",scale=").append(width).append('x').append(height).append("[intro2];")
                    .append("[4:a]atrim=start=").append(audioStartTime).append(":end=").append(audioEndTime)
                    .append(',').append("asetpts=PTS-STARTPTS[a4];").toString();
            // The watermark is input 5 here, after the audio source.
            String str3 = watermarkPath != null
                    ? str2.concat(
                    "[input1][5]overlay=W-w-5:H-h-5[input1];[intro][5]overlay=W-w-5:H-h-5[intro];[input2][5]overlay=W-w-5:H-h-5[input2];[intro2][5]overlay=W-w-5:H-h-5[intro2];[input3][5]overlay=W-w-5:H-h-5[input3];[end][5]overlay=W-w-5:H-h-5[end];")
                    : str2;
            // Without isTrimMerge, video-only concats build part one plus intro, part two plus
            // second intro, and part three plus end, then join them into [videofin]. -map keeps
            // [videofin] with [a4]. With isTrimMerge, everything before the end clip forms
            // [videofin], which plays with [a4], and then the end clip follows with [1:a]. No -map
            // is given, so ffmpeg uses the unlabelled final output.
            return String.join("", new StringBuilder().append(str3)
                    .append(!isTrimMerge
                    ? "[input1][intro]concat[video1];[input2][intro2]concat[video2];[input3][end]concat[video3];[video1][video2]concat[video12];[video12][video3]concat[videofin]\" -map [videofin] -map [a4] "
                    : "[input1][intro]concat[video1];[input2][intro2]concat[video2];[video1][video2]concat[video12];[video12][input3]concat[videofin]; [videofin][a4][end][1:a]concat=n=2:v=1:a=1\" ")
                    .toString(), "-preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ", fileOutputPath);
        }

        /**
         * Like {@link #twoIntroWithAudio}, but the end and intro videos are cropped when resizeOption is "crop",
         * otherwise scaled and padded to the output size.
         *
         * @return ffmpeg arguments to add two intros with audio to the video after cropping
         */
        public final String twoIntroWithAudioAndCrop(String fileInputPath, String endVideoPath, String audioVideoPath,
                String introVideoPath1, String introVideoPath2, double startTime, double endTime,
                double firstSplitTime, double secondSplitTime, double audioStartTime, double audioEndTime, int width,
                int height, String resizeOption, String fileOutputPath, String watermarkPath, boolean isTrimMerge) {
            Intrinsics.checkNotNullParameter(fileInputPath, "fileInputPath");
            Intrinsics.checkNotNullParameter(endVideoPath, "endVideoPath");
            Intrinsics.checkNotNullParameter(audioVideoPath, "audioVideoPath");
            Intrinsics.checkNotNullParameter(introVideoPath1, "introVideoPath1");
            Intrinsics.checkNotNullParameter(introVideoPath2, "introVideoPath2");
            // resizeOption affects only the end clip and the two intros.
            Intrinsics.checkNotNullParameter(resizeOption, "resizeOption");
            Intrinsics.checkNotNullParameter(fileOutputPath, "fileOutputPath");
            // Same input order as twoIntroWithAudio: audio source at 4, watermark at 5.
            String str = "-i " + fileInputPath + " -i " + endVideoPath + " -i " + introVideoPath1 + " -i "
                    + introVideoPath2 + " -i " + audioVideoPath;
            String inputs = watermarkPath != null ? str + " -i " + watermarkPath : str;
            StringBuilder builder = new StringBuilder();
            builder.append(inputs);
            builder.append(" -filter_complex \"");
            builder.append("[0:v]trim=start=");
            builder.append(startTime);
            builder.append(":end=").append(firstSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input1];");
            builder.append("[0:v]trim=start=");
            builder.append(firstSplitTime);
            builder.append(":end=").append(secondSplitTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            builder.append("[input2];");
            builder.append("[0:v]trim=start=");
            builder.append(secondSplitTime);
            builder.append(":end=").append(endTime).append(',');
            builder.append("setpts=PTS-STARTPTS,setsar=1,setdar=").append(width).append('/').append(height);
            builder.append(",scale=").append(width).append('x').append(height);
            // Only the three source parts are fixed before the branch; the source audio is never
            // cut, since the sound comes from input 4.
            String str2 = builder.append("[input3];").toString();
            StringBuilder resizeBuilder;
            // Exact match on "crop"; any other value scales and pads.
            if (Intrinsics.areEqual(resizeOption, "crop")) {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                resizeBuilder.append("[1:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                resizeBuilder.append("[2:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
                resizeBuilder.append(height);
                resizeBuilder.append("[intro];");
                // The second intro's crop chain stops after "setdar=<width>/" and is completed
                // after the if.
                resizeBuilder.append("[3:v]crop=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(",setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
            } else {
                resizeBuilder = new StringBuilder();
                resizeBuilder.append(str2);
                // Each extra clip is fitted inside width x height and padded to full size with the
                // picture centred.
                resizeBuilder.append("[1:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=").append(width).append(':').append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=").append(width).append('/').append(height);
                resizeBuilder.append("[end];");
                resizeBuilder.append("[2:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
                resizeBuilder.append(height);
                resizeBuilder.append("[intro];");
                // The second intro's padded chain also stops at "setdar=<width>/", like the crop
                // branch.
                resizeBuilder.append("[3:v]scale=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":force_original_aspect_ratio=decrease,pad=");
                resizeBuilder.append(width);
                resizeBuilder.append(':');
                resizeBuilder.append(height);
                resizeBuilder.append(":(ow-iw)/2:(oh-ih)/2,setdar=");
                resizeBuilder.append(width);
                resizeBuilder.append('/');
            }
            // Completes the [intro2] chain and then appends the [4:a] cut as [a4]; with
            // audioStartTime 2.0 and audioEndTime 20.0 that is atrim=start=2.0:end=20.0.
            String str3 = resizeBuilder.append(height).append("[intro2];").toString() + "[4:a]atrim=start="
                    + audioStartTime + ":end=" + audioEndTime + ",asetpts=PTS-STARTPTS[a4];";
            // Six overlays of input 5, each reusing its label so the concat text stays the same.
            String str4 = watermarkPath != null
                    ? str3.concat(
                    "[input1][5]overlay=W-w-5:H-h-5[input1];[intro][5]overlay=W-w-5:H-h-5[intro];[input2][5]overlay=W-w-5:H-h-5[input2];[intro2][5]overlay=W-w-5:H-h-5[intro2];[input3][5]overlay=W-w-5:H-h-5[input3];[end][5]overlay=W-w-5:H-h-5[end];")
                    : str3;
            // Same two endings as twoIntroWithAudio. Without isTrimMerge the output maps
            // [videofin] with [a4]; with it, [a4] covers everything before the end clip, which
            // keeps its own [1:a].
            return String.join("", new StringBuilder().append(str4)
                    .append(!isTrimMerge
                    ? "[input1][intro]concat[video1];[input2][intro2]concat[video2];[input3][end]concat[video3];[video1][video2]concat[video12];[video12][video3]concat[videofin]\" -map [videofin] -map [a4] "
                    : "[input1][intro]concat[video1];[input2][intro2]concat[video2];[video1][video2]concat[video12];[video12][input3]concat[videofin]; [videofin][a4][end][1:a]concat=n=2:v=1:a=1\" ")
                    .toString(), "-preset veryfast -crf 27 -vsync 2 -profile:v baseline -y ", fileOutputPath);
        }
    }
}
