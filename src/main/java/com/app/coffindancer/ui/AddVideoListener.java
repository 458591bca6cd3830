/*
 * Callback interface that hands over an AddVideo together with a folder path string.
 */
package com.app.coffindancer.ui;

import com.app.coffindancer.data.AddVideo;

public interface AddVideoListener {
    void onVideoSelected(AddVideo addVideo, String folderPath);
}
