/*
 * Runs VideoEditorActivity on generated clips. openEditor grants permissions, starts the editor on
 * the file and hands its VideoView a prepared MediaPlayer of the probed length. Tests then drive
 * the trimmer with touch drags, the seek bar through its listener and the buttons through clicks.
 * The render test passes the editor's request to a real AddVideoActivity and returns its result.
 * It then waits for ffmpeg and checks the output file, the gallery copy and the shared stream,
 * while GalleryProvider answers the media store calls that saving makes.
 */
package com.app.coffindancer.ui;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.coffindancer.R;
import com.app.coffindancer.TestSupport;

import idv.luchafang.videotrimmer.VideoTrimmerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoEditorActivityTest {

    /** The device's media store, as far as saving into the gallery needs it. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The temp file the last openFile created; the render test compares its bytes with the
         * rendered video.
         */
        File saved;

        @Override public boolean onCreate() {
            return true;
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // Every inserted row gets id 1.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                saved = File.createTempFile("gallery", ".mp4");
                // Opens the file with the mode string the caller passed, e.g. "w" for writing.
                return ParcelFileDescriptor.open(saved, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                // The checked failure is rethrown unchecked, since this override declares no
                // exception.
                throw new IllegalStateException(e);
            }
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * setup and then idling the main looper let the editor finish its posted start-up work before
     * the player is prepared.
     */
    private VideoEditorActivity openEditor(File clip) throws Exception {
        TestSupport.grantAllPermissions();
        TestSupport.describeVideo(clip.getPath(), clip.getPath());
        Intent intent = new Intent(app(), VideoEditorActivity.class).putExtra("filePath", clip.getPath());
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The probed duration in seconds becomes whole milliseconds, e.g. 4.0 gives 4000.
        long millis = Math.round(Double.parseDouble(TestSupport.probe(clip.getPath(), "format=duration")) * 1000);
        prepare(editor, clip, (int) millis);
        return editor;
    }

    /** The player has prepared the clip, taking it to be millis long. */
    private static void prepare(VideoEditorActivity editor, File clip, int millis) throws Exception {
        // Registers the length for this path with no preparation delay, so prepare() completes at
        // once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getPath());
        player.prepare();
        // Calls the editor's own prepared listener directly; calling it again with another length
        // makes the editor see a longer clip without a new file.
        shadowOf(editor.videoPlayerView).getOnPreparedListener().onPrepared(player);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A press at one fraction of the trimmer's width, a move to another and a release, all at
     * mid-height, make one handle drag; 0.95 to 0.75 pulls the end handle a fifth of the width
     * left.
     */
    private static void drag(VideoTrimmerView trimmer, float from, float to) {
        float y = trimmer.getHeight() / 2f;
        trimmer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, trimmer.getWidth() * from, y, 0));
        trimmer.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, trimmer.getWidth() * to, y, 0));
        trimmer.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, trimmer.getWidth() * to, y, 0));
    }

    /**
     * Message text of the most recently shown dialog.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void playbackTogglesAndTheTrimmedRangeSetsTheDurationAndBoundsTheSeekBar() throws Exception {
        VideoEditorActivity editor = openEditor(TestSupport.makeClip("input.mp4", "320x240", 4));
        assertEquals("Duration: 00:04", text(editor, R.id.video_duration));
        assertEquals("00:04", text(editor, R.id.total_time));
        ShadowVideoView player = shadowOf(editor.videoPlayerView);
        // Playback starts by itself once the player is prepared.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        editor.findViewById(R.id.video_background).performClick();
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_play_button).getVisibility());
        editor.videoPlayerView.performClick();
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.editor_play_button).getVisibility());

        // The untouched trimmer selects the whole clip, so a seek anywhere in it moves the player.
        SeekBar seekBar = editor.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener seekListener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The last argument marks the change as coming from the user.
        seekListener.onProgressChanged(seekBar, 3000, true);
        assertEquals(3000, editor.videoPlayerView.getCurrentPosition());

        VideoTrimmerView trimmer = editor.findViewById(R.id.video_trimmer);
        // End handle from 95% to 75%, then start from 25% back to 5%… rather, start from 5% to
        // 25%: of 4000 ms that leaves 1000 to 3000, a 2-second selection.
        drag(trimmer, 0.95f, 0.75f);
        assertEquals("Duration: 00:03", text(editor, R.id.video_duration));
        drag(trimmer, 0.05f, 0.25f);
        assertEquals("Duration: 00:02", text(editor, R.id.video_duration));

        // Seeks outside the selection are clamped to its bounds: 500 rises to 1000 and 3900 falls
        // to 3000, and the current-time label follows.
        seekListener.onProgressChanged(seekBar, 500, true);
        assertEquals(1000, seekBar.getProgress());
        assertEquals("00:01", text(editor, R.id.current_time));
        seekListener.onProgressChanged(seekBar, 3900, true);
        assertEquals(3000, seekBar.getProgress());
        assertEquals("00:03", text(editor, R.id.current_time));
    }

    /**
     * The 360x640 dp portrait screen gives the share-button layout check fixed dimensions.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void addRendersWithFfmpegThenSavesAndSharesTheVideo() throws Exception {
        // Registers the media store provider under the "media" authority that the gallery save
        // addresses.
        GalleryProvider gallery = Robolectric.setupContentProvider(GalleryProvider.class, "media");
        for (String clip : new String[] {"end_coffin", "end_success"}) {
            int id = app().getResources().getIdentifier(clip, "raw", app().getPackageName());
            TestSupport.describeVideo("android.resource://com.app.coffindancer/" + id, "src/main/res/raw/" + clip + ".mp4");
        }
        // A portrait 240x320 input, whose shape differs from the end clip's, so the pick screen is
        // told it may crop.
        VideoEditorActivity editor = openEditor(TestSupport.makeClip("input.mp4", "240x320", 4));
        // Moves the start handle to 25%, leaving roughly the last 3 seconds.
        drag(editor.findViewById(R.id.video_trimmer), 0.05f, 0.25f);
        ((CheckBox) editor.findViewById(R.id.audio_checkbox)).setChecked(true);
        editor.findViewById(R.id.editor_video_add_button).performClick();
        // The editor asks for the end clip by starting AddVideoActivity for a result.
        Intent pickEnd = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertTrue(pickEnd.getBooleanExtra("videoCanBeCropped", false));

        // The real pick screen is built from that same intent, and its result goes back through
        // receiveResult.
        AddVideoActivity addVideo = Robolectric.buildActivity(AddVideoActivity.class, pickEnd).setup().get();
        AddVideoAdapter adapter = (AddVideoAdapter) ((android.widget.ListView) addVideo.findViewById(R.id.add_video_list)).getAdapter();
        adapter.getView(1, null, addVideo.findViewById(R.id.add_video_list))
                .findViewById(R.id.add_video_select_button).performClick();
        // Positive button on the success clip's dialog; the negative one picks padding, as
        // AddVideoActivityTest shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(editor).receiveResult(pickEnd, shadowOf(addVideo).getResultCode(), shadowOf(addVideo).getResultIntent());

        View shareButton = editor.findViewById(R.id.editor_video_share_button);
        // The share button is expected to appear after rendering and saving, so this wait spans
        // the ffmpeg run.
        TestSupport.waitFor(() -> shareButton.getVisibility() == View.VISIBLE);
        // Below the portrait video the share button lies whole inside the window.
        int[] at = new int[2];
        shareButton.getLocationInWindow(at);
        assertTrue(shareButton.getHeight() > 0
                && at[1] + shareButton.getHeight() <= editor.getWindow().getDecorView().getHeight());
        File output = new File(app().getExternalFilesDir(null), "CoffinDanceVideoInternal.mp4");
        assertEquals("video,audio", TestSupport.probe(output.getPath(), "stream=codec_type"));
        // The portrait frame: 180 * 240 / 320 = 135, and the expected width is 134; trailing
        // commas in the probe output are stripped first.
        assertEquals("134,180", TestSupport.probe(output.getPath(), "stream=width,height").replaceAll(",+$", ""));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor_video_reset_button).getVisibility());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.editor_video_add_button).getVisibility());
        // The gallery copy written through GalleryProvider must match the internal render byte for
        // byte.
        assertArrayEquals(Files.readAllBytes(output.toPath()), Files.readAllBytes(gallery.saved.toPath()));

        shareButton.performClick();
        // Sharing starts a chooser, and the send intent is its EXTRA_INTENT.
        Intent send = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is served through the app's file provider authority, and reading it yields
        // the render's bytes.
        assertEquals("com.app.coffindancer.provider", stream.getAuthority());
        assertArrayEquals(Files.readAllBytes(output.toPath()),
                app().getContentResolver().openInputStream(stream).readAllBytes());

        // After rendering, back asks with the sharing-mode message.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.alert_dialog_message_sharing_mode), dialogMessage());
    }

    @Test
    public void longSelectionsAreRefusedAndBackAndResetAskFirst() throws Exception {
        File clip = TestSupport.makeClip("input.mp4", "320x240", 4);
        VideoEditorActivity editor = openEditor(clip);
        View addButton = editor.findViewById(R.id.editor_video_add_button);
        ((CheckBox) editor.findViewById(R.id.audio_checkbox)).setChecked(true);
        ((CheckBox) editor.findViewById(R.id.intro_videos_checkbox)).setChecked(true);
        // Intros on and a 66-second length: adding is refused with the intro message.
        prepare(editor, clip, 66_000);
        addButton.performClick();
        assertEquals(editor.getString(R.string.alert_dialog_message_video_length_intro), dialogMessage());
        ((CheckBox) editor.findViewById(R.id.intro_videos_checkbox)).setChecked(false);
        // Without intros the same 66 seconds is accepted and the pick screen opens.
        addButton.performClick();
        assertEquals(AddVideoActivity.class.getName(),
                shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // 76 seconds is refused even without intros.
        prepare(editor, clip, 76_000);
        addButton.performClick();
        assertEquals(editor.getString(R.string.alert_dialog_message_video_length_no_intro), dialogMessage());

        // Back while editing asks first, and its positive button finishes the editor.
        editor.onBackPressed();
        assertEquals(editor.getString(R.string.alert_dialog_message_editor_mode), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());

        // The reset dialog's negative button starts a chooser for a result.
        editor.findViewById(R.id.editor_video_reset_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());
    }
}
