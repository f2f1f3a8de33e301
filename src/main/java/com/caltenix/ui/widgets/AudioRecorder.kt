/*
 * Records microphone audio into a new timestamped .m4a file as AAC inside MPEG-4 at 128 kbps and
 * 44.1 kHz. startRecording checks the RECORD_AUDIO permission, creates the file, sets up a
 * MediaRecorder and returns the file path. stopRecording stops and releases the recorder and
 * returns the path together with a duration measured by the wall clock. The file reference
 * survives stopRecording, so getCurrentFilePath and removeTmpFile can still use it; the expected
 * order of calls is startRecording, then stopRecording, then removeTmpFile if needed.
 */
package com.caltenix.ui.widgets

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AudioRecorder(private val context: Context) {
    
    private var mediaRecorder: MediaRecorder? = null
    private var currentAudioFile: File? = null
    private var isRecording = false
    private var startRecordingMills = 0L
    
    companion object {
        private const val TAG = "AudioRecorder"
    }

    
    /**
     * 开始录制音频
     */
    fun startRecording(): String? {
        // Returns null without requesting the permission; the caller has to obtain it beforehand.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "没有录音权限")
            return null
        }
        
        try {
            // Taken before file creation and prepare, so the reported duration includes the setup
            // time.
            startRecordingMills = System.currentTimeMillis()
            currentAudioFile = createAudioFile()
            
            if (currentAudioFile == null) {
                Log.e(TAG, "无法创建音频文件")
                return null
            }

            // The constructor that takes a Context is available from API 31 (S) onward; older
            // versions use the no-argument one.
            val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                MediaRecorder()
            }
            mediaRecorder = recorder
            recorder.apply {
                // MediaRecorder requires the source before the output format, the format before
                // the encoder settings, and all of them before prepare.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(128000)
                setAudioSamplingRate(44100)
                setOutputFile(currentAudioFile?.absolutePath)
                try {
                    prepare()
                    start()
                    isRecording = true
                    Log.d(TAG, "开始录制: ${currentAudioFile?.absolutePath}")
                    // This return exits startRecording itself, not only the apply block.
                    return currentAudioFile?.absolutePath
                } catch (e: IOException) {
                    Log.e(TAG, "MediaRecorder 准备失败: ${e.message}")
                    // The empty file created above stays on disk, and currentAudioFile still
                    // points to it.
                    releaseMediaRecorder()
                    return null
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "录制失败: ${e.message}")
            releaseMediaRecorder()
            return null
        }
    }

    /**
     * 结束录音并返回文件路径
     */
    fun stopRecording(): AudioResult? {
        var seconds: Int
        try {
            mediaRecorder?.apply {
                // stop throws a RuntimeException when no valid audio was captured, such as when it
                // is called right after start; the catch below then releases the recorder and
                // returns null.
                stop()
                release()
            }
            mediaRecorder = null
            isRecording = false
            
            val result = currentAudioFile?.absolutePath
            Log.d(TAG, "停止录制，文件路径: $result")
            return result?.let {
                // Integer division truncates, so a recording started 3700 ms ago reports 3
                // seconds.
                seconds = ((System.currentTimeMillis() - startRecordingMills)/1000).toInt()
                AudioResult(seconds, it)
            }
        } catch (e: Exception) {
            Log.e(TAG, "停止录制失败: ${e.message}")
            releaseMediaRecorder()
            return null
        }
    }
    
    /**
     * 是否正在录制
     */
    fun isRecording(): Boolean {
        return isRecording
    }
    
    /**
     * 获取当前文件路径
     */
    fun getCurrentFilePath(): String? {
        return currentAudioFile?.absolutePath
    }
    
    /**
     * Deletes the file of the last recording, e.g. after a cancelled one.
     */
    fun removeTmpFile() {
        currentAudioFile?.delete()
        // The result of delete is ignored, and the reference is cleared either way.
        currentAudioFile = null
    }

    /**
     * 释放资源
     */
    fun release() {
        releaseMediaRecorder()
        currentAudioFile = null
    }

    private fun createAudioFile(): File? {
        try {
            // 使用时间戳作为文件名
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // The timestamp has one-second resolution, so names are unique only per second.
            val fileName = "AUDIO_${timeStamp}.m4a"

            // From API 31 (S) onward, recordings go to the app-specific Music directory, which
            // needs no storage permission; older versions use the public Music directory, and when
            // no directory is available, the app's internal filesDir is used.
            val storageDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
            } else {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            }
            val audioDir = storageDir ?: context.filesDir
            if (!audioDir.exists()) {
                audioDir.mkdirs()
            }

            // The listing is only logged and is not used otherwise.
            val files = audioDir.listFiles()
            val filePaths = files?.map { it.absolutePath }
            Log.d(TAG, "ListFiles:$filePaths")

            return File(audioDir, fileName).apply {
                // The return value of createNewFile is ignored, so an existing file with the same
                // name is reused.
                createNewFile()
            }
        } catch (e: Exception) {
            Log.e(TAG, "创建音频文件失败: ${e.message}")
            return null
        }
    }
    
    private fun releaseMediaRecorder() {
        // Releases without calling stop; the error paths and release() use this.
        mediaRecorder?.release()
        mediaRecorder = null
        isRecording = false
    }

    /**
     * durationInSeconds is measured by the wall clock from startRecording to stopRecording.
     */
    data class AudioResult(val durationInSeconds: Int, val filePath: String)
}
