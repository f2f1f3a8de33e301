/*
 * Turns the start, end and cancel gestures of a RecordVoiceView into AudioRecorder calls, and the
 * permission check from RequestPermissionPlugin gates the start. A finished recording is sent as
 * an audio message in a host coroutine, while the optional listener is told at once. A cancelled
 * recording has its file removed. The view is held weakly so a detached instance can be reused.
 * onCreate must run before any gesture, because it creates the recorder.
 */
package com.caltenix.ui.plugin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.tortara.sdk.bean.send_msg.SendAudioMessageParams
import com.caltenix.ui.R
import com.caltenix.ui.widgets.AudioRecorder
import com.caltenix.ui.widgets.RecordVoiceView
import java.lang.ref.WeakReference

/**
 * 录音插件
 */
class RecordVoicePlugin : RequestPermissionPlugin() {
    private val TAG = "RecordVoice"

    // 音频录制器
    private lateinit var audioRecorder: AudioRecorder
    private val audioPermission = android.Manifest.permission.RECORD_AUDIO
    private var ref: WeakReference<RecordVoiceView>? = null

    /**
     * Set only after permission passes, and cleared on end, cancel or destroy; callers read it
     * through getIsRecording.
     */
    private var isRecording: Boolean = false

    fun getIsRecording(): Boolean = isRecording

    interface OnRecordStateListener {
        fun onRecordStart()
        fun onRecordEnd(filePath: String, duration: Int)
        fun onRecordCancel()
        fun onCancelPreview()
        fun onResumePreview()
    }

    private var recordStateListener: OnRecordStateListener? = null

    /**
     * 清理缓存
     */
    fun clearCache() {
        // Dropping the weak reference makes the next onCreateView build a fresh view instead of
        // reusing the cached one.
        ref?.clear()
        ref = null
    }

    fun setOnRecordStateListener(listener: OnRecordStateListener) {
        this.recordStateListener = listener
    }

    override fun onCreate(
        host: Host,
        savedInstanceState: Bundle?
    ) {
        // super registers the permission launcher that usePermission relies on.
        super.onCreate(host, savedInstanceState)
        audioRecorder = AudioRecorder(host.requireContext())
        // On a final denial the user is pointed to the settings page, and the listener is told the
        // recording was cancelled.
        onPermanentlyDenied {
            showGoSettingDialog(host)
            recordStateListener?.onRecordCancel()
        }
    }

    // 显示去设置页面的对话框
    private fun showGoSettingDialog(host: Host) {
        host.host.requireActivity().let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.record_permission_title))
                    .setMessage(activity.getString(R.string.record_permission_message))
                    .setPositiveButton(
                        activity.getString(R.string.record_permission_continue)
                    ) { _, _ ->
                        val intent = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // Opens this app's details page in system settings, where the
                            // permission can be switched on by hand.
                            data = Uri.fromParts("package", activity.packageName, null)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        activity.startActivity(intent)
                    }
                    .show()
            }
        }
    }

    override fun onDestroy() {
        // isInitialized covers a destroy that arrives before onCreate created the recorder.
        if (::audioRecorder.isInitialized && audioRecorder.isRecording()) {
            audioRecorder.stopRecording()
            // The host's scope is already cancelled here, so the file is removed at once.
            audioRecorder.removeTmpFile()
            isRecording = false
        }
        ref?.clear()
        ref = null
        super.onDestroy()
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): View {
        val recordVoiceView = ref?.get()
        // A cached view is reused only while it is alive and detached; a view still attached to
        // another parent is replaced.
        if (recordVoiceView != null && recordVoiceView.parent == null) {
            return recordVoiceView
        }
        val view = RecordVoiceView(parent.context)
        view.onRecordVoiceEventListener = (
            object : RecordVoiceView.OnRecordVoiceEventListener {
                override fun onStart() {
                    // Without permission, usePermission starts a request and returns false, so
                    // nothing records; the user must press again once access is granted.
                    if (usePermission(audioPermission)) {
                        isRecording = true
                        host?.onStartRecordVoice()
                        audioRecorder.startRecording()
                        recordStateListener?.onRecordStart()
                    }
                }

                override fun onEnd() {
                    // Checking the recorder rather than isRecording turns a repeated end or cancel
                    // into a no-op.
                    if (audioRecorder.isRecording()) {
                        val result = audioRecorder.stopRecording()
                        if (result != null) {
                            // The send runs in the host's coroutine, and its Boolean result is
                            // ignored; onRecordEnd below fires without waiting for it.
                            host?.launch {
                                sendMessage(
                                    SendAudioMessageParams(
                                        host!!.feedId,
                                        result.filePath,
                                        result.durationInSeconds
                                    )
                                )
                            }
                            recordStateListener?.onRecordEnd(
                                result.filePath,
                                result.durationInSeconds
                            )
                        }
                        isRecording = false
                    }
                }

                override fun onCancel() {
                    if (audioRecorder.isRecording()) {
                        audioRecorder.stopRecording()
                        host?.launch {
                            // 删除录音文件
                            audioRecorder.removeTmpFile()
                        }
                        recordStateListener?.onRecordCancel()
                        isRecording = false
                    }
                }

                override fun onCancelPreview() {
                    recordStateListener?.onCancelPreview()
                }

                override fun onResumePreview() {
                    recordStateListener?.onResumePreview()
                }

            }
        )
        ref = WeakReference(view)
        return view
    }
}
