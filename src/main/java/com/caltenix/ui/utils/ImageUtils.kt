/*
 * Loads images into ImageViews through Glide and copies images into the public DCIM folder. save
 * first treats its argument as a local path; if no such file exists, or the check throws, it
 * downloads the image through Glide instead. Both routes end in save2Album, which copies the file,
 * asks the media scanner to index the copy and, for an Activity context, shows a success notice on
 * the UI thread.
 */
package com.caltenix.ui.utils

import android.app.Activity
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.caltenix.ui.R
import com.caltenix.ui.widgets.Notice
import java.io.File

object ImageUtils {
    /**
     * Glide applies the CircleCrop transform, so the image is drawn cropped to a circle;
     * Glide.with(iv) ties the request to the view's lifecycle.
     */
    fun circle(iv: ImageView, url: String) {
        val option = RequestOptions()
            .transform(CircleCrop())
        Glide.with(iv)
            .load(url)
            .apply(option)
            .into(iv)
    }

    fun load(iv: ImageView, url: String) {
        Glide.with(iv)
            .load(url)
            .into(iv)
    }

    /**
     * A null url is passed to Glide unchanged, and the caller's options, such as placeholders or
     * transforms, are applied as given.
     */
    fun load(iv: ImageView, url: String?, options: RequestOptions) {
        Glide.with(iv)
            .load(url)
            .apply(options)
            .into(iv)
    }

    /**
     * downloadOnly with preload fetches the image into a file in Glide's cache without displaying
     * it; the listener then copies that file to the album.
     */
    private fun saveByGlide(context: Context, url: String) {
        Glide.with(context).downloadOnly()
            .load(url)
            .listener(object : RequestListener<File> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<File>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves Glide's own failure handling in place, and no notice
                    // is shown.
                    return false
                }

                override fun onResourceReady(
                    resource: File,
                    model: Any,
                    target: Target<File>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    Log.d("SavePic", "onResourceReady:${resource?.absolutePath}")
                    if (resource != null) {
                        try {
                            save2Album(context, resource.absolutePath)
                        } catch (exc: Exception) {
                            exc.printStackTrace()
                            // A copy failure returns false, and a successful copy returns true,
                            // which tells Glide that the listener consumed the result.
                            return false
                        }
                    }
                    return true
                }
            }).preload()
    }

    fun save(context: Context, url: String) {
        try {
            val path = File(url)
            if (path.exists()) {
                save2Album(context, url)
            } else {
                saveByGlide(context, url)
            }
        } catch (_: Exception) {
            saveByGlide(context, url)
        }
    }

    @Suppress("DEPRECATION")
    internal fun save2Album(context: Context, path: String) {
        val src = File(path)
        // The public DCIM directory API is deprecated, hence the suppression; mkdirs creates the
        // directory when it is missing.
        val destDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        if (!destDir.exists()) destDir.mkdirs()
        val ext = src.extension
        val dest: File
        // The check ignores case, so "photo.PNG" keeps its name. "img.tmp" is written as
        // "img.jpg"; only the name changes, and the bytes are not re-encoded.
        val support = arrayOf("jpeg", "jpg", "bmp", "gif", "png")
        if (ext.lowercase() in support) {
            dest = File(destDir, src.name)
        } else {
            dest = File(destDir, "${src.nameWithoutExtension}.jpg")
        }

        // overwrite = true replaces any file of the same name already in DCIM.
        src.copyTo(dest, true)

        Log.d("SavePic", "destFile:${dest.absolutePath}")
        // The scan-complete callback may arrive off the main thread, so the notice is posted
        // through runOnUiThread; contexts that are not an Activity get no notice.
        MediaScannerConnection.scanFile(
            context, arrayOf(dest.absolutePath), null
        ) { _, _ ->
            Log.d("SavePic", "saved ${dest.absolutePath}")
            if (context is Activity) {
                context.runOnUiThread {
                    val parent = context.findViewById<View>(android.R.id.content)
                    Notice.show(context, parent, context.getString(R.string.im_sdk_save_image_success))
                }
            }
        }
    }
}
