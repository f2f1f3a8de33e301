/*
 * Shows one image full screen. The image comes either from a path passed in the intent or, when a
 * feed id is given, from the message at a given position in that feed. The feed message is
 * resolved on a background task and replaces the shown image once it arrives. currentPath tracks
 * the image on screen and is what the download button saves. The companion's open functions write
 * the intent extras that onCreate reads, and both opening and back-press closing use a fade.
 */
package com.caltenix.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.tortara.sdk.TypeX
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.ActivityImsdkPreviewBinding
import com.caltenix.ui.utils.ImageUtils
import com.caltenix.ui.utils.newTask
import com.caltenix.ui.widgets.SmartTouchLayout

class PreviewActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any loader or listener touches it.
     */
    private lateinit var binding: ActivityImsdkPreviewBinding

    /**
     * An empty value means no feed, and loadCurrent is only called when this is non-empty.
     */
    private var feedId = ""
    private val supportedMsgTypes = arrayOf(1)
    /**
     * Stays null until an image is loaded, and downloadImage does nothing while it is null.
     */
    private var currentPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityImsdkPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Closes with the same fade that open() uses to start the activity.
        onBackPressedDispatcher.addCallback(this) {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        feedId = intent.getStringExtra(KEY_FEED_ID) ?: ""
        // Falls back to position 0 when the extra is absent.
        val msgIndex = intent.getIntExtra(KEY_MSG_INDEX, 0)
        val path = intent.getStringExtra(KEY_IMAGE_PATH)
        // Without a path or a feed there is nothing to show. The return stops the listeners below
        // from being attached to a finishing activity.
        if (!path.isNullOrEmpty() || feedId.isNotEmpty()) {
            if (!path.isNullOrEmpty()) loadImage(path)
            // Opened for a message of a feed: that message's own image replaces the given path.
            if (feedId.isNotEmpty()) loadCurrent(msgIndex)
        } else {
            finish()
            return
        }

        binding.touchLayout.setEventListener(object : SmartTouchLayout.onEventListener {
            override fun onActivityFinish() {

            }

            override fun onMoveStateChange(moving: Boolean?) {
                // Hides the download button while the layout reports a move, and treats a null
                // state as not moving.
                binding.btnDownload.visibility = if (moving == true) View.INVISIBLE else View.VISIBLE
            }

            override fun onViewDestroy() {

            }
        })

        binding.btnDownload.setOnClickListener { downloadImage() }
    }

    private fun downloadImage() {
        currentPath?.let { path ->
            ImageUtils.save(this, path)
        }
    }

    // Set the fullscreen state
    private fun hideSystemUI() {
        // Set the IMMERSIVE flag
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or // Hide navigation bar
                View.SYSTEM_UI_FLAG_FULLSCREEN or // Hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Records the path before loading, so a later download saves this same image.
     */
    private fun loadImage(path: String?) {
        path?.let {
            currentPath = it
            ImageUtils.load(binding.img, path)
        }
    }

    /**
     * Maps position to a message index, fetches that message and prefers its cacheUrl, otherwise
     * asking TypeX.getImagePath. The resolved path, or null when no message exists at the index,
     * is handed to then on completion.
     */
    private fun loadCurrent(position: Int) {
        lifecycleScope.newTask {
            // The intent's position is not used directly: it goes through TypeX.getMessageIndex
            // first.
            val index = TypeX.getMessageIndex(feedId, position)
            Log.d(TAG, "index:$index")
            TypeX.getFeedMessageAt(feedId, index)?.let { msg ->
                Log.d(TAG, "msg:${msg.getAsJsonString()}")
                val cacheUrl = Msg(feedId, msg).cacheUrl
                if (cacheUrl != null) {
                    return@newTask cacheUrl
                }
                return@newTask TypeX.getImagePath(msg, true)
            }
            // Reached only when getFeedMessageAt returns null.
            return@newTask null
        }.then { path ->
            Log.d(TAG, "path:$path")
            // A resolved path replaces the image and becomes currentPath, so the download button
            // saves the feed image.
            if (path != null) {
                ImageUtils.load(binding.img, path)
                currentPath = path
            } else {
                // Without a result, the image from the intent's path, if one was given, is loaded
                // again.
                currentPath?.let {
                    ImageUtils.load(binding.img, it)
                }
            }
        }
    }

    companion object {
        private const val TAG = "Preview"
        /**
         * These keys are shared by open() and onCreate, and both sides must use the same ones.
         */
        private const val KEY_FEED_ID = "id"
        private const val KEY_MSG_INDEX = "index"
        private const val KEY_IMAGE_PATH = "path"

        /**
         * 播放指定聊天记录的图片
         * @param context
         * @param view
         * @param path    当前图片
         */
        fun open(context: Activity, path: String? = null, view: View) {
            // Only the path extra is written, so onCreate sees an empty feedId and shows the path
            // alone. A null path makes the activity finish at once.
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(KEY_IMAGE_PATH, path)
            context.startActivity(intent)
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        @Deprecated("use path")
        fun open(
            context: Activity,
            feedId: String,
            msgPosition: Int,
            view: View,
            path: String? = null
        ) {
            // All three extras are written. When the feed message resolves, its image replaces the
            // one from path.
            val intent = Intent(context, PreviewActivity::class.java)
            intent.putExtra(KEY_FEED_ID, feedId)
            intent.putExtra(KEY_MSG_INDEX, msgPosition)
            intent.putExtra(KEY_IMAGE_PATH, path)
            context.startActivity(intent)
            context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

}
