/*
 * compressImage runs scaleTo twice on the same source, once per size limit, and writes
 * <fileName>_medium.jpg and <fileName>_small.jpg into outputDir. scaleTo first reads only the
 * image bounds, picks a power-of-two sample size for a cheap decode, then scales the decoded
 * bitmap exactly down to the limit. Any exception gives a failed result that still carries the
 * original path.
 */
package com.caltenix.ui.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import kotlin.math.max

/**
 * Makes the two smaller copies that an image message carries beside the original: a medium one
 * (longest side at most 1280 px) and a small one (at most 320 px), both JPEG.
 */
object ImageCompressor {
    private const val TAG = "ImageCompressor"
    private const val MEDIUM_SIDE = 1280
    private const val SMALL_SIDE = 320

    data class CompressResult(
        val success: Boolean,
        val originalPath: String,
        val mediumPath: String? = null,
        val smallPath: String? = null
    )

    fun compressImage(path: String, outputDir: String, fileName: String): CompressResult {
        return try {
            val medium = scaleTo(path, MEDIUM_SIDE, File(outputDir, "${fileName}_medium.jpg"))
            val small = scaleTo(path, SMALL_SIDE, File(outputDir, "${fileName}_small.jpg"))
            // success needs both copies, but if only one was written its path is still returned.
            CompressResult(medium != null && small != null, path, medium, small)
        } catch (e: Exception) {
            Log.e(TAG, "compress failed: $path", e)
            CompressResult(false, path)
        }
    }

    private fun scaleTo(path: String, maxSide: Int, target: File): String? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        val longest = max(bounds.outWidth, bounds.outHeight)
        // The bounds stay at zero or below when the file is not a decodable image, so no copy is
        // made.
        if (longest <= 0) return null
        var sample = 1
        // Doubles the sample while half the current size still reaches maxSide, so the decoded
        // image keeps at least maxSide on its longest side: 5000 px with 1280 gives sample 2 (2500
        // px), because 5000 / 4 = 1250 falls below 1280.
        while (longest / (sample * 2) >= maxSide) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        // An image already within maxSide gets a ratio of 1 or more and is written unscaled.
        val ratio = maxSide.toFloat() / max(decoded.width, decoded.height)
        val scaled = if (ratio < 1f) {
            Bitmap.createScaledBitmap(
                decoded, (decoded.width * ratio).toInt().coerceAtLeast(1),
                (decoded.height * ratio).toInt().coerceAtLeast(1), true
            )
        } else decoded
        // JPEG quality 80; a file of the same name is overwritten.
        target.outputStream().use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return target.absolutePath
    }
}
