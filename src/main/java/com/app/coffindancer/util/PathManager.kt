package com.app.coffindancer.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Resolves the file path behind a picked or captured video's Uri, used below Android 11.
 */
class PathManager {
    companion object {
        /**
         * A file Uri gives its path; a content Uri the media store's data column; anything else,
         * or a row without that column, gives null.
         */
        fun getPath(context: Context, uri: Uri): String? {
            return when (uri.scheme) {
                ContentResolver.SCHEME_FILE -> uri.path
                ContentResolver.SCHEME_CONTENT -> {
                    val projection = arrayOf(MediaStore.MediaColumns.DATA)
                    context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                        val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
                    }
                }
                else -> null
            }
        }
    }
}
