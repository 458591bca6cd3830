/*
 * Downloads every URL in a list, one after another, into its own temporary file and joins the
 * resulting paths into one comma-separated string. runTask walks the list and reports each index
 * through the progress callback before fetching that item. It then calls download, which opens the
 * stream, names the temp file after the URL's last path segment and copies the bytes. A failed
 * download contributes an empty string rather than stopping the loop.
 */
package com.app.coffindancer.network;

import android.util.Log;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Downloads each video of a list into a temporary file.
 */
public final class BackgroundOperationVideos extends ProgressTask<Integer, String> {

    /**
     * Set once by the constructor; runTask reads it by index.
     */
    private List<String> videoListToDownload;

    /**
     * Constructor for a BackgroundOperation instance.
     */
    public BackgroundOperationVideos(List<String> videoList) {
        Intrinsics.checkNotNullParameter(videoList, "list");
        videoListToDownload = videoList;
    }

    private String download(String urlPath) {
        InputStream input;
        try {
            input = new URL(urlPath).openStream();
        }
        catch (UnknownHostException exception) {
            exception.printStackTrace();
            Log.d("VideoDownload", "Error:: " + "UnknownHostException");
            return "";
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("VideoDownload", "Error:: " + "Exception");
            return "";
        }

        // Both streams are closed once the copy is done or has failed
        try (InputStream inputToClose = input) {
            List<String> listUrl =  StringsKt.split(urlPath, new String[]{"/"}, false, 0);
            File tempFile = File.createTempFile(listUrl.get(listUrl.size() - 1), "mp4");
            try (FileOutputStream output = new FileOutputStream(tempFile)) {
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);

                Log.d("VideoDownload", urlPath + " correctly downloaded");

                return tempFile.getPath();
            }
        } catch (UnknownHostException exception) {
            exception.printStackTrace();
            Log.d("VideoDownload", "Error:: " + "UnknownHostException");
            return "";
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("VideoDownload", "Error:: " + "Exception");
            return "";
        }
    }

    @Override
    public String runTask(Function1<? super Integer, Unit> progressToken) {
        Intrinsics.checkNotNullParameter(progressToken, "progressToken");

        String finalDownloadPathString = "";

        for(int i = 0; i < videoListToDownload.size(); i++) {
            // Reports the zero-based index of the item about to start, so the last value sent is
            // size minus one.
            progressToken.invoke(i);

            String downloadPathString = download(videoListToDownload.get(i));

            if (downloadPathString != null) {
                // Each result is prefixed with a comma, so two successes give ",p1,p2" and a
                // failure leaves an empty entry such as ",p1,".
                finalDownloadPathString = finalDownloadPathString + "," + downloadPathString;
            }
        }

        return finalDownloadPathString;
    }
}
