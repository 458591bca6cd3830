package com.arthenica.mobileffmpeg;

/**
 * Stand-in for the FFmpeg library's Config: keeps the output of the last command that FFmpeg
 * ran.
 */
public final class Config {
    private static volatile String lastCommandOutput = "";

    private Config() {
    }

    public static String getNativeLastCommandOutput() {
        return lastCommandOutput;
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }
}
