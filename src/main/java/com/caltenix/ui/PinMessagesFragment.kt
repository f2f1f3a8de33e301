/*
 * Shows the pinned messages of one feed in a list and reloads them whenever the SDK reports a pin
 * refresh for that feed. The feedId and optional targetMsgId from instance() are read in onCreate;
 * onViewCreated then builds the adapter and voice manager, runs the first load and registers
 * imEventListener. loadPins fetches the feed, the current user and the pin JSON on the IO
 * dispatcher, decides whether unpin is shown, then either fills the adapter or shows the empty
 * text, scrolling to and flashing the target message once. Clicks from the adapter lead to an
 * image preview, voice playback, the unpin dialog or events sent through TypeX.
 */
package com.caltenix.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.Chatter
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.RNEventName
import com.tortara.sdk.listeners.IMEventListener
import com.tortara.sdk.listeners.IMEventListenerAdapter
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.adapter.PinMessageListAdapter
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.FragmentPinMessagesBinding
import com.caltenix.ui.dialog.UnpinMsgDialog
import com.caltenix.ui.utils.PinVoiceManager
import com.caltenix.ui.utils.newTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class PinMessagesFragment : Fragment() {

    private lateinit var binding: FragmentPinMessagesBinding
    private lateinit var adapter: PinMessageListAdapter
    private lateinit var pinVoiceManager: PinVoiceManager
    /**
     * Holds the running load so each new loadPins cancels the previous one, and an older result
     * cannot overwrite a newer one.
     */
    private var loadPinsJob: Job? = null
    /**
     * Used once: cleared after the first load that finds it in the list, so later refreshes do not
     * scroll again.
     */
    private var targetMsgId: String? = null
    /**
     * Records whether the last load showed pins, so the close event is sent only when the list
     * goes from non-empty to empty; an empty first load sends nothing.
     */
    private var hasPins = false

    /**
     * Empty means no feed was given, and loadPins then returns without doing anything.
     */
    var feedId: String = ""

    val imEventListener: IMEventListener = object : IMEventListenerAdapter() {
        override fun onPinRefresh(feedId: String?) {
            Log.d(TAG, "onPinRefresh feedId: $feedId, current feedId: ${this@PinMessagesFragment.feedId}")
            // A null feedId counts as a refresh for any feed; only a different non-null id is
            // ignored, e.g. "a" while "b" is shown returns here.
            if (feedId != null && feedId != this@PinMessagesFragment.feedId) return
            lifecycleScope.launch(Dispatchers.Main) {
                loadPins()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes "", which turns loadPins into a no-op.
        feedId = arguments?.getString("feedId") ?: ""
        targetMsgId = arguments?.getString("targetMsgId")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPinMessagesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // Takes the adapter, so it must come after setupRecyclerView has assigned the lateinit
        // field.
        pinVoiceManager = PinVoiceManager(this, adapter)
        loadPins()
        viewLifecycleOwner.lifecycleScope.launch {
            // The block starts each time the view reaches CREATED and is cancelled when it
            // drops below, so a recreated view has one observer.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.CREATED) {
                TypeX.observe(imEventListener)
            }
        }
    }

    private fun setupRecyclerView() {
        // The jump callback sends a type 1 event carrying the message id and position; the list
        // itself does not scroll.
        adapter = PinMessageListAdapter(
            onItemClick = { view, msg -> handleItemClick(view, msg) },
            onUnpinClick = { msg -> handleUnpinClick(msg) },
            onJumpClick = { msg ->
                TypeX.sendEvent(
                    RNEventName.ON_PIN_MESSAGES.eventName,
                    mapOf(
                        "type" to 1,
                        "feedId" to feedId,
                        "targetMsgId" to msg.message.id,
                        "targetMsgPos" to msg.message.position
                    )
                )
            },
            onAvatarClick = { userId -> openUserPage(userId) },
            onMentionClick = { userId ->
                lifecycleScope.launch {
                    Log.d(TAG, "setupRecyclerView onMentionClick: calling selectFeed for $feedId")
                    val feed = TypeX.selectFeed(feedId, "PinMessagesFragment.onMentionClick")
                    // Chat types 2 and 4 are checked for membership first; any other type, or a
                    // null feed, opens the page directly.
                    if (feed?.chatType == 2 || feed?.chatType == 4) {
                        // In group chats only open the page of users who are members of this chat
                        val chatMember = feed?.chatMember
                        if (!chatMember.isNullOrEmpty()) {
                            val res = TypeX.getLocalChatters(feedId, chatMember)
                            // A null local result is parsed as an empty list, so no chatter
                            // matches and no page opens.
                            val chatters = GsonUtil.fromListJson(res ?: "[]", Chatter::class.java)
                            if (chatters?.any { it.id == userId } == true) {
                                openUserPage(userId)
                            }
                        }
                    } else {
                        openUserPage(userId)
                    }
                }
            }
        )

        binding.rvPinList.layoutManager = LinearLayoutManager(context)
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // If the drawable is missing, the decoration keeps its default divider.
        ContextCompat.getDrawable(requireContext(), R.drawable.divider_horizontal_1dp)?.let {
            decoration.setDrawable(it)
        }
        binding.rvPinList.addItemDecoration(decoration)
        binding.rvPinList.adapter = adapter
    }

    private fun handleItemClick(view: View, msg: Msg) {
        // Type 1 opens a preview only when cacheUrl is set, type 3 plays through the voice
        // manager, and every other type is ignored.
        when (msg.message.messageTypeId) {
            1 -> {
                msg.cacheUrl?.let { cacheUrl ->
                    PreviewActivity.open(requireActivity(), cacheUrl, view)
                }
            }
            3 -> {
                pinVoiceManager.play(msg)
            }
        }
    }

    private fun handleUnpinClick(msg: Msg) {
        // The dialog's lambda deletes the pin; the list is not edited here and only changes when
        // loadPins runs again.
        UnpinMsgDialog(requireContext()) {
            lifecycleScope.newTask {
                val ret = TypeX.delGroupPin(feedId, msg.message.id, false)
                if (ret) {
                    // The tip is shown only when delGroupPin returns true.
                    TypeX.sendEvent(RNEventName.RN_SHOW_TIP_MSG.eventName, "Message unpinned")
                }
            }
        }.show()
    }

    fun openUserPage(userId: String) {
        TypeX.sendEvent("openUserPage", mapOf("contactsId" to userId))
    }

    fun loadPins() {
        if (feedId.isEmpty()) return
        loadPinsJob?.cancel()
        loadPinsJob = lifecycleScope.launch {
            Log.d(TAG, "loadPins: calling selectFeed for $feedId")
            // SDK reads run on IO, while the rest of the block runs on lifecycleScope's main
            // dispatcher, so views can be touched afterwards.
            val feed = withContext(Dispatchers.IO) { TypeX.selectFeed(feedId, "PinMessagesFragment.loadPins") }
            val myId = withContext(Dispatchers.IO) { TypeX.getMe()?.id }
            // Only the group owner or a group admin may unpin messages
            val showUnpin = if (feed?.chatType == 2 || feed?.chatType == 4) {
                val groupChat = feed?.groupChat
                val ownerId = groupChat?.ownerUserId
                val admins = groupChat?.adminUser
                // For example, myId "u1", ownerId "u2" and admins containing "u1" gives true; a
                // null or empty myId always gives false.
                myId != null && myId.isNotEmpty() && (myId == ownerId || admins?.any { it.id == myId } == true)
            } else {
                false
            }
            // Set before updateData so rows bound for the new data use the current flag.
            adapter.showUnpin = showUnpin
            val json = withContext(Dispatchers.IO) { TypeX.getPinMessages(feedId) }
            // Null or empty JSON, or a parse that yields null, ends as an empty list and takes the
            // empty-state branch.
            val pins = if (!json.isNullOrEmpty()) {
                GsonUtil.fromListJson(json, FeedMessage::class.java) ?: emptyList()
            } else emptyList()
            if (pins.isNotEmpty()) {
                hasPins = true
                binding.rvPinList.visibility = View.VISIBLE
                binding.tvEmpty.visibility = View.GONE
                adapter.updateData(pins)
                val target = targetMsgId
                if (target != null) {
                    // If the target is not among the pins, pos is -1 and targetMsgId is kept, so a
                    // later load can still find it.
                    val pos = pins.indexOfFirst { it.id == target }
                    if (pos != -1) {
                        // post waits until the new data has been laid out; the 200 ms delay then
                        // lets the scroll settle before the row is looked up, and no highlight
                        // runs if that row is not attached.
                        binding.rvPinList.post {
                            val layoutManager = binding.rvPinList.layoutManager as? LinearLayoutManager
                            layoutManager?.scrollToPositionWithOffset(pos, 0)
                            binding.rvPinList.postDelayed({
                                binding.rvPinList.findViewHolderForAdapterPosition(pos)?.itemView?.let {
                                    animateHighlight(it)
                                }
                            }, 200)
                        }
                        targetMsgId = null
                    }
                }
            } else {
                // Tells the other side to close the pin list only when pins were shown before and
                // are now gone.
                if (hasPins) {
                    Log.d(TAG, "onPinMessages type 2: pins is null or empty, closing pin list")
                    TypeX.sendEvent(RNEventName.ON_PIN_MESSAGES.eventName, mapOf("type" to 2, "feedId" to feedId))
                }
                hasPins = false
                binding.rvPinList.visibility = View.GONE
                binding.tvEmpty.visibility = View.VISIBLE
            }
        }
    }

    private fun animateHighlight(view: View) {
        // The tag keeps the running animator on the row, so flashing the same view again cancels
        // the old animation first.
        val existingAnimator = view.getTag(R.id.im_msg_highlight_view) as? Animator
        existingAnimator?.cancel()
        val highlightColor = ContextCompat.getColor(requireContext(), R.color.msg_highlight_color)
        // Goes from 0 (transparent) to the highlight color in 400 ms; repeatCount 3 in REVERSE
        // gives four passes, about 1600 ms, ending back at 0.
        val animator = ObjectAnimator.ofObject(view, "backgroundColor", ArgbEvaluator(), 0, highlightColor).apply {
            duration = 400
            repeatCount = 3
            repeatMode = ObjectAnimator.REVERSE
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Clears both the color and the tag so a finished animator is not cancelled later.
                view.setBackgroundColor(Color.TRANSPARENT)
                view.setTag(R.id.im_msg_highlight_view, null)
            }
            override fun onAnimationCancel(animation: Animator) {
                // Only resets the color; the caller sets the new animator as the tag right after
                // cancelling.
                view.setBackgroundColor(Color.TRANSPARENT)
            }
        })
        view.setTag(R.id.im_msg_highlight_view, animator)
        animator.start()
    }

    companion object {
        private const val TAG = "PinMessagesFragment"
        /**
         * Builds the arguments that onCreate reads back; a null targetMsgId is stored as null, and
         * no row is flashed then.
         */
        fun instance(feedId: String, targetMsgId: String? = null): PinMessagesFragment {
            return PinMessagesFragment().apply {
                arguments = Bundle().apply {
                    putString("feedId", feedId)
                    putString("targetMsgId", targetMsgId)
                }
            }
        }
    }
}
