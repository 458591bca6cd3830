package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the FFmpeg library: runs the machine's ffmpeg program with the command's
 * arguments on a background thread, keeps its output for Config and calls back on the main
 * thread with ffmpeg's exit code.
 */
public final class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);

    private FFmpeg() {
    }

    public static long executeAsync(String command, ExecuteCallback callback) {
        long executionId = executionIds.incrementAndGet();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int returnCode = execute(parseArguments(command));
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }

    private static int execute(List<String> arguments) {
        List<String> processCommand = new ArrayList<>();
        processCommand.add("ffmpeg");
        processCommand.addAll(arguments);
        try {
            // This stub starts an external program named ffmpeg, found on the machine, and keeps
            // its merged output, while the library runs its bundled FFmpeg inside the app's
            // process; any failure to start or wait becomes exit code 1 here.
            Process process = new ProcessBuilder(processCommand)
                    .redirectErrorStream(true)
                    .redirectInput(new File("/dev/null"))
                    .start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream input = process.getInputStream()) {
                input.transferTo(output);
            }
            int returnCode = process.waitFor();
            Config.setLastCommandOutput(output.toString());
            return returnCode;
        } catch (Exception e) {
            Config.setLastCommandOutput(String.valueOf(e));
            return 1;
        }
    }

    /** Splits at spaces; a double-quoted part is one argument, without its quotes. */
    static List<String> parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inQuotes = false;
        boolean hasArgument = false;
        for (char character : command.toCharArray()) {
            if (character == '"') {
                inQuotes = !inQuotes;
                hasArgument = true;
            } else if (character == ' ' && !inQuotes) {
                if (hasArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    hasArgument = false;
                }
            } else {
                current.append(character);
                hasArgument = true;
            }
        }
        if (hasArgument) {
            arguments.add(current.toString());
        }
        return arguments;
    }
}
