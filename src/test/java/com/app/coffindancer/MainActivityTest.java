/*
 * Robolectric tests of the launcher screen. They cover playing its clip and fetching the list when
 * online, opening the editor with a copy of a video picked through a chooser or recorded by the
 * camera, and hiding the camera button on devices without one. They also cover the storage
 * permission flow, where a denial offers the settings and a grant continues the tapped action.
 */
package com.app.coffindancer;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.app.coffindancer.ui.VideoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenLoopsItsClipAndFetchesTheListWhenOnline() throws Exception {
        // The network is reported before the activity is set up, so the activity starts online.
        TestSupport.reportNetwork(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        VideoView player = activity.findViewById(R.id.main_video_player);
        // The URI carries a numeric resource id, and the check below ties that id to the raw entry
        // main_video.
        assertEquals("android.resource://com.app.coffindancer/2131689483", shadowOf(player).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals("main_video", app().getResources().getResourceEntryName(2131689483));
        // The list download ran and its result came back (a failure: nothing serves the list here).
        TestSupport.waitForListResult();
    }

    @Test
    public void chooseOpensTheEditorWithACopyOfThePickedVideo() throws Exception {
        // Without these grants the click would start a permission request instead of the chooser,
        // as the last test shows.
        TestSupport.grantAllPermissions();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        byte[] video = {1, 2, 3, 4, 5};
        Uri picked = Uri.parse("content://media/external/video/media/7");
        // The shadow resolver serves these five bytes for the picked Uri, so the byte-for-byte
        // comparison shows the editor's file holds exactly the picked content.
        shadowOf(app().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(video));

        activity.findViewById(R.id.main_choose_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/mp4", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // Clearing the queue means getNextStartedActivity can only return what the result starts.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertArrayEquals(video, Files.readAllBytes(Paths.get(editor.getStringExtra("filePath"))));

        // Cancelled: nothing opens. OK without a video: the error dialog.
        activity.findViewById(R.id.main_choose_button).performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        // A cancelled result with no data intent must start nothing and show no dialog.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This is checked before the OK-without-data case, so the dialog found afterwards can only
        // come from that case.
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.main_choose_button).performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cameraRecordsAVideoForTheEditorAndIsHiddenWithoutACamera() {
        TestSupport.grantAllPermissions();
        // The feature is read when the activity is set up, which is why the later check flips it
        // off and builds a new activity.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_camera_button).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        Uri recorded = Uri.parse("content://media/external/video/media/8");
        // One byte is enough here, because this test checks only which activity opens, not the
        // copy.
        shadowOf(app().getContentResolver()).registerInputStream(recorded, new ByteArrayInputStream(new byte[] {9}));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(recorded));
        assertEquals(VideoEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        MainActivity withoutCamera = Robolectric.setupActivity(MainActivity.class);
        // The button stays in the layout but is not drawn: INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, withoutCamera.findViewById(R.id.main_camera_button).getVisibility());
    }

    @Test
    public void permissionDenialOffersTheSettingsAndAGrantGoesOnWithTheTappedFlow() {
        // No permissions are granted here, so the click starts a permission request instead of the
        // chooser.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.main_choose_button).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denied storage permission brings up an alert dialog whose negative button leads to the
        // app settings.
        activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's button click is delivered through a message on the main looper, and idling
        // runs it before the settings intent is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A grant continues the choose flow that was tapped earlier, and the chooser opens without
        // another click.
        activity.onRequestPermissionsResult(1, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
