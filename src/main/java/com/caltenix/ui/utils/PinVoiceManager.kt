/*
 * Plays one voice message at a time in the pinned-message list and mirrors its state into the list
 * rows. msgId holds the client id of the active message, and updateVoiceState finds that row in
 * the adapter on the main thread. play toggles the same message off, or resets the previous row
 * and prepares the shared AudioPlayer. Completion, error, a failed start and an unresolved path
 * all clear the row, null msgId and release the player. A lifecycle observer calls stop whenever
 * the fragment pauses.
 */
package com.caltenix.ui.utils

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tortara.sdk.TypeX
import com.caltenix.ui.PinMessagesFragment
import com.caltenix.ui.adapter.PinMessageListAdapter
import com.caltenix.ui.adapter.MsgViewHolder
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.widgets.AudioPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PinVoiceManager(
    val fragment: PinMessagesFragment,
    val adapter: PinMessageListAdapter
) {

    /**
     * Client id of the message that is loading or playing, or null when idle; it is also the
     * default target of updateVoiceState.
     */
    var msgId: String? = null
    @Msg.Companion.VoiceState
    private var playState: Int? = null
    private val scope
        get() = fragment.lifecycleScope

    /**
     * Stopping on pause keeps audio from playing on after the fragment leaves the foreground.
     */
    init {
        val observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                stop()
                super.onPause(owner)
            }
        }
        fragment.lifecycle.addObserver(observer)
    }

    /**
     * The default msgId is read at call time, so callers update state before clearing msgId. The
     * row is looked up by client id, not position, so a row no longer in the adapter (index -1) is
     * skipped, and the payload rebinds only the voice state.
     */
    fun updateVoiceState(@Msg.Companion.VoiceState state: Int, msgId: String? = this.msgId) {
        playState = state
        scope.launch(Dispatchers.Main) {
            val index = adapter.indexOf { it.message.getClientMsgId() == msgId }
            if (index > -1) {
                adapter[index].voiceState = state
                adapter.notifyItemChanged(index, MsgViewHolder.PAYLOAD_VOICE_STATE)
            }
        }
    }

    fun stop() {
        // The reset and release run as a coroutine on the lifecycle scope, after the caller
        // returns, not inside this call.
        scope.launch {
            msgId?.let {
                updateVoiceState(Msg.VOICE_NONE)
                msgId = null
            }
            AudioPlayer.getInstance().stop()
            AudioPlayer.getInstance().release()
            Log.d(TAG, "released")
        }
    }

    fun play(msg: Msg) {
        // Tapping the active message again stops it instead of restarting it.
        if (msg.message.getClientMsgId() == msgId) {
            stop()
            updateVoiceState(Msg.VOICE_NONE)
            msgId = null
            return
        }
        // Resets the previous row before the shared singleton player is reused for the new
        // message.
        msgId?.let { updateVoiceState(Msg.VOICE_NONE) }
        AudioPlayer.getInstance().stop()
        AudioPlayer.getInstance().release()

        msgId = msg.message.getClientMsgId()

        scope.launch {
            // Show the loading state only if preparing takes longer than 200 ms
            val delayJob = launch(Dispatchers.Unconfined) {
                delay(200)
                updateVoiceState(Msg.VOICE_LOADING)
            }
            delayJob.start()

            // A null or empty objectPath falls back to a resource lookup on the IO dispatcher; a
            // null result leads to the run branch below.
            val path = msg.message.objectPath.takeUnless { it.isNullOrEmpty() }
                ?: withContext(Dispatchers.IO) { TypeX.getResourcePath(msg.message) }

            path?.let {
                Log.d(TAG, "voice path:$it")
                val audioPlayer = AudioPlayer.getInstance()

                audioPlayer.setOnPreparedListener {
                    Log.d(TAG, "prepared")
                    // Cancelling here stops a late loading update from overwriting the playing
                    // state.
                    if (delayJob.isActive) {
                        delayJob.cancel()
                    }
                    updateVoiceState(
                        Msg.VOICE_PLAYING,
                    )
                    audioPlayer.resume()
                }


                audioPlayer.setOnCompletionListener {
                    Log.d(TAG, "complete")
                    updateVoiceState(Msg.VOICE_NONE)
                    msgId = null
                    audioPlayer.release()
                }


                audioPlayer.setOnErrorListener {
                    Log.e(TAG, it)
                    updateVoiceState(Msg.VOICE_NONE)
                    msgId = null
                    audioPlayer.release()
                }

                // This callback handles a failure to start playback from the path and ends it like
                // the error listener does.
                audioPlayer.playFromFilePath(it) { error ->
                    Log.e(TAG, error)
                    delayJob.cancel()
                    updateVoiceState(Msg.VOICE_NONE)
                    msgId = null
                    audioPlayer.release()
                }
            } ?: run {
                // With no path, nothing plays, so the row goes back to none and the pending
                // loading update is cancelled.
                delayJob.cancel()
                updateVoiceState(Msg.VOICE_NONE)
                msgId = null
            }
        }
    }

    companion object {
        const val TAG = "PinVoiceManager"
    }
}
