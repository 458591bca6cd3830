package com.app.coffindancer.network;

/**
 * Listener notified about download progress.
 */
public interface NetworkListener {

    /**
     * Call this method with progress value to update
     * @param percentage            Progress value
     * @param totalDownloadedItems  Number of downloaded items
     */
    void onDownloadProgress(int percentage, int totalDownloadedItems);

    /**
     * Call this method when download finishes
     */
    void onDownloadFinished();
}
