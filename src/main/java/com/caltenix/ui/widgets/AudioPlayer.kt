/*
 * Plays one audio stream at a time through a single MediaPlayer held by a process-wide singleton,
 * loading it from a raw resource, a file path, a network URL or a content Uri. Each play call
 * first tears down the previous player through releasePlayer, then builds a new one. The resource
 * path starts at once, while the other three prepare asynchronously and start inside their
 * prepared callback. A main-looper Handler reposts progressRunnable every second to report
 * position and duration, and pause, stop, completion and release remove it. The fields isPrepared,
 * playbackPosition and currentAudioUrl are state shared by resume, seekTo and the same-source
 * shortcut, and releasePlayer resets all three.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.IOException

class AudioPlayer private constructor() {
    
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Bound to the main looper, so progress callbacks run on the main thread whichever thread
     * started playback.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    // 播放状态
    private var isPrepared = false
    /**
     * Key for the same-source shortcut in playFromFilePath and playFromUrl; playFromResource and
     * playFromUri leave it null after releasePlayer, so they always rebuild the player.
     */
    private var currentAudioUrl: String? = null
    /**
     * Milliseconds saved by pause and seekTo; resume seeks here before restarting, and
     * releasePlayer and stop put it back to 0.
     */
    private var playbackPosition = 0
    
    // 回调函数
    private var onPreparedListener: (() -> Unit)? = null
    private var onCompletionListener: (() -> Unit)? = null
    private var onErrorListener: ((String) -> Unit)? = null
    /**
     * Gets (currentPosition, duration) in milliseconds, once per second while the player is
     * playing.
     */
    private var onProgressListener: ((Int, Int) -> Unit)? = null // (当前位置, 总时长)
    
    // 进度更新 Runnable
    private val progressRunnable = object : Runnable {
        // Reports only while playing but reposts itself on every run, so the one-second loop keeps
        // going until stopProgressUpdates removes it.
        override fun run() {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    val currentPosition = player.currentPosition
                    val duration = player.duration
                    onProgressListener?.invoke(currentPosition, duration)
                }
            }
            handler.postDelayed(this, 1000) // 每秒更新一次
        }
    }
    
    companion object {
        @Volatile
        private var instance: AudioPlayer? = null
        
        fun getInstance(): AudioPlayer {
            return instance ?: synchronized(this) {
                instance ?: AudioPlayer().also { instance = it }
            }
        }
    }

    fun playFromResource(
        context: Context,
        resourceId: Int,
        onError: ((String) -> Unit)? = null
    ) {
        try {
            // 释放之前的播放器
            releasePlayer()

            // MediaPlayer.create returns a player that is already prepared, so start runs right
            // away and onPreparedListener is never invoked on this path.
            mediaPlayer = MediaPlayer.create(context, resourceId).apply {
                setOnCompletionListener {
                    stopProgressUpdates()
                    onCompletionListener?.invoke()
                }

                setOnErrorListener { _, what, extra ->
                    val errorMsg = "play error: what=$what, extra=$extra"
                    onError?.invoke(errorMsg)
                    onErrorListener?.invoke(errorMsg)
                    // Returning false marks the error as unhandled, so MediaPlayer goes on to call
                    // the completion listener, which stops the progress updates.
                    false
                }
                start()
                startProgressUpdates()
                this@AudioPlayer.isPrepared = true
            }
        } catch (e: Exception) {
            onError?.invoke("load error: ${e.message}")
        }
    }

    /**
     * 从本地文件路径播放（录音文件）
     */
    fun playFromFilePath(
        filePath: String,
        onError: ((String) -> Unit)? = null
    ) {
        // 如果正在播放同一个文件，直接恢复
        if (currentAudioUrl == filePath && isPrepared) {
            // Same path already loaded: this continues from playbackPosition instead of reloading,
            // so a player paused at 12000 ms seeks back to 12000 and starts.
            resume()
            return
        }
        
        try {
            // 释放之前的播放器
            releasePlayer()
            
            // Set before preparation finishes, so a repeat call for this path still rebuilds the
            // player until the prepared callback sets isPrepared.
            currentAudioUrl = filePath
            mediaPlayer = MediaPlayer().apply {
                // Throws IOException for an unreadable path, which ends up as the "invalid path"
                // message below.
                setDataSource(filePath)
                setOnPreparedListener {
                    isPrepared = true
                    start()
                    startProgressUpdates()
                    onPreparedListener?.invoke()
                }
                
                setOnCompletionListener {
                    stopProgressUpdates()
                    onCompletionListener?.invoke()
                }
                
                setOnErrorListener { _, what, extra ->
                    val errorMsg = "play error: what=$what, extra=$extra"
                    onError?.invoke(errorMsg)
                    onErrorListener?.invoke(errorMsg)
                    false
                }
                // Returns at once; playback begins only when the prepared listener fires.
                prepareAsync()
            }
        } catch (e: IOException) {
            onError?.invoke("invalid path: ${e.message}")
        } catch (e: Exception) {
            onError?.invoke("load error: ${e.message}")
        }
    }

    /**
     * 从网络URL播放
     */
    fun playFromUrl(
        url: String,
        onError: ((String) -> Unit)? = null
    ) {
        // 如果正在播放同一个URL，直接恢复
        if (currentAudioUrl == url && isPrepared) {
            resume()
            return
        }
        
        try {
            // 释放之前的播放器
            releasePlayer()
            
            currentAudioUrl = url
            mediaPlayer = MediaPlayer().apply {
                // For a remote URL, connection problems show up either as an IOException here or
                // later through the error listener.
                setDataSource(url)
                setOnPreparedListener {
                    isPrepared = true
                    start()
                    startProgressUpdates()
                    onPreparedListener?.invoke()
                }
                
                setOnCompletionListener {
                    stopProgressUpdates()
                    onCompletionListener?.invoke()
                }
                
                setOnErrorListener { _, what, extra ->
                    val errorMsg = "play from network error: what=$what, extra=$extra"
                    onError?.invoke(errorMsg)
                    onErrorListener?.invoke(errorMsg)
                    false
                }
                prepareAsync()
            }
        } catch (e: IOException) {
            onError?.invoke("connect failed: ${e.message}")
        } catch (e: Exception) {
            onError?.invoke("play error: ${e.message}")
        }
    }

    /**
     * 从Uri播放
     */
    fun playFromUri(
        context: Context,
        uri: Uri,
        onError: ((String) -> Unit)? = null
    ) {
        try {
            // 释放之前的播放器
            releasePlayer()
            
            // currentAudioUrl is not set here, so repeated calls with the same Uri never take the
            // resume shortcut.
            mediaPlayer = MediaPlayer().apply {
                setDataSource(context, uri)
                setOnPreparedListener {
                    isPrepared = true
                    start()
                    startProgressUpdates()
                    onPreparedListener?.invoke()
                }
                
                setOnCompletionListener {
                    stopProgressUpdates()
                    onCompletionListener?.invoke()
                }
                
                setOnErrorListener { _, what, extra ->
                    val errorMsg = "play from uri: what=$what, extra=$extra"
                    onError?.invoke(errorMsg)
                    onErrorListener?.invoke(errorMsg)
                    false
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            onError?.invoke("play from uri failed : ${e.message}")
        }
    }
    
    /**
     * 暂停播放
     */
    fun pause() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                // Saved before pausing so that resume can seek back to this exact point.
                playbackPosition = it.currentPosition
                it.pause()
                stopProgressUpdates()
            }
        }
    }
    
    /**
     * 继续播放
     */
    fun resume() {
        mediaPlayer?.let {
            // After stop() has cleared isPrepared, this does nothing until one of the play methods
            // loads the source again.
            if (!it.isPlaying && isPrepared) {
                it.seekTo(playbackPosition)
                it.start()
                startProgressUpdates()
            }
        }
    }
    
    /**
     * 停止播放
     */
    fun stop() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                it.stop()
                playbackPosition = 0
                // A stopped MediaPlayer must be prepared again before it can start, so clearing
                // this blocks resume and seekTo; a paused player is not playing and keeps its
                // prepared state.
                isPrepared = false
                stopProgressUpdates()
            }
        }
    }
    
    /**
     * 跳转到指定位置
     */
    fun seekTo(position: Int) {
        mediaPlayer?.let {
            if (isPrepared) {
                // Clamps to the track length, e.g. with duration 30000, a request for 45000
                // becomes 30000 and -500 becomes 0; storing it lets a later resume start there.
                val validPosition = position.coerceIn(0, it.duration)
                it.seekTo(validPosition)
                playbackPosition = validPosition
            }
        }
    }
    
    /**
     * 获取当前播放位置
     */
    fun getCurrentPosition(): Int {
        // Reports 0 when no player exists.
        return mediaPlayer?.currentPosition ?: 0
    }
    
    /**
     * 获取总时长
     */
    fun getDuration(): Int {
        return mediaPlayer?.duration ?: 0
    }
    
    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }
    
    /**
     * 是否已准备好
     */
    fun isPrepared(): Boolean {
        return isPrepared
    }
    
    /**
     * 设置音量
     */
    fun setVolume(volume: Float) {
        // Applies the same gain to the left and right channels; MediaPlayer takes values from 0.0
        // to 1.0.
        mediaPlayer?.setVolume(volume, volume)
    }
    
    /**
     * 设置循环播放
     */
    fun setLooping(looping: Boolean) {
        mediaPlayer?.isLooping = looping
    }
    
    /**
     * 释放播放器
     */
    fun release() {
        releasePlayer()
        handler.removeCallbacks(progressRunnable)
        // Clearing the singleton makes the next getInstance create a fresh AudioPlayer.
        instance = null
    }
    
    /**
     * 释放播放器资源
     */
    private fun releasePlayer() {
        stopProgressUpdates()
        mediaPlayer?.apply {
            // Stops only an active player, then reset and release free the native resources before
            // the reference is dropped.
            if (isPlaying) {
                stop()
            }
            reset()
            release()
        }
        mediaPlayer = null
        isPrepared = false
        playbackPosition = 0
        currentAudioUrl = null
    }
    
    /**
     * 开始进度更新
     */
    private fun startProgressUpdates() {
        // Runs the first report right away, after which the runnable reposts itself every second.
        handler.post(progressRunnable)
    }
    
    /**
     * 停止进度更新
     */
    private fun stopProgressUpdates() {
        // Removes every pending post of the runnable, which ends the reporting loop.
        handler.removeCallbacks(progressRunnable)
    }
    
    // 设置回调方法
    fun setOnPreparedListener(listener: () -> Unit) {
        onPreparedListener = listener
    }
    
    fun setOnCompletionListener(listener: () -> Unit) {
        onCompletionListener = listener
    }
    
    fun setOnErrorListener(listener: (String) -> Unit) {
        onErrorListener = listener
    }
    
    fun setOnProgressListener(listener: (Int, Int) -> Unit) {
        onProgressListener = listener
    }
}
