/*
 * Fetches a JSON list from one fixed HTTPS address and saves it to a new temporary file, returning
 * that file's path. runTask delegates to the private download method, which opens the stream,
 * copies it to disk and logs the outcome. Any failure yields an empty string instead of a path.
 */
package com.app.coffindancer.network;

import android.util.Log;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * Downloads the video list JSON into a temporary file.
 */
public final class BackgroundOperationJsonList extends ProgressTask<Integer, String> {

    private String download() {
        InputStream input;
        try {
            input = new URL("https://media-store.example/video_list.json").openStream();
        }
        catch (UnknownHostException exception) {
            exception.printStackTrace();
            Log.d("JsonList", "Error during json file download: " + "UnknownHostException");
            // An empty string is the failure signal; no exception leaves this method.
            return "";
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("JsonList", "Error during json file download: " + "Exception");
            return "";
        }

        // Both streams are closed once the copy is done or has failed
        try (InputStream inputToClose = input) {
            File tempFile = File.createTempFile("list", "json");
            try (FileOutputStream output = new FileOutputStream(tempFile)) {
                // Copies until the end of the stream; an exception here jumps to the catch below
                // and leaves a partly written temp file on disk.
                ByteStreamsKt.copyTo(input, output, ConstantsKt.DEFAULT_BUFFER_SIZE);

                Log.d("JsonList", "Json file stored correctly");

                return tempFile.getPath();
            }
        } catch (UnknownHostException exception) {
            exception.printStackTrace();
            Log.d("JsonList", "Error during json file download: " + "UnknownHostException");
            return "";
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d("JsonList", "Error during json file download: " + "Exception");
            return "";
        }
    }

    @Override
    public String runTask(Function1<? super Integer, Unit> progressToken) {
        // Throws if the callback is null; this single download reports no progress.
        Intrinsics.checkNotNullParameter(progressToken, "progressToken");

        String downloadFileResult = download();

        return downloadFileResult != null ? downloadFileResult : "";
    }
}
