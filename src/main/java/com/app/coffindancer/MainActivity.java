/*
 * Main screen that loops a bundled video, shows a banner ad, and lets the user record a video with
 * the camera or pick an mp4 from storage, then opens the editor screen with the chosen file's
 * path. Each button disables itself, stores its choice in action and launches its intent at once
 * when the GeneralUtil permission checks return true; otherwise onRequestPermissionsResult can
 * launch it later for REQUEST_PERMISSION, based on action. Both launchers report to
 * manageActivityResult, which logs the outcome and on success calls goToEditorView. onResume
 * re-enables the buttons and restarts the video.
 */
package com.app.coffindancer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.app.coffindancer.ads.AdManager;
import com.app.coffindancer.network.NetworkUtil;
import com.app.coffindancer.ui.VideoEditorActivity;
import com.app.coffindancer.ui.menu.MenuActivity;
import com.app.coffindancer.util.GeneralUtil;
import com.app.coffindancer.util.PathManager;
import com.app.coffindancer.util.ViewExtensionsKt;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class MainActivity extends AppCompatActivity {

    /**
     * Holds "camera" or "file" for the button last pressed, so onRequestPermissionsResult knows
     * which intent to launch; while it is empty no intent is launched there.
     */
    private String action = "";

    /**
     * Passed to the GeneralUtil permission checks and matched in onRequestPermissionsResult; other
     * request codes are ignored there.
     */
    private final int REQUEST_PERMISSION = 1;

    /**
     * Used only inside this class to tell the two launchers apart in manageActivityResult and to
     * label the analytics event; the launchers never send them to the system.
     */
    private final int PICK_VIDEO_CODE = 10;
    private final int VIDEO_CAPTURE_CODE = 11;

    private FirebaseAnalytics firebaseAnalytics;
    private AdView adView;
    private VideoView videoPlayerView;
    private AppCompatImageButton menuButton;
    private AppCompatButton cameraButton;
    private AppCompatButton chooseButton;
    /**
     * Registered in onCreate; each launcher forwards its result to manageActivityResult with its
     * own fixed code.
     */
    private ActivityResultLauncher<Intent> cameraChooserIntentResult;
    private ActivityResultLauncher<Intent> videoChooserIntentResult;
    private ActivityResultLauncher<Intent> permissionsIntentResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // admob
        MobileAds.initialize(this, status -> {
        });

        // Banner ad view ----------------------------------------
        adView = findViewById(R.id.main_ad_banner);
        AdManager.Companion.initBannerAds(this, adView);

        // Video player ------------------------------------------
        videoPlayerView = findViewById(R.id.main_video_player);

        // Restarting on completion makes the bundled video loop.
        videoPlayerView.setOnCompletionListener(mediaPlayer -> {
            videoPlayerView.start();
        });

        // Menu button -------------------------------------------
        menuButton = findViewById(R.id.menu_button);

        menuButton.setOnClickListener(view -> {
            // Disabling the button stops repeated taps from opening the menu more than once;
            // onResume re-enables it when the user comes back.
            menuButton.setClickable(false);

            // Also stop the video playback since we go to the menu activity
            videoPlayerView.stopPlayback();

            Intent intent = new Intent(MainActivity.this, MenuActivity.class);
            startActivity(intent);
        });

        // Camera button -----------------------------------------
        cameraButton = findViewById(R.id.main_camera_button);

        cameraButton.setOnClickListener(view -> {
            Bundle params = new Bundle();
            params.putString("button", "camera");
            firebaseAnalytics.logEvent("MainActivity", params);

            cameraButton.setClickable(false);
            action = "camera";

            // The && short-circuits, so the storage check runs only when the camera check returned
            // true; recording starts only when both return true.
            boolean hasPermissions = GeneralUtil.Companion.hasCameraPermission(this, REQUEST_PERMISSION)
                    && GeneralUtil.Companion.hasStoragePermissions(this, REQUEST_PERMISSION);

            if (hasPermissions) {
                startVideoRecording();
            }
        });

        // Devices with no camera of any kind keep this button hidden; INVISIBLE still keeps its
        // space in the layout.
        if (!hasCamera()) {
            cameraButton.setVisibility(View.INVISIBLE);
        }

        // Choose button -----------------------------------------
        chooseButton = findViewById(R.id.main_choose_button);

        chooseButton.setOnClickListener(view -> {
            Bundle params = new Bundle();
            params.putString("button", "chooseFile");
            firebaseAnalytics.logEvent("MainActivity", params);

            chooseButton.setClickable(false);
            action = "file";

            if (GeneralUtil.Companion.hasStoragePermissions(this, REQUEST_PERMISSION)) {
                pickFileFromStorage();
            }
        });

        if (NetworkUtil.Companion.hasInternetConnection(this)) {
            NetworkUtil.Companion.downloadJsonFile(this, false, null);
        }

        // Activity contracts
        cameraChooserIntentResult  = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> manageActivityResult(
                VIDEO_CAPTURE_CODE, result.getResultCode(), result.getData())
        );

        // Launchers must be registered before the activity is started, which is why all three are
        // set up here in onCreate rather than when a button is tapped.
        videoChooserIntentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> manageActivityResult(
                PICK_VIDEO_CODE, result.getResultCode(), result.getData())
        );

        // The settings screen's result is ignored; this launcher only opens it.
        permissionsIntentResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        });
    }

    /**
     * Maps the result code to "ok", "cancel" or "other" and logs it with the operation name. For
     * example, a pick that returns RESULT_OK logs onActivityResult="ok" and
     * operation="PICK_VIDEO_CODE", and goToEditorView opens the editor.
     */
    private void manageActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == PICK_VIDEO_CODE || requestCode == VIDEO_CAPTURE_CODE) {
            String requestCodeStr = requestCode == VIDEO_CAPTURE_CODE ? "VIDEO_CAPTURE_CODE" : "PICK_VIDEO_CODE";
            String result;

            switch (resultCode) {
                case Activity.RESULT_OK:
                    result = "ok";
                    goToEditorView(data);
                    break;
                case Activity.RESULT_CANCELED:
                    result = "cancel";
                    break;
                default:
                    result = "other";
                    // Any result code besides OK or CANCELED shows this toast; the event is still
                    // logged as "other".
                    Toast.makeText(this, "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                    break;
            }

            Bundle params = new Bundle();
            params.putString("onActivityResult", result);
            params.putString("operation", requestCodeStr);
            firebaseAnalytics.logEvent("MainActivity", params);
        }
    }

    @Override
    public void onDestroy() {
        // Ad view and player are released before super.onDestroy so that nothing is left playing
        // or loading for a destroyed activity.
        adView.removeAllViews();
        adView.destroy();
        videoPlayerView.stopPlayback();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_PERMISSION) {
            boolean hasStoragePermissions = false;
            boolean hasCameraPermissions = false;

            // permissions and grantResults are parallel arrays; a negative grant result means
            // denied. Each matching entry logs its own event with a fresh Bundle, and each denied
            // one shows its own dialog, so two denials give two dialogs.
            for (int i = 0; i < permissions.length; i++) {

                Bundle params = new Bundle();

                if (Manifest.permission.CAMERA.equals(permissions[i])) {

                    String permissionStatus;

                    if (grantResults[i] < 0) {
                        permissionStatus = "denied";
                        String message = getString(R.string.alert_dialog_camera_permission_message);
                        showDialog(message);
                    } else {
                        permissionStatus = "accepted";
                        hasCameraPermissions = true;
                    }

                    params.putString("camera_permission", permissionStatus);
                    firebaseAnalytics.logEvent("MainActivity", params);
                }else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i]) ||
                        Manifest.permission.ACCESS_MEDIA_LOCATION.equals(permissions[i])){

                    String permissionStatus;

                    if (grantResults[i] < 0) {
                        permissionStatus = "denied";
                        String message = getString(R.string.alert_dialog_storage_permission_message);
                        showDialog(message);
                    } else {
                        permissionStatus = "accepted";
                        hasStoragePermissions = true;
                    }

                    params.putString("storage_permission", permissionStatus);
                    firebaseAnalytics.logEvent("MainActivity", params);
                }
            }

            // Example: action is "camera", camera granted, storage denied, so neither branch runs
            // and nothing is launched until the user taps again.
            if (hasStoragePermissions && action.equals("file")) {
                pickFileFromStorage();
            }else if(hasCameraPermissions && hasStoragePermissions && action.equals("camera")){
                startVideoRecording();
            }

        }
    }

    @Override
    public void onResume() {
        // Buttons disabled on tap are re-enabled here, whichever screen the user returns from.
        menuButton.setClickable(true);
        cameraButton.setClickable(true);
        chooseButton.setClickable(true);

        ViewExtensionsKt.show(adView);
        adView.resume();

        super.onResume();

        // Initialize the video view with the video asset
        Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.main_video);
        // The URI is set again on every resume because stopPlayback, called when leaving for the
        // menu, releases the player; start alone could not resume it.
        videoPlayerView.setVideoURI(video);
        videoPlayerView.start();
    }

    @SuppressLint("IntentReset")
    private void pickFileFromStorage() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("video/mp4");

        // ACTION_PICK on the MediaStore external URI is the main chooser target; the GET_CONTENT
        // intent is offered as an extra choice through EXTRA_INITIAL_INTENTS. Both are limited to
        // video/mp4.
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("video/mp4");

        Intent chooserIntent = Intent.createChooser(pickIntent, getString(R.string.choose_video));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ getContentIntent });

        // The result comes back through videoChooserIntentResult as PICK_VIDEO_CODE.
        videoChooserIntentResult.launch(chooserIntent);
    }

    private boolean hasCamera() {
        // FEATURE_CAMERA_ANY is true for any front, back or external camera.
        return  getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private void startVideoRecording() {
        // No output URI is given, so the camera app picks where to save the video and returns its
        // URI in the result data, which goToEditorView reads.
        Intent videoCaptureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cameraChooserIntentResult.launch(videoCaptureIntent);
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                this, R.style.AlertDialogStyle));

        builder.setTitle(getString(R.string.alert_dialog_permissions_title));
        builder.setMessage(message);
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton(getString(R.string.alert_dialog_message_ok),
                null);
        // Opens the system application settings so the user can grant the permission by hand.
        builder.setNegativeButton(getString(R.string.alert_dialog_message_go_settings), (dialogInterface, i) -> {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
            permissionsIntentResult.launch(intent);
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    private void goToEditorView(Intent chooserIntentResultData){
        // A missing result intent or a null data URI falls through to the general error dialog
        // instead of opening the editor.
        if(chooserIntentResultData != null && chooserIntentResultData.getData() != null){
            Uri videoFileUri = chooserIntentResultData.getData();
            Intent videoFile = new Intent(MainActivity.this, VideoEditorActivity.class);
            String path;

            // On Android 11 and later the content is copied into internal storage by GeneralUtil
            // and that copy's path is used; older versions resolve the URI to a path with
            // PathManager.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                path = GeneralUtil.Companion.saveInputVideoToInternalStorage(this, videoFileUri);
            }else{
                path = PathManager.Companion.getPath(this, videoFileUri);
            }

            // The editor receives the path under the "filePath" key.
            videoFile.putExtra("filePath", path);
            startActivity(videoFile);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    this, R.style.AlertDialogStyle));

            builder.setTitle(getString(R.string.alert_dialog_title_general_error));
            builder.setMessage(getString(R.string.alert_dialog_message_general_error));
            builder.setPositiveButton(getString(R.string.alert_dialog_message_ok),
                    null);
            builder.show();
        }
    }
}
