package com.caltenix.ui.utils

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Copies picked media into the app's own storage, so it can be read and sent after the picker's
 * grant has gone.
 */
object UriToFileUtils {
    private const val TAG = "UriToFile"

    /**
     * Returns the copy's path, named with the extension of the content's MIME type, or null when
     * the content can't be read.
     */
    fun copyToAppPrivateStorage(context: Context, uri: Uri): String? {
        return try {
            val resolver = context.contentResolver
            val extension = resolver.getType(uri)?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
                ?: MimeTypeMap.getFileExtensionFromUrl(uri.toString()).ifEmpty { "jpg" }
            val dir = File(context.filesDir, "media").apply { mkdirs() }
            val target = File(dir, "IMG_${System.currentTimeMillis()}.$extension")
            val input = resolver.openInputStream(uri) ?: return null
            input.use { ins -> target.outputStream().use { ins.copyTo(it) } }
            target.absolutePath
        } catch (e: Exception) {
            Log.e(TAG, "copy failed: $uri", e)
            null
        }
    }

    /**
     * Width and height of the image file at path, read from its header; -1 each when undecodable.
     */
    fun getImageSizeFromPickUri(path: String): Pair<Number, Number> {
        val size = BitmapUtils.getBitmapSize(path)
        return Pair(size.width, size.height)
    }
}
