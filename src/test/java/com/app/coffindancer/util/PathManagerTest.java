/*
 * Checks PathManager.Companion.getPath against four URIs under Robolectric, using a fake provider
 * registered for the media authority. A file URI must come back as its path, and a content URI
 * whose id has a row must come back as that row's DATA value. A content URI without a row, and an
 * https URI, must both give null.
 */
package com.app.coffindancer.util;

import static com.app.coffindancer.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathManagerTest {

    /** The device's media store: a video row with its file path, and none for other ids. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() {
            return true;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored, so every answer holds only the DATA
            // column, whatever getPath asks for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            // Only a last path segment of exactly "7" gets a row; ".../media/8" yields an empty
            // cursor, which the test expects to become null.
            if ("7".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[] {"/storage/emulated/0/DCIM/clip.mp4"});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void resolvesFileAndMediaUrisAndNothingElse() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        assertEquals("/sdcard/Movies/clip.mp4", PathManager.Companion.getPath(app(), Uri.parse("file:///sdcard/Movies/clip.mp4")));
        assertEquals("/storage/emulated/0/DCIM/clip.mp4",
                PathManager.Companion.getPath(app(), Uri.parse("content://media/external/video/media/7")));
        assertNull(PathManager.Companion.getPath(app(), Uri.parse("content://media/external/video/media/8")));
        assertNull(PathManager.Companion.getPath(app(), Uri.parse("https://media-store.example/clip.mp4")));
    }
}
