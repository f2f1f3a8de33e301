/*
 * Reads image width, height and MIME type without decoding pixels: each decode sets
 * inJustDecodeBounds, so BitmapFactory fills only the out fields of its Options. The public
 * getBitmapSize overloads take a file path, a resource or a stream and wrap the result in
 * BitmapSize. getImageSizeWithPermission takes a Uri, first tries to grant itself read access,
 * then picks a reader by scheme. Content URIs go through a chain of fallbacks: a file descriptor,
 * then a stream, then a full in-memory copy, or on SecurityException a temporary copy in the cache
 * directory. The Uri path returns 0 to 0 when it gives up, and may also pass through a
 * non-positive size from a failed decode.
 */
package com.caltenix.ui.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

object BitmapUtils {

    /**
     * 图片尺寸信息数据类
     */
    data class BitmapSize(
        val width: Int,
        val height: Int,
        val mimeType: String?
    ) {
        /**
         * Prints e.g. "1920x1080 (image/jpeg)", or "(unknown)" when the MIME type is null.
         */
        override fun toString(): String {
            return "${width}x${height} (${mimeType ?: "unknown"})"
        }
    }

    /**
     * 获取文件图片尺寸（不加载到内存）
     */
    fun getBitmapSize(filePath: String): BitmapSize {
        val options = BitmapFactory.Options().apply {
            // In bounds-only mode the decode returns null and allocates no pixel memory; only
            // outWidth, outHeight and outMimeType are set.
            inJustDecodeBounds = true
        }
        // The returned bitmap is ignored; if the file can't be decoded, the options hold no
        // positive size and BitmapSize carries those values as they are.
        BitmapFactory.decodeFile(filePath, options)
        Log.d("GetContent", "w:${options.outWidth}, h:${options.outHeight}")
        return BitmapSize(
            width = options.outWidth,
            height = options.outHeight,
            mimeType = options.outMimeType
        )
    }

    /**
     * 获取资源图片尺寸
     */
    fun getBitmapSize(res: Resources, resId: Int): BitmapSize {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeResource(res, resId, options)

        return BitmapSize(
            width = options.outWidth,
            height = options.outHeight,
            mimeType = options.outMimeType
        )
    }

    /**
     * 获取输入流图片尺寸
     */
    fun getBitmapSize(inputStream: InputStream): BitmapSize {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        // Decoding reads from the stream, so a later full decode needs a new or reset stream.
        BitmapFactory.decodeStream(inputStream, null, options)

        return BitmapSize(
            width = options.outWidth,
            height = options.outHeight,
            mimeType = options.outMimeType
        )
    }

    /**
     * 从 Content URI 获取图片尺寸
     */
    private fun getImageSizeFromContentUri(context: Context, uri: Uri): Pair<Int, Int> {
        // Declared outside the try so that finally can close it whichever branch returns.
        var fileDescriptor: ParcelFileDescriptor? = null
        return try {
            fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            // A null descriptor ends the lookup with 0 to 0.
            fileDescriptor?.fileDescriptor?.let { fd ->
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                // A failed bounds decode leaves -1 in the out fields, which sends the lookup to
                // the stream-based reader.
                BitmapFactory.decodeFileDescriptor(fd, null, options)

                // 检查解码是否成功
                if (options.outWidth == -1 || options.outHeight == -1) {
                    // 尝试使用InputStream解码
                    getImageSizeFromInputStream(context, uri)
                } else {
                    options.outWidth to options.outHeight
                }
            } ?: (0 to 0)

        } catch (e: SecurityException) {
            // The descriptor is still closed in finally after this fallback runs.
            handleSecurityException(context, uri, e)
        } catch (e: Exception) {
            e.printStackTrace()
            0 to 0
        } finally {
            fileDescriptor?.close()
        }
    }

    /**
     * The stream reader is tried first; if it throws, the temporary-file copy is the last attempt.
     */
    private fun handleSecurityException(context: Context, uri: Uri, e: SecurityException): Pair<Int, Int> {
        return try {
            // 尝试使用InputStream读取
            getImageSizeFromInputStream(context, uri)
        } catch (ex: Exception) {
            // 最后尝试复制到缓存再读取
            getImageSizeByCopyToCache(context, uri)
        }
    }

    /**
     * 使用InputStream读取图片尺寸
     */
    private fun getImageSizeFromInputStream(context: Context, uri: Uri): Pair<Int, Int> {
        // use closes the stream even when the nested fallback runs; a null stream gives 0 to 0.
        return context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeStream(inputStream, null, options)

            // Both sides must be positive; otherwise the URI is opened again and read in full.
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.outWidth to options.outHeight
            } else {
                // 如果仍然失败，复制整个流后再解码
                getImageSizeFromStreamCopy(context, uri)
            }
        } ?: (0 to 0)
    }

    /**
     * 通过复制流读取图片尺寸
     */
    private fun getImageSizeFromStreamCopy(context: Context, uri: Uri): Pair<Int, Int> {
        // Buffers the entire content in memory before decoding, so memory use grows with the file
        // size.
        return context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(8192)
            var bytesRead: Int

            while (true) {
                bytesRead = inputStream.read(buffer)
                // read returns -1 only at end of stream; any other count is written as is.
                if (bytesRead == -1) break
                outputStream.write(buffer, 0, bytesRead)
            }

            val imageBytes = outputStream.toByteArray()
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

            // Not checked here, so a failed decode passes its values straight to the caller.
            options.outWidth to options.outHeight
        } ?: (0 to 0)
    }

    /**
     * 复制到缓存后读取尺寸
     */
    private fun getImageSizeByCopyToCache(context: Context, uri: Uri): Pair<Int, Int> {
        // Opened outside the try, so a failure to open is not caught here; it reaches the catch in
        // getImageSizeWithPermission, which returns 0 to 0.
        val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
        var outputStream: FileOutputStream? = null

        return try {
            // 创建临时文件
            val tempFile = File.createTempFile(
                "image_cache",
                ".tmp",
                context.cacheDir
            )

            // 复制Content URI的内容到临时文件
            inputStream?.use { input ->
                val output = FileOutputStream(tempFile)
                // Kept in the outer variable so finally can close the file if the copy throws.
                outputStream = output
                val buffer = ByteArray(8192)
                var bytesRead: Int
                // also stores the count before the -1 test, so the write uses the length of this
                // read.
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                }
            }

            // Closed before decoding so the temporary file is complete; the second close in
            // finally has no further effect.
            outputStream?.close()

            // 从临时文件读取尺寸
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(tempFile.absolutePath, options)
            tempFile.delete()

            options.outWidth to options.outHeight

        } catch (e: Exception) {
            e.printStackTrace()
            0 to 0
        } finally {
            // 清理资源
            inputStream?.close()
            outputStream?.close()
        }
    }

    /**
     * 按 URI scheme 获取图片尺寸（先尝试授予读取权限）
     */
    fun getImageSizeWithPermission(context: Context, uri: Uri): Pair<Int, Int> {
        // Any exception from the grant or the readers ends here as 0 to 0, and schemes other than
        // content and file also give 0 to 0.
        return try {
            // 1. 尝试授予权限
            grantReadPermission(context, uri)

            // 2. 根据URI scheme处理
            when (uri.scheme) {
                "content" -> {
                    getImageSizeFromContentUri(context, uri)
                }
                "file" -> {
                    getImageSizeFromFileUri(uri)
                }
                else -> 0 to 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
            0 to 0
        }
    }

    /**
     * 从File URI获取图片尺寸
     */
    private fun getImageSizeFromFileUri(uri: Uri): Pair<Int, Int> {
        return try {
            // A Uri with no path returns 0 to 0 before any file access.
            val path = uri.path ?: return 0 to 0
            val file = File(path)
            // A missing file is logged and reported as 0 to 0 instead of being decoded.
            if (!file.exists()) {
                Log.e("ImageSizeUtils", "文件不存在: $path")
                return 0 to 0
            }

            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(path, options)

            Log.d("ImageSizeUtils", "File URI 尺寸: ${options.outWidth}x${options.outHeight}")
            options.outWidth to options.outHeight

        } catch (e: Exception) {
            Log.e("ImageSizeUtils", "File URI 解码失败: ${e.message}")
            0 to 0
        }
    }

    /**
     * 为 URI 授予读取权限
     */
    private fun grantReadPermission(context: Context, uri: Uri) {
        try {
            // Both calls share one try, so if the first throws the second is skipped;
            // takePersistableUriPermission throws SecurityException when no persistable grant is
            // on offer, and the error is only printed.
            context.grantUriPermission(
                context.packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
            context.contentResolver.takePersistableUriPermission(
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
