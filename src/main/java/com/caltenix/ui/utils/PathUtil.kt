/*
 * Maps a content Uri to a filesystem path by reading the MediaStore DATA column of the first
 * result row; a null cursor, no rows or any exception yields null.
 */
package com.caltenix.ui.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

object PathUtil {
    @Suppress("DEPRECATION")
    fun getFilePathFromContentUri(context: Context, contentUri: Uri): String? {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        var path: String? = null
        try {
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            // If no row comes back, path stays null.
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                path = cursor.getString(column_index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            path = null
        } finally {
            // The cursor is closed on every path, including after an exception.
            cursor?.close()
        }
        return path
    }
}
