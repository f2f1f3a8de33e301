/*
 * Tracks which chat message's voice clip is loading or playing and mirrors that state into the
 * message list. play() toggles: tapping the current message stops it, while tapping another one
 * stops the shared AudioPlayer, records that message's client id, finds a file path and lets the
 * player's prepared, completion and error callbacks move the row through loading, playing and
 * none. updateVoiceState stores the state and refreshes the matching row on the main thread. A
 * pause of the fragment's lifecycle calls stop().
 */
package com.caltenix.ui.utils

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tortara.sdk.TypeX
import com.caltenix.ui.ChatFragment
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.adapter.MsgViewHolder
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.widgets.AudioPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VoiceManager(val fragment: ChatFragment, val adapter: MsgAdapter) {
    companion object {
        const val TAG = "VoiceManager"
    }

    /**
     * Client message id of the message now loading or playing; null means none is active.
     */
    var msgId: String? = null
    @Msg.Companion.VoiceState
    private var playState: Int? = null
    private val scope
        get() = fragment.lifecycleScope

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                stop()
                super.onPause(owner)
            }
        })
    }

    /**
     * The default msgId is read at call time, before the coroutine runs, so a caller that clears
     * msgId right after the call still updates the earlier row.
     */
    fun updateVoiceState(@Msg.Companion.VoiceState state: Int, msgId: String? = this.msgId) {
        playState = state
        scope.launch(Dispatchers.Main) {
            val idx = adapter.indexOf { it.message.getClientMsgId() == msgId }
            // If the message is no longer in the adapter, only playState changes.
            if (idx > -1) {
                adapter[idx].voiceState = state
                adapter.notifyItemChanged(idx, MsgViewHolder.PAYLOAD_VOICE_STATE)
            }
        }

    }

    /**
     * Runs in a coroutine, so msgId and the player are cleared after the caller returns, not
     * during the call.
     */
    fun stop() {
        scope.launch {
            if (msgId != null) {
                updateVoiceState(Msg.VOICE_NONE)
                msgId = null
            }
            AudioPlayer.getInstance().stop()
            AudioPlayer.getInstance().release()
            Log.d(TAG, "released")
        }

    }

    /**
     * Lets row binding copy the stored state onto the current voice message; other messages keep
     * their own voiceState, and the result is false either way.
     */
    fun checkVoiceState(msg: Msg): Boolean {
        // 3 is the voice message type
        if (msg.message.messageTypeId == 3 && msg.message.getClientMsgId() == msgId) {
            // A state that was never set is copied as 0.
            msg.voiceState = playState ?: 0
        }
        return false
    }

    fun play(msg: Msg) {
        if (msg.message.getClientMsgId() == msgId) {//护理与当前播放相同消息 取消播放
            // Because stop() clears msgId inside its coroutine, the next two lines reset the row
            // and the id at once, so a quick second tap is not matched against the old message.
            this.stop()
            updateVoiceState(Msg.VOICE_NONE)
            msgId = null
        } else {
            if (msgId != null) {
                updateVoiceState(Msg.VOICE_NONE)
            }
            // AudioPlayer.getInstance() is shared, so whatever was playing stops before it is reused.
            AudioPlayer.getInstance().stop()
            AudioPlayer.getInstance().release()
            msgId = msg.message.getClientMsgId()
            scope.launch {
                // show the loading state only if preparing takes longer than 200 ms
                val progressJob = launch(Dispatchers.Unconfined) {
                    delay(200)
                    updateVoiceState(Msg.VOICE_LOADING)
                }
                progressJob.start()
                var path: String? = msg.message.objectPath
                // An empty objectPath counts as missing, so the path is looked up on the IO
                // dispatcher.
                if (path.isNullOrEmpty()) {
                    path = withContext(Dispatchers.IO) { TypeX.getResourcePath(msg.message) }
                }
                if (path != null) {
                    Log.d(TAG, "voice path:${path}")
                    AudioPlayer.getInstance().run {
                        setOnPreparedListener {
                            Log.d(TAG, "prepared")
                            // If preparing takes 150 ms, the loading state never appears; at 300
                            // ms it shows first and then playing replaces it.
                            if (progressJob.isActive) {
                                progressJob.cancel()
                            }
                            updateVoiceState(Msg.VOICE_PLAYING)
                            resume()
                        }
                        setOnCompletionListener {
                            Log.d(TAG, "complete")
                            updateVoiceState(Msg.VOICE_NONE)
                            msgId = null
                            release()
                        }
                        setOnErrorListener {
                            Log.e(TAG, it)
                            updateVoiceState(Msg.VOICE_NONE)
                            msgId = null
                            release()
                        }
                        playFromFilePath(path) {
                            Log.e(TAG, it)
                            progressJob.cancel()
                            updateVoiceState(Msg.VOICE_NONE)
                            msgId = null
                        }
                    }
                } else {
                    // With no path to play, the row goes back to none and nothing stays active.
                    progressJob.cancel()
                    updateVoiceState(Msg.VOICE_NONE)
                    msgId = null
                }

            }
        }
    }
}
