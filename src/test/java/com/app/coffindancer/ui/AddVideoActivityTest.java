/*
 * Opens AddVideoActivity with the videoCanBeCropped extra and checks its rows, the in-row preview
 * and the result it returns for a chosen clip. With network reported off, the rows are the
 * packaged clips plus the cached files that still exist.
 */
package com.app.coffindancer.ui;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.app.coffindancer.R;
import com.app.coffindancer.TestSupport;
import com.app.coffindancer.data.AddVideo;
import com.app.coffindancer.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddVideoActivityTest {

    /**
     * setup takes the activity through create, start and resume, so its list is filled before it
     * returns.
     */
    private static AddVideoActivity open(boolean videoCanBeCropped) {
        Intent intent = new Intent(app(), AddVideoActivity.class).putExtra("videoCanBeCropped", videoCanBeCropped);
        return Robolectric.buildActivity(AddVideoActivity.class, intent).setup().get();
    }

    /**
     * Builds a fresh row view for the position, since no view is passed for reuse.
     */
    private static View row(AddVideoActivity screen, int position) {
        ListView list = screen.findViewById(R.id.add_video_list);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsTheClipsPreviewsThemAndReturnsTheChoice() throws Exception {
        TestSupport.reportNetwork(false);
        int coffin = R.raw.end_coffin;
        // The coffin clip is described under the numeric-id form of its resource URI, while the
        // result checked below carries the name form.
        TestSupport.describeVideo("android.resource://com.app.coffindancer/" + coffin, "src/main/res/raw/end_coffin.mp4");
        File downloaded = File.createTempFile("clip", ".mp4");
        // A leading comma, one existing file and one missing path: the missing one is dropped,
        // giving two packaged rows plus one.
        SharedPreferencesManager.Companion.save(app(), "cached_videos", "," + downloaded.getPath() + ",/gone/clip.mp4");

        AddVideoActivity screen = open(true);
        ListView list = screen.findViewById(R.id.add_video_list);
        assertEquals(3, list.getAdapter().getCount());
        // The cached clip follows the packaged ones, at index 2.
        assertEquals(downloaded.getPath(), ((AddVideo) list.getAdapter().getItem(2)).getPath());

        View row = row(screen, 0);
        View playButton = row.findViewById(R.id.add_video_play_button);
        ShadowVideoView preview = shadowOf((android.widget.VideoView) row.findViewById(R.id.add_video_video_player));
        // The first tap on the background starts the preview and hides the play button; the second
        // pauses it and shows the button again.
        row.findViewById(R.id.add_video_background).performClick();
        assertEquals(View.INVISIBLE, playButton.getVisibility());
        assertEquals(ShadowVideoView.START, preview.getCurrentVideoState());
        row.findViewById(R.id.add_video_background).performClick();
        assertEquals(View.VISIBLE, playButton.getVisibility());
        assertEquals(ShadowVideoView.PAUSE, preview.getCurrentVideoState());

        row.findViewById(R.id.add_video_select_button).performClick();
        // With cropping allowed, selecting asks first; the negative button picks padding.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the posted main-thread work so the result is set and finish is called.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("android.resource://com.app.coffindancer/raw/end_coffin", result.getStringExtra("path"));
        assertEquals(coffin, result.getIntExtra("rawIdRes", 0));
        assertEquals(2.0, result.getDoubleExtra("videoDuration", 0), 0.001);
        assertEquals("pad", result.getStringExtra("option"));
        assertTrue(screen.isFinishing());

        // A clip of the input's shape is cropped without asking.
        AddVideoActivity sameShape = open(false);
        // Row 1 holds the success clip; with videoCanBeCropped false no dialog appears and the
        // result is set at once.
        row(sameShape, 1).findViewById(R.id.add_video_select_button).performClick();
        assertEquals("crop", shadowOf(sameShape).getResultIntent().getStringExtra("option"));
        assertTrue(shadowOf(sameShape).getResultIntent().getStringExtra("path").contains("success"));
    }
}
