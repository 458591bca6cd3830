/*
 * Checks FFMPEGManager's companion helpers. getWidthHeightToUse fits an input size into a frame
 * 180 pixels high. Commands from getFinalCommand are run through the real native ffmpeg with
 * executeAsync, and their outputs are probed for their streams.
 */
package com.app.coffindancer.ffmpeg;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.app.coffindancer.R;
import com.app.coffindancer.TestSupport;
import com.arthenica.mobileffmpeg.Config;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FFMPEGManagerTest {

    @Test
    public void outputFrameKeepsTheInputsAspectInsideTheEndClipsFrame() {
        // A zero size yields no frame at all, so callers get null rather than an array.
        assertNull(FFMPEGManager.Companion.getWidthHeightToUse(0, 0));
        // The third element is 0 for the input whose aspect equals the 320x180 frame's and 1 for
        // the others.
        assertArrayEquals(new Integer[] {320, 180, 0}, FFMPEGManager.Companion.getWidthHeightToUse(1920, 1080));
        // Portrait input: 180 * 720 / 1280 = 101.25, and the expected width is 100.
        assertArrayEquals(new Integer[] {100, 180, 1}, FFMPEGManager.Companion.getWidthHeightToUse(720, 1280));
        // 4:3 input: 180 * 160 / 120 = 240 exactly.
        assertArrayEquals(new Integer[] {240, 180, 1}, FFMPEGManager.Companion.getWidthHeightToUse(160, 120));
    }

    /**
     * Every builder, reached through getFinalCommand: without intros, with one intro (a short
     * selection) and with two (a long one or the whole input), each with and without the song and
     * with the end clip scaled or cropped/padded; real ffmpeg must accept each and write video and
     * audio.
     */
    @Test
    public void everyLayoutIsRenderedByRealFfmpeg() throws Exception {
        File input = TestSupport.makeClip("long.mp4", "160x120", 24);
        TestSupport.describeVideo(input.getPath(), input.getPath());
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app());
        int render = 0;
        // Three intro counts times two audio flags times two frames give 12 renders, numbered 1 to
        // 12.
        for (int intros = 0; intros <= 2; intros++) {
            for (boolean audio : new boolean[] {false, true}) {
                for (Integer[] frame : new Integer[][] {
                        FFMPEGManager.Companion.getWidthHeightToUse(320, 180),
                        FFMPEGManager.Companion.getWidthHeightToUse(160, 120)}) {
                    render++;
                    // Within each intro count the audio renders are the 3rd and 4th, so the
                    // success end clip is used for renders 4, 8 and 12 and the coffin clip
                    // otherwise.
                    boolean success = audio && render % 2 == 0;
                    double start = intros == 2 ? (audio ? 1 : -0.001) : 2;
                    double end = intros == 2 ? (audio ? 23 : -0.001) : 12;
                    // newEnd is the selection's length: 22 for 1 to 23, 10 for 2 to 12, and 0 when
                    // the negative start marks the whole input.
                    double newEnd = start < 0 ? 0 : end - start;
                    // The gap is what is left of 76.7 after the selection, e.g. 76.7 - 22 = 54.7.
                    double gap = 76.7 - newEnd;
                    File output = new File(app().getExternalFilesDir(null), "render" + render + ".mp4");
                    // render % 4 == 0 holds only for renders 4, 8 and 12, so crop is tried only
                    // with the success clip and the frame derived from 160x120; every other render
                    // pads.
                    String command = FFMPEGManager.Companion.getFinalCommand(analytics, app(),
                            "android.resource://com.app.coffindancer/raw/end_" + (success ? "success" : "coffin"),
                            success ? R.raw.end_success : R.raw.end_coffin, input.getPath(), output.getPath(),
                            audio, intros > 0, (int) newEnd, start, end, frame, gap, success ? 76.7 : 78.7,
                            render % 4 == 0 ? "crop" : "pad");
                    assertNotNull(command);
                    // -1 means no result yet; the callback replaces it and waitFor polls until it
                    // does, the atomic keeping that write visible to the polling thread.
                    AtomicInteger returnCode = new AtomicInteger(-1);
                    FFMPEGManager.Companion.executeAsync((rc, id) -> {
                        returnCode.set(rc);
                        return kotlin.Unit.INSTANCE;
                    }, command);
                    TestSupport.waitFor(() -> returnCode.get() != -1);
                    assertEquals(command + "\n" + Config.getNativeLastCommandOutput(), 0, returnCode.get());
                    // Renders built with audio false must still come out with a video stream
                    // followed by an audio stream.
                    assertEquals(command, "video,audio", TestSupport.probe(output.getPath(), "stream=codec_type"));
                }
            }
        }
    }
}
