/*
 * Turns a picked media Uri into a chat message. onMedia copies the content into app-private
 * storage, reads its size, and derives a MIME type from the copy's extension. For images it
 * compresses the copy into three sizes and sends them through sendMessage. Videos, unknown types
 * and any failed step return false without sending anything.
 */
package com.caltenix.ui.plugin

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.tortara.sdk.bean.send_msg.SendImageMessageParams
import com.caltenix.ui.utils.ImageCompressor
import com.caltenix.ui.utils.UriToFileUtils
import java.io.File

abstract class MediaPlugin : RequestPermissionPlugin() {
    companion object {
        const val TAG = "MediaPlugin"
    }

    /**
     * 处理图片或视频的通用方法
     * @param context 上下文
     * @param feedId 会话ID
     * @param uri 媒体文件的Uri
     * @return 是否成功处理了媒体文件
     */
    suspend fun onMedia(context: Context, feedId: String, uri: Uri): Boolean {
        // 将Uri复制到应用私有存储
        val copiedFilePath = UriToFileUtils.copyToAppPrivateStorage(context, uri) ?: return false
        Log.d(TAG, "onMedia:$copiedFilePath")
        // The size pair is read before the type is known; for images its first and second values
        // become the message's two integer dimensions.
        val imageSize = UriToFileUtils.getImageSizeFromPickUri(copiedFilePath)

        // 复制成功后，获取MIME类型
        val mimeType = getMimeTypeFromPath(copiedFilePath)
        Log.d(TAG, "mimeType:$mimeType")
        if (mimeType != null && mimeType.startsWith("image/")) {
            // 处理图片
            val originalFile = File(copiedFilePath)
            // Compressed outputs go next to the copy; only a path with no parent falls back to the
            // external files dir, then to the internal filesDir.
            val outputDir = originalFile.parent ?: (context.getExternalFilesDir(null)
                ?: context.filesDir).absolutePath
            val fileNameWithoutExt = originalFile.nameWithoutExtension

            val compressResult = ImageCompressor.compressImage(
                copiedFilePath, outputDir, fileNameWithoutExt
            )
            Log.d(TAG, "onMedia size:$imageSize")
            if (compressResult.success) {
                // Paths are listed as original, medium, small; a successful result must carry both
                // smaller paths, or the !! assertions throw.
                val imagePaths = listOf(
                    compressResult.originalPath, compressResult.mediumPath!!,
                    compressResult.smallPath!!
                )
                return sendMessage(
                    SendImageMessageParams(
                        feedId,
                        imagePaths,
                        imageSize.first.toInt(),
                        imageSize.second.toInt()
                    )
                )
            } else {
                return false
            }
        } else if (mimeType != null && mimeType.startsWith("video/")) {
            // 视频暂不处理
            return false
        } else {
            // 不支持的文件类型
            return false
        }
    }

    /**
     * 从文件路径获取MIME类型
     */
    private fun getMimeTypeFromPath(filePath: String): String? {
        // A name with no recognisable extension yields a null type, which ends in the unsupported
        // branch and returns false.
        val extension = MimeTypeMap.getFileExtensionFromUrl(filePath)
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }
}
