package com.app.coffindancer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** What the tests share: the device parts Robolectric leaves out, and waiting for the app's threads. */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAllPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /** Reports the active network as Wi-Fi, or as one with no transport the app counts. */
    public static void reportNetwork(boolean online) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Runs the main looper until the condition holds, for at most 60 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Waits until the list download's result has reached the main thread, which NetworkUtil logs. */
    public static void waitForListResult() throws InterruptedException {
        waitFor(() -> ShadowLog.getLogsForTag("NetworkUtil").stream().anyMatch(log -> log.msg.startsWith("Result json file")));
    }

    /** Makes a clip with real ffmpeg: a test pattern with a tone. */
    public static File makeClip(String name, String size, double seconds) throws Exception {
        File clip = new File(app().getExternalFilesDir(null), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=" + size + ":r=10:d=" + seconds,
                "-f", "lavfi", "-i", "sine=d=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                "-shortest", clip.getPath());
        return clip;
    }

    /** What ffprobe reads from the file, e.g. "stream=codec_type" gives "video,audio". */
    public static String probe(String path, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path).trim()
                .replace("\n", ",");
    }

    /**
     * Gives the device's media parts that Robolectric lacks what they would read from the real file:
     * its first frame (by path, also when opened as a file descriptor) and its length.
     */
    public static void describeVideo(String dataSource, String file) throws Exception {
        DataSource.setFileDescriptorTransform((descriptor, offset) -> pathOf(descriptor));
        String[] size = probe(file, "stream=width,height").split(",");
        Bitmap frame = Bitmap.createBitmap(Integer.parseInt(size[0]), Integer.parseInt(size[1]), Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(dataSource), 1, frame);
        long millis = Math.round(Double.parseDouble(probe(file, "format=duration")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(millis));
    }

    private static String pathOf(FileDescriptor descriptor) {
        try {
            Field fd = FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd.getInt(descriptor))).toString();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new AssertionError(Arrays.toString(command) + " failed: " + output);
        }
        return output;
    }
}
