package com.arthenica.mobileffmpeg;

/**
 * Stand-in for the FFmpeg library's callback: told the execution's id and FFmpeg's exit code.
 */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
