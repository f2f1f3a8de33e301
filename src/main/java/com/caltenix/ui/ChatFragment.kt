/*
 * Shows one chat conversation and keeps its message list, pinned-message header, jump buttons, @
 * mention popup and text input in step with incoming IM events. onCreate reads the feed identity
 * from the arguments bundle and starts the view model and the update collectors, but only when a
 * feed id is present. onViewCreated builds the list and the input, then selects the feed in a
 * background task, loads its pins and calls reloadMessages for the first load. Updates that reach
 * imEventListener are sent either to reloadMessages, which picks a scroll action, or to
 * single-position view-model updates. Message-menu choices, reactions, sends and pins run as
 * action objects inside lifecycleScope tasks. The view reads and writes shared state such as
 * localFeed, the local read-id sets and the current reply or edit message.
 */
package com.caltenix.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.tortara.sdk.IMSDK
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.Chatter
import com.tortara.sdk.bean.FeedMessage
import com.tortara.sdk.bean.LocalFeed
import com.tortara.sdk.bean.RNEventName
import com.tortara.sdk.bean.msg.ContactMessage
import com.tortara.sdk.bean.msg.CustomMessage
import com.tortara.sdk.bean.msg.ImageMessage
import com.tortara.sdk.bean.msg.RichTextMessage
import com.tortara.sdk.bean.msg.TextMessage
import com.tortara.sdk.bean.msg.VoiceMessage
import com.tortara.sdk.bean.msg.custom_msg.CustomBaseMessage
import com.tortara.sdk.bean.msg.custom_msg.LuckboxInfo
import com.tortara.sdk.bean.msg.custom_msg.LuckyboxStatus
import com.tortara.sdk.bean.send_msg.SendMessageParams
import com.tortara.sdk.listeners.IMEventListener
import com.tortara.sdk.listeners.IMEventListenerAdapter
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.adapter.BaseAdapter
import com.caltenix.ui.adapter.ChatterListAdapter
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.adapter.MsgViewHolder
import com.caltenix.ui.adapter.PinMsgAdapter
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.FragmentChatBinding
import com.caltenix.ui.datasource.MessagesViewModel
import com.caltenix.ui.dialog.DeleteMsgDialog
import com.caltenix.ui.dialog.MsgContextMenuDialog
import com.caltenix.ui.dialog.PinMsgDialog
import com.caltenix.ui.dialog.UnpinMsgDialog
import com.caltenix.ui.keyboardheight.KeyboardHeightObserver
import com.caltenix.ui.keyboardheight.KeyboardHeightProvider
import com.caltenix.ui.plugin.Host
import com.caltenix.ui.plugin.Plugin
import com.caltenix.ui.plugin.TextInputPlugin
import com.caltenix.ui.utils.AsyncTask
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.VoiceManager
import com.caltenix.ui.utils.newTask
import com.caltenix.ui.widgets.MLinearLayoutManager
import com.caltenix.ui.widgets.MsgItemAnimator
import com.caltenix.ui.widgets.Notice
import com.caltenix.ui.widgets.ReplyRefView
import com.caltenix.ui.widgets.UploadProgressView

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serves as the input plugin's Host, receives keyboard heights and list child clicks and
 * long-clicks, and registers itself as TypeX.eventSender while resumed. Both sendEvent overloads
 * have empty bodies, so events routed through them have no effect unless a subclass overrides
 * them.
 */
@Suppress("MemberVisibilityCanBePrivate")
open class ChatFragment : Fragment(), Host, KeyboardHeightObserver, BaseAdapter.OnItemChildClickListener<Msg>,
    BaseAdapter.OnItemChildLongClickListener<Msg>, TypeX.EventSender {
    /**
     * This registry is separate from the fragment's own lifecycle, which lifecycleScope and
     * repeatOnLifecycle follow. Only onPause writes to it.
     */
    private val lifeRegistry = LifecycleRegistry(this)

    companion object {
        private const val TAG = "ChatPage"

        // Names the shared-preferences file and key for the theme setting. onCreate and
        // onConfigurationChanged read it: 0 follows the system, 1 forces light, 2 forces dark, and
        // any other value leaves the night mode unchanged.
        const val THEME_SP = "_tl_conf"
        const val KEY_THEME = "theme"

        // Stores each value under the key that onCreate reads back. Null strings are stored as
        // null and become "" in onCreate, and a null chatType is stored as 0.
        fun instance(
            feedId: String,
            receiverName: String?,
            userId: String?,
            receiveUserAvatar: String?,
            cwalletId: String?,
            chatType: Int?,
        ) = ChatFragment().apply {
            arguments = Bundle().apply {
                putString("id", feedId)
                putString("receiverName", receiverName)
                putString("userId", userId)
                putString("receiveUserAvatar", receiveUserAvatar)
                putString("cwalletId", cwalletId)
                putInt("chatType", chatType ?: 0)
            }
        }
    }

    /**
     * Set from TypeX.getMe() in the onViewCreated task and empty until then. isAdminOrOwner
     * answers false while it is empty.
     */
    private var currentUserId: String = ""

    /**
     * Returns true only for chat type 2 or 4, and only when the current user id equals the owner
     * id or matches an admin id. For example, with chat type 2, owner "u1" and current user "u1"
     * the result is true. With chat type 0, with no localFeed or with no admin match it is false.
     */
    private fun isAdminOrOwner(): Boolean {
        if (_chatType != 2 && _chatType != 4) return false
        val chat = localFeed?.groupChat
        val ownerId = chat?.ownerUserId
        val admins = chat?.adminUser
        if (currentUserId.isEmpty()) return false
        if (currentUserId == ownerId) return true
        return admins?.any { it.id == currentUserId } == true
    }

    /**
     * Runs plugin work through lifecycleScope.newTask, so the work belongs to this fragment's
     * lifecycle scope.
     */
    override fun <T> launch(action: suspend () -> T): AsyncTask<T> = lifecycleScope.newTask(action = action)

    /**
     * Assigned only in onCreateView when a feed id exists. Methods that can run without a view
     * check isInitialized first.
     */
    internal lateinit var binding: FragmentChatBinding

    /**
     * Holds the callback currently registered on the pin pager, so that the next setupPinMessages
     * call can unregister it.
     */
    private var pinPageCallback: androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback? = null

    /**
     * Scoped to this fragment and created on first access. When a feed id exists, that first
     * access is the start() call in onCreate.
     */
    internal val msgViewModel by lazy {
        ViewModelProvider(this)[MessagesViewModel::class.java]
    }

    override val host: Fragment
        get() = this

    private var _feedId = ""
    override val feedId: String
        get() = _feedId
    private var _receiverName = ""
    /**
     * Uses the loaded feed's name when there is one and falls back to the argument value
     * otherwise.
     */
    override val receiverName: String
        get() = localFeed?.name ?: _receiverName
    private var _userId = ""
    override val userId: String
        get() = _userId
    private var _receiveUserAvatar = ""
    /**
     * Uses the loaded feed's avatar when there is one and falls back to the argument value
     * otherwise.
     */
    override val receiveUserAvatar: String
        get() = localFeed?.avatar ?: _receiveUserAvatar
    private var _cwalletId = ""
    override val cwalletId: String
        get() = _cwalletId
    /**
     * Holds clientMsgId_uiTimestamp keys of messages already resent. Set.add returns false for a
     * repeated key, so each failed message is resent at most once while this fragment lives.
     */
    private val resendCache = mutableSetOf<String>()
    /**
     * Holds ids of other users' messages that checkVisibleAndMarkRead has seen. updateJumpButtons
     * subtracts them from the loaded unread ids.
     */
    private val localReadUnreadIds = mutableSetOf<String>()
    /**
     * Holds ids of @ messages that have been shown on screen or jumped to. The @ jump button uses
     * it to pick its next target and to count what remains.
     */
    private val localReadAtIds = mutableSetOf<String>()
    /**
     * Added in onAttach and removed in onDetach. It only logs.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener {
        Log.d(TAG, "BackStackChanged: isDetached=${isDetached}")
    }

    /**
     * One banner serves both reply and edit modes. ensureReplyView creates it, and clearReplyMsg
     * or clearEditMsg removes it from the root layout.
     */
    private var replyRefView: ReplyRefView? = null

    private var _replayMsg: Msg? = null
    override val replyMsg: Msg?
        get() = _replayMsg

    private var _editMsg: Msg? = null
    override val editMsg: Msg?
        get() = _editMsg

    private var _atUserIds: List<String>? = null
    override val atUserIds: List<String>?
        get() = _atUserIds

    private var _chatType = 0
    override val chatType: Int
        get() = _chatType

    /**
     * This initial value in pixels applies until onKeyboardHeightChanged reports a positive
     * height. Zero or negative reports never overwrite it.
     */
    private var _keyboardHeight = 804
    override val keyboardHeight: Int
        get() = _keyboardHeight

    /**
     * Each update method writes both the field and the arguments bundle, and only on a change, so
     * a recreated fragment reads the new value in onCreate.
     */
    fun updateCwalletId(id: String) {
        if (id != _cwalletId) {
            _cwalletId = id
            arguments?.putString("cwalletId", id)
        }
    }

    fun updateReceiveUserAvatar(avatar: String) {
        if (avatar != _receiveUserAvatar) {
            _receiveUserAvatar = avatar
            arguments?.putString("receiveUserAvatar", avatar)
        }
    }

    fun updateUserId(id: String) {
        if (id != _userId) {
            _userId = id
            arguments?.putString("userId", id)
        }
    }

    fun updateReceiverName(name: String) {
        if (name != _receiverName) {
            _receiverName = name
            arguments?.putString("receiverName", name)
        }
    }

    fun updateChatType(type: Int) {}

    /**
     * Unlike clearEditMsg, this keeps the typed text, because reply mode never filled the input.
     */
    override fun clearReplyMsg() {
        _replayMsg = null
        replyRefView?.let { binding.root.removeView(it) }
        replyRefView = null
    }

    /**
     * Empties the input because Edit filled it with the message text.
     */
    override fun clearEditMsg() {
        _editMsg = null
        replyRefView?.let { binding.root.removeView(it) }
        replyRefView = null
        textInputPlugin.setInputText("")
    }

    /**
     * A null JSON reply is parsed as "[]", which hides the pin header. The UI update switches to
     * Main because setupPinMessages touches views.
     */
    internal fun refreshPinList() {
        lifecycleScope.newTask {
            val json = TypeX.getPinMessages(feedId)
            val messages = GsonUtil.fromListJson(json ?: "[]", FeedMessage::class.java)
            withContext(Dispatchers.Main) {
                setupPinMessages(messages ?: listOf())
            }
        }
    }

    /**
     * The fake-drag animation running on the pin pager, kept so that a newer scroll can cancel it.
     */
    private var pinAnimator: android.animation.ValueAnimator? = null

    /**
     * Scrolls the pager by a fake drag so the duration can be chosen. The drag distance is (item -
     * currentItem) pages of the pager's height or width. Going from item 2 to item 0 with 100 px
     * pages gives -200, so fakeDragBy receives positive steps totalling 200 px. If beginFakeDrag
     * fails, it falls back to setCurrentItem with smooth scrolling.
     */
    private fun ViewPager2.setCurrentItemWithDuration(
        item: Int,
        duration: Long,
        interpolator: Interpolator = AccelerateDecelerateInterpolator(),
    ) {
        // Stops an earlier animation and ends its drag, so that beginFakeDrag below can start a
        // new one.
        pinAnimator?.cancel()
        if (isFakeDragging) {
            endFakeDrag()
        }

        val pxToDrag: Int =
            (item - currentItem) * (if (orientation == ViewPager2.ORIENTATION_VERTICAL) height else width)
        val animator = android.animation.ValueAnimator.ofInt(0, pxToDrag)
        var previousValue = 0
        // Each frame drags by the change since the last frame, with the sign flipped, so all the
        // steps together add up to exactly pxToDrag.
        animator.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            val currentPxToDrag = (currentValue - previousValue).toFloat()
            if (isFakeDragging) {
                fakeDragBy(-currentPxToDrag)
            }
            previousValue = currentValue
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Ending the drag lets the pager settle on a page.
            override fun onAnimationEnd(animation: Animator) {
                if (isFakeDragging) endFakeDrag()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.interpolator = interpolator
        animator.duration = duration
        if (beginFakeDrag()) {
            pinAnimator = animator
            animator.start()
        } else {
            setCurrentItem(item, true)
        }
    }

    /**
     * Records the list before the context check, so currentPinMessages is current even without a
     * context. The header appears only for chat type 2 with at least one pin, and each call builds
     * a new adapter. The list's top padding is 52dp while the header shows and 0 otherwise.
     */
    internal fun setupPinMessages(pinMessages: List<FeedMessage> = listOf()) {
        currentPinMessages = pinMessages
        val ctx = context ?: return
        binding.layoutPinHeader.run {
            if (_chatType == 2 && pinMessages.isNotEmpty()) {
                clPinContainer.visibility = View.VISIBLE

                vpPinMsg.orientation = ViewPager2.ORIENTATION_VERTICAL
                // Swiping is off, so pages change only through the tap handler below.
                vpPinMsg.isUserInputEnabled = false
                val adapter = PinMsgAdapter(pinMessages)
                vpPinMsg.adapter = adapter

                setupPinIndicator(pinMessages.size)

                // With several pins a tap moves to the next one and wraps around: with 3 pins,
                // item 2 goes back to 0. With one pin, a tap jumps to that message in the list.
                clPinContent.setOnClickListener {
                    if (pinMessages.isEmpty()) return@setOnClickListener
                    if (pinMessages.size > 1) {
                        val nextItem = (vpPinMsg.currentItem + 1) % pinMessages.size
                        vpPinMsg.setCurrentItemWithDuration(nextItem, 500)
                    } else {
                        val msg = pinMessages[0]
                        jumpToMessage(msg.id, msg.position)
                    }
                }

                (clPinContainer as? eightbitlab.com.blurview.BlurView)?.let { blurView ->
                    activity?.let { act ->
                        val decorView = act.window.decorView
                        val rootView = decorView
                            .findViewById<ViewGroup>(android.R.id.content)
                        val windowBackground = decorView.background
                        blurView.setupWith(
                            rootView,
                            eightbitlab.com.blurview.RenderScriptBlur(ctx)
                        )
                            .setFrameClearDrawable(windowBackground)
                            .setBlurRadius(24f)
                            .setBlurAutoUpdate(true)
                    }
                }

                // one callback per pager: the one of an earlier call goes first
                pinPageCallback?.let { vpPinMsg.unregisterOnPageChangeCallback(it) }
                pinPageCallback = object :
                    androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        updatePinIndicator(position)
                    }
                }
                vpPinMsg.registerOnPageChangeCallback(pinPageCallback!!)

                llPinIndicator.setOnClickListener(null)

                // With several pins the button shows the more icon to every member and sends
                // ON_PIN_MESSAGES with type 0 and the current pin id. With one pin it shows only
                // to admins or owners and opens the unpin dialog.
                val isAdminOrOwner = isAdminOrOwner()
                if (pinMessages.size > 1) {
                    btnUnpin.visibility = View.VISIBLE
                    btnUnpin.setImageResource(R.drawable.im_sdk_pin_more_icon)
                    btnUnpin.setOnClickListener {
                        val currentMsg = pinMessages.getOrNull(vpPinMsg.currentItem)
                        sendEvent(
                            RNEventName.ON_PIN_MESSAGES.eventName, mapOf(
                                "type" to 0, "feedId" to _feedId,
                                "targetMsgId" to (currentMsg?.id ?: "")
                            )
                        )
                    }
                } else {
                    btnUnpin.visibility = if (isAdminOrOwner) View.VISIBLE else View.GONE
                    btnUnpin.setImageResource(R.drawable.msg_chat_unpin_icon)
                    btnUnpin.setOnClickListener {
                        val currentMsg = pinMessages.getOrNull(vpPinMsg.currentItem)
                        currentMsg?.let { msg ->
                            context?.let { ctx ->
                                UnpinMsgDialog(ctx) {
                                    lifecycleScope.newTask {
                                        // Runs only after the dialog confirms, inside a lifecycle
                                        // task.
                                        ChatFragmentUnpinFeedAction(this@ChatFragment, msg)()
                                    }
                                }.show()
                            }
                        }
                    }
                }

                // Add padding to RV to accommodate Pin Header
                binding.rvMsgList.post {
                    // Keeps the 16dp sides and 12dp bottom that initListView sets, and adds room
                    // at the top for the header.
                    context?.let { ctx ->
                        val padH = SizeUtils.dp2Px(ctx, 16)
                        val padBottom = SizeUtils.dp2Px(ctx, 12)
                        val padTop = SizeUtils.dp2Px(ctx, 52)
                        binding.rvMsgList.setPadding(padH, padTop, padH, padBottom)
                    }
                }
            } else {
                clPinContainer.visibility = View.GONE
                // Restore normal padding
                binding.rvMsgList.post {
                    context?.let { ctx ->
                        val padH = SizeUtils.dp2Px(ctx, 16)
                        val padBottom = SizeUtils.dp2Px(ctx, 12)
                        val padTop = 0 // No pin, no top padding needed
                        binding.rvMsgList.setPadding(padH, padTop, padH, padBottom)
                    }
                }
            }
        }
    }

    /**
     * Builds at most 3 bars, each 2dp by 8dp with a 4dp gap below, and selects the first one. More
     * than 3 pins share these bars through the sliding window in updatePinIndicator.
     */
    private fun setupPinIndicator(count: Int) {
        val ctx = context ?: return
        binding.layoutPinHeader.llPinIndicator.run {
            removeAllViews()
            val displayCount = minOf(count, 3)
            for (i in 0 until displayCount) {
                val view = View(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        SizeUtils.dp2Px(ctx, 2f).toInt(),
                        SizeUtils.dp2Px(ctx, 8f).toInt()
                    ).apply {
                        bottomMargin = SizeUtils.dp2Px(ctx, 4f).toInt()
                    }
                    setBackgroundResource(R.drawable.selector_pin_indicator)
                }
                addView(view)
            }
            updatePinIndicator(0)
        }
    }

    /**
     * Maps up to 3 bars onto a window over all pins that keeps the current pin in the middle,
     * except at either end. Bars at a cut-off edge get alpha 0.5. With 5 pins: position 0 shows
     * pins 0 to 2 with the last bar dimmed. Position 2 shows pins 1 to 3 with both edge bars
     * dimmed. Position 4 shows pins 2 to 4 with the first bar dimmed.
     */
    private fun updatePinIndicator(currentPosition: Int) {
        binding.layoutPinHeader.llPinIndicator.run {
            val totalCount = binding.layoutPinHeader.vpPinMsg.adapter?.itemCount ?: 0
            // Takes the total from the pager adapter rather than from the pin list, so
            // setupPinMessages attaches the adapter before it builds the bars.
            if (totalCount == 0) return
            val windowSize = 3
            val childCount = this.childCount

            // When there are 3 pins or fewer, each bar stands for one pin and none is dimmed.
            if (totalCount <= windowSize) {
                for (i in 0 until childCount) {
                    getChildAt(i).isSelected = (i == currentPosition)
                    getChildAt(i).alpha = 1.0f
                }
            } else {
                // Find start index of window
                val windowStart = when {
                    currentPosition == 0 -> 0
                    currentPosition == totalCount - 1 -> totalCount - windowSize
                    else -> currentPosition - 1
                }

                for (i in 0 until childCount) {
                    val absIndex = windowStart + i
                    getChildAt(i).isSelected = (absIndex == currentPosition)

                    // Alpha for furthest items in window
                    getChildAt(i).alpha = when {
                        i == 0 && windowStart > 0 -> 0.5f
                        i == childCount - 1 && windowStart + childCount < totalCount -> 0.5f
                        else -> 1.0f
                    }
                }
            }
        }
    }

    internal var lastSelectFeedTime = 0L
    /**
     * Set by TypeX.selectFeed in onViewCreated and again before each long-press menu, and null
     * until then. The receiverName and avatar getters fall back to argument values while it is
     * null.
     */
    internal var localFeed: LocalFeed? = null
    /**
     * Read when @ is typed and cleared when the popup is dismissed, so the next @ fetches the
     * member list again.
     */
    internal var cachedChatters: List<Chatter>? = null
    private var chatterPopup: android.widget.PopupWindow? = null

    private lateinit var keyboardHeightProvider: KeyboardHeightProvider
    /**
     * Taps on the listed child ids go to onItemChildClick, and long-presses go to
     * onItemChildLongClick. This adapter is a field, so it outlives each view. onDestroyView
     * empties it and detaches it from the list.
     */
    internal val chatAdapter = MsgAdapter().apply {
        addClickableIds(
            R.id.im_msg_wrapper_warning,
            R.id.im_msg_wrapper_body,
            R.id.im_msg_body_reference
        )
        setOnItemChildClickListener(this@ChatFragment::onItemChildClick)
        addLongClickableIds(
            R.id.im_msg_wrapper_body,
            R.id.im_msg_body_reference
        )
        setOnItemChildLongClickListener(this@ChatFragment::onItemChildLongClick)
        onReactionClickListener = { msg, emoji ->
            updateMessageReaction(msg, emoji)
        }
        onAvatarClickListener = { msg ->
            openUserPage(msg.message.senderId)
        }
        onMentionClick = { userId ->
            openUserPage(userId)
        }
        onQuoteClick = {
            openUserPage(it)
        }
        // Lucky-box type 1 or 2 maps to CLAIMED and any other type to EXPIRED. The status is sent
        // as an IM event with customType 2 and the box info as JSON.
        onLuckyBoxClickListener = { boxId, msgId, type, senderId ->
            val status = when (type) {
                1, 2 -> LuckyboxStatus.CLAIMED
                else -> LuckyboxStatus.EXPIRED
            }
            val info = LuckboxInfo(
                null,
                "",
                "",
                boxId,
                status.status,
                senderId
            )
            sendIMEvent(2, cwalletId, info.getAsJsonString(), msgId)
        }
    }

    /**
     * Gets its host in onCreate only when a feed id exists. onDestroy relies on that to decide
     * whether to destroy it.
     */
    private val textInputPlugin = TextInputPlugin()
    /**
     * The plugin whose view fills flOthers. It receives keyboard heights and resume or pause
     * calls.
     */
    private var currentPlugin: Plugin? = null
    internal var currentPinMessages: List<FeedMessage> = listOf()
    internal val voiceManager = VoiceManager(this, chatAdapter)
    /**
     * Set true while the list is dragging or settling. reloadMessages uses it to defer the
     * auto-scroll for a new message.
     */
    private var isScrolling = false
    /**
     * Set when a new message arrives while the user is scrolling at the bottom. It is consumed
     * once the scroll becomes idle.
     */
    private var pendingNewMessageScroll = false

    /**
     * Applies the saved theme first, which sets the app-wide default night mode. It then reads the
     * arguments. Without a feed id it starts neither the plugin, the view model nor the
     * collectors, and onCreateView returns no view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            val pref = it.getSharedPreferences(THEME_SP, Context.MODE_PRIVATE)
            when (pref.getInt(KEY_THEME, 0)) {
                0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }
        _feedId = arguments?.getString("id") ?: ""
        _receiverName = arguments?.getString("receiverName") ?: ""
        _userId = arguments?.getString("userId") ?: ""
        _receiveUserAvatar = arguments?.getString("receiveUserAvatar") ?: ""
        _cwalletId = arguments?.getString("cwalletId") ?: ""
        // Bundle.getInt returns 0 when the key is missing.
        _chatType = arguments?.getInt("chatType") ?: 0
        Log.i(TAG, "onCreate: feedId=$_feedId, receiverName=$_receiverName, userId=$_userId, chatType=$_chatType")
        chatAdapter.chatType = _chatType
        chatAdapter.receiverName = _receiverName
        // Tells the view model to dismiss the header, and removes it from the adapter when it is
        // at row 0.
        chatAdapter.onE2EHeaderCloseClick = {
            msgViewModel.dismissE2EHeader()
            if (chatAdapter.isNotEmpty()) {
                val first = chatAdapter.getItem(0)
                if (first?.isE2EHeader == true) {
                    chatAdapter.removeAt(0)
                }
            }
        }
        if (feedId.isNotEmpty()) {
            textInputPlugin.onCreate(this, savedInstanceState)
            msgViewModel.start()
            listen()
        }
    }

    /**
     * Repaints theme-dependent views when the theme follows the system or matches it. Theme 1 with
     * a dark system, or theme 2 with a light system, returns early. Theme 0 always repaints.
     * Nothing happens before the view exists.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!::binding.isInitialized) return

        val themeSetting = requireContext().getSharedPreferences(THEME_SP, Context.MODE_PRIVATE)
            .getInt(KEY_THEME, 0)

        val isSystemDark =
            (newConfig.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES

        // Skip the refresh when the app's fixed theme differs from the system theme.
        if (themeSetting == 1 && isSystemDark) {
            // App is Light mode, System is Dark.
            Log.d(TAG, "onConfigurationChanged: themeSetting is Light but system is Night, skip refresh")
            return
        }
        if (themeSetting == 2 && !isSystemDark) {
            // App is Dark mode, System is Light.
            Log.d(TAG, "onConfigurationChanged: themeSetting is Dark but system is Light, skip refresh")
            return
        }

        binding.clChat.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.surface_surf_isleowhite
            )
        )
        refreshBottomBackground()

        // Re-attach the adapter so items are rebound, keeping the scroll state
        binding.rvMsgList.post {
            if (view != null && binding.rvMsgList.adapter != null) {
                // The scroll position is saved before the adapter is detached, so the list returns
                // to the same spot after the items are bound again.
                val state = binding.rvMsgList.layoutManager?.onSaveInstanceState()
                val adapter = binding.rvMsgList.adapter
                binding.rvMsgList.adapter = null
                binding.rvMsgList.adapter = adapter
                binding.rvMsgList.layoutManager?.onRestoreInstanceState(state)
            }
        }

        textInputPlugin.reloadPluginUI()
    }

    /**
     * Stacks two color layers, with the inner one inset 0.5dp from the top. The outer color shows
     * only as a thin line along the top edge. Colors are resolved on each call, so a theme change
     * picks up new values.
     */
    private fun refreshBottomBackground() {
        val ctx = requireContext()
        val bgColor = ContextCompat.getColor(ctx, R.color.line_melter)
        val innerColor = ContextCompat.getColor(ctx, R.color.surface_surf_isleongrey)
        val bg = android.graphics.drawable.LayerDrawable(
            arrayOf(
                android.graphics.drawable.ColorDrawable(bgColor),
                android.graphics.drawable.ColorDrawable(innerColor)
            )
        ).apply {
            setLayerInset(1, 0, SizeUtils.dp2Px(ctx, 0.5f).toInt(), 0, 0)
        }
        binding.flOthers.background = bg
    }

    /**
     * The keyboard provider exists only when attached to an Activity. startListenKeyboard and
     * onDetach check that it was created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            keyboardHeightProvider = KeyboardHeightProvider(context)
            (context as FragmentActivity).supportFragmentManager.addOnBackStackChangedListener(
                backStackListener
            )
        }
    }

    /**
     * Reverses onAttach: it removes the back-stack listener, then detaches the observer and closes
     * the keyboard provider.
     */
    override fun onDetach() {
        (context as? FragmentActivity)?.supportFragmentManager?.removeOnBackStackChangedListener(
            backStackListener
        )
        super.onDetach()
        if (::keyboardHeightProvider.isInitialized) {
            keyboardHeightProvider.setKeyboardHeightObserver(null)
            keyboardHeightProvider.close()
        }
    }

    /**
     * Holds the last reported height, including 0 when the keyboard is hidden.
     */
    private var cachedKeyboardHeight = 0
    /**
     * Negative heights are clamped to 0, and the plugin hears every change. Only a positive height
     * updates keyboardHeight and scrolls to the last item after the next layout. A report of -20
     * tells the plugin 0 and leaves the stored height as it was.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        val h = max(height, 0)
        Log.d(TAG, "onKeyboardHeight:$h")
        currentPlugin?.onKeyboardChange(h)
        cachedKeyboardHeight = h
        binding.rvMsgList.post {
            if (h > 0) {
                _keyboardHeight = h
                try {
                    binding.rvMsgList.scrollToPosition(
                        binding.rvMsgList.adapter?.itemCount?.minus(1)
                            ?: 0
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroy() {
        // onCreate creates the plugin only with a feed id; a created plugin has this host.
        if (textInputPlugin.host != null) textInputPlugin.onDestroy()
        // Runs on every destroy, whether or not a feed was loaded.
        TypeX.resetStickyEvents()
        super.onDestroy()
    }

    /**
     * The pending debounced reload for opType 2.
     */
    private var updateAllMsgJob: Job? = null

    /**
     * opType 2 is debounced: each call cancels the pending job and waits another 400 ms. Updates
     * at 0, 100 and 250 ms lead to a single reload at about 650 ms. Other op types reload at once
     * on Main.
     */
    private fun refreshAllMsg(@IMSDK.OpType opType: Int) {
        if (opType == 2) {
            updateAllMsgJob?.cancel()
            Log.d(TAG, "refreshAllMsg: scheduling delayed update for opType=$opType")
            updateAllMsgJob = lifecycleScope.launch(Dispatchers.Unconfined) {
                delay(400L)
                withContext(Dispatchers.Main) {
                    reloadMessages(opType, "refreshAllMsg")
                }
            }
            updateAllMsgJob?.start()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                reloadMessages(opType, "refreshAllMsg")
            }
        }
    }

    /**
     * Needs an attached context and a created binding.
     */
    private fun notice(message: String) {
        Notice.show(requireContext(), binding.root, message)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning no view leaves binding uninitialised. Several methods guard against that case.
        if (feedId.isEmpty()) return null

        val view = inflater.inflate(R.layout.fragment_chat, container, false)
        binding = FragmentChatBinding.bind(view)
        return view
    }

    /**
     * Order matters. initListView attaches the adapter and scroll listeners before anything
     * reloads. The empty setupPinMessages call hides the header and clears the top padding until
     * pins arrive. The background task then sets localFeed and currentUserId before its finally_
     * block calls reloadMessages. reloadMessages starts the first load only when localFeed is set.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListView()
        initJumpButtons()
        setupPinMessages()
        refreshBottomBackground()
        showPlugin(textInputPlugin)

        // start listen keyboard height change
        startListenKeyboard()
        binding.flOthers.viewTreeObserver.addOnGlobalLayoutListener(flOtherGlobalLayoutListener)
        initAtFeature()

        lifecycleScope.newTask {
            Log.d(TAG, "onViewCreated: calling selectFeed for $feedId")
            val feed = TypeX.selectFeed(feedId, "ChatFragment.onViewCreated")
            Log.d(TAG, "onViewCreated: selectFeed done for $feedId")
            localFeed = feed
            msgViewModel.feed = feed
            currentUserId = TypeX.getMe()?.id ?: ""
            val pinJson = TypeX.getPinMessages(feedId)
            val messages = GsonUtil.fromListJson(pinJson ?: "[]", FeedMessage::class.java)
            withContext(Dispatchers.Main) {
                setupPinMessages(messages ?: listOf())
            }
        }.finally_ {
            reloadMessages(2, "onViewCreated")
        }
    }

    private fun initJumpButtons() {
        binding.clJumpLatest.setOnClickListener {
            // Reloads at the newest message and marks the whole feed read.
            msgViewModel.reloadMessages(feedId, MessageScrollAction.ToLatest, "jumpLatest")
            msgViewModel.readAllMessages(feedId)
        }
        binding.clJumpAt.setOnClickListener {
            val atIds = localFeed?.afMessageIds ?: emptyList()
            // Pick the first @ message, in list order, that is not read locally yet
            val targetId = atIds.firstOrNull { !localReadAtIds.contains(it) }
            Log.d(TAG, "clJumpAt click: atIds=$atIds, localReadAtIds=$localReadAtIds, targetId=$targetId")
            if (!targetId.isNullOrEmpty()) {
                // The target is marked before the jump, so repeated taps walk through the @
                // messages in list order. With ids [a, b, c] and a already read, this tap goes to
                // b and the next goes to c.
                if (localReadAtIds.add(targetId)) {
                    updateJumpButtons()
                }
                jumpToMessage(targetId)
            }
        }
    }

    /**
     * Hides both buttons while the list is empty. The unread badge is made of two parts. The first
     * is the feed's unread count beyond the loaded unread ids. The second is the loaded unread ids
     * not yet read locally. With a count of 30, 5 loaded ids and 2 of those read, it shows 25 + 3
     * = 28. Above 99 it shows "99+". The latest button hides once the last row is visible.
     */
    internal fun updateJumpButtons() {
        if (!::binding.isInitialized) return
        if (chatAdapter.itemCount == 0) {
            binding.clJumpLatest.isVisible = false
            binding.clJumpAt.isVisible = false
            return
        }

        val unreadCount = localFeed?.unreadCount ?: 0
        val unreadIds = localFeed?.unreadMessageIds ?: emptyList()
        val atIds = localFeed?.afMessageIds ?: emptyList()

        // Calculate remaining unread:
        // unreadCount is the total count unread messages based on feed info.
        // Some unread ones might be loaded in unreadMessageIds, some may not.
        val preloadedUnreadOnes = unreadIds.size
        val nonPreloadedUnread = max(0, unreadCount - preloadedUnreadOnes)

        // If some loaded ones are marked read locally, we subtract them.
        val localReadCount = unreadIds.count { localReadUnreadIds.contains(it) }
        val totalRemainingUnread = nonPreloadedUnread + (preloadedUnreadOnes - localReadCount)

        val remainingAt = atIds.count { !localReadAtIds.contains(it) }

        val layoutManager = binding.rvMsgList.layoutManager as LinearLayoutManager
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()

        val isAtLatest = chatAdapter.itemCount > 0 && lastVisiblePos >= chatAdapter.itemCount - 1
        if (isAtLatest) {
            binding.clJumpLatest.isVisible = false
        } else {
            binding.clJumpLatest.isVisible = true
            if (totalRemainingUnread > 0) {
                binding.tvUnreadCount.text =
                    if (totalRemainingUnread > 99) "99+" else totalRemainingUnread.toString()
                binding.tvUnreadCount.isVisible = true
            } else {
                binding.tvUnreadCount.isVisible = false
            }
        }

        if (remainingAt > 0) {
            binding.clJumpAt.isVisible = true
            binding.tvAtCount.text = remainingAt.toString()
        } else {
            binding.clJumpAt.isVisible = false
        }
    }

    /**
     * Only chat types 2 and 4 react to @. A cached member list is filtered at once. Otherwise
     * initAtFeatureChatters runs in a lifecycle task.
     */
    private fun initAtFeature() {
        textInputPlugin.onAtTriggered = setOnAtTriggered@{ searchKey ->
            if (_chatType != 2 && _chatType != 4) return@setOnAtTriggered

            val cached = cachedChatters
            if (cached != null) {
                filterAndShowChatters(searchKey, cached)
            } else {
                lifecycleScope.newTask {
                    initAtFeatureChatters(this@ChatFragment, searchKey)
                }
            }
        }
        textInputPlugin.onAtDismissed = {
            cachedChatters = null
            chatterPopup?.dismiss()
        }
    }

    /**
     * Keeps members whose name starts with the prefix, ignoring case. An empty prefix keeps
     * everyone, and a null name never matches a non-empty prefix. Admins and owners also get an
     * "All" entry with id "all" at the top, but only when some member matched. No match closes the
     * popup.
     */
    internal fun filterAndShowChatters(prefix: String, chatters: List<Chatter>) {
        val filtered =
            if (prefix.isEmpty()) chatters else chatters.filter {
                it.name?.startsWith(prefix, ignoreCase = true) == true
            }
        if (filtered.isNotEmpty()) {
            val finalFilterList = mutableListOf<Chatter>()
            if (isAdminOrOwner()) {
                finalFilterList.add(
                    Chatter(
                        name = "All",
                        id = "all",
                    )
                )
            }
            finalFilterList.addAll(filtered)
            showChatterList(finalFilterList)
        } else {
            chatterPopup?.dismiss()
        }
    }

    /**
     * Each call replaces the previous popup. Its height is min(count, 4) × 40dp, so 6 members give
     * 160dp with scrolling. The offset -size - flOthers.height places it directly above the input
     * panel. It is created non-focusable, so the text field keeps focus.
     */
    private fun showChatterList(chatters: List<Chatter>) {
        chatterPopup?.dismiss()
        val ctx = requireContext()
        val rv = androidx.recyclerview.widget.RecyclerView(ctx).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(ctx)
            adapter = ChatterListAdapter(chatters) { chatter ->
                textInputPlugin.insertAt(chatter.name ?: "", chatter.id ?: "")
                // Picking a member inserts the mention into the input and closes the popup.
                chatterPopup?.dismiss()
            }
            setBackgroundColor(Color.TRANSPARENT)
        }

        val size = SizeUtils.dp2Px(ctx, minOf(chatters.size, 4) * 40)
        val blurView = eightbitlab.com.blurview.BlurView(ctx).apply {
            layoutParams = android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                size
            )
        }

        requireActivity().window.decorView.let { decorView ->
            val rootView = decorView.findViewById<android.view.ViewGroup>(android.R.id.content)
            val windowBackground = decorView.background
            blurView.setupWith(rootView, eightbitlab.com.blurview.RenderScriptBlur(ctx))
                .setFrameClearDrawable(windowBackground)
                .setBlurRadius(24f)
                .setBlurAutoUpdate(true)
                .setOverlayColor(ContextCompat.getColor(ctx, R.color.blur_overlay_pin))
        }

        blurView.addView(rv)

        chatterPopup = android.widget.PopupWindow(
            blurView,
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            size,
            false
        ).apply {
            isOutsideTouchable = true
            elevation = 0f
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(Color.TRANSPARENT))
        }
        chatterPopup?.showAsDropDown(binding.flOthers, 0, -size - binding.flOthers.height)
    }

    /**
     * Becomes the event sender while resumed. onPause clears it only if it is still this fragment,
     * so a fragment that took over stays registered.
     */
    override fun onResume() {
        super.onResume()
        TypeX.eventSender = this
        currentPlugin?.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (TypeX.eventSender == this) TypeX.eventSender = null
        currentPlugin?.onPause()
        lifeRegistry.currentState = Lifecycle.State.STARTED
    }

    /**
     * Allows at most one initial load per view. onDestroyView resets it.
     */
    private var hasRequestedInitialLoad = false

    /**
     * With an empty adapter and opType other than 0 or 1, it does the first load only once and
     * only when localFeed is known. If there are unreads it jumps to the first unread id,
     * otherwise it loads from Init. Every other case picks the scroll action: opType 0 scrolls to
     * the latest message, opType 1 scrolls only when the user is at the bottom and not scrolling,
     * and other op types reload without scrolling.
     */
    internal fun reloadMessages(@IMSDK.OpType opType: Int, source: String = "unknown") {
        val itemCountBefore = chatAdapter.itemCount
        val feedInfo = localFeed
        Log.i(TAG, "reloadMessages: source=$source, opType=$opType, adapterCount=$itemCountBefore, localFeed=${feedInfo?.id}")
        // If it's initialization and adapter is empty, we use hasRequestedInitialLoad to avoid multiple init calls
        if (chatAdapter.isEmpty() && opType != 0 && opType != 1 && feedInfo != null && !hasRequestedInitialLoad) {
            val localUnreadCount = feedInfo.unreadCount
            val firstUnreadId = feedInfo.unreadMessageIds?.firstOrNull()
            hasRequestedInitialLoad = true
            if (localUnreadCount > 0) {
                // Precise unread jump
                Log.i(TAG, "reloadMessages: jumping to first unread. count=$localUnreadCount, id=$firstUnreadId")
                msgViewModel.jumpToMessage(feedId, firstUnreadId, null, false, true, localUnreadCount)
            } else {
                // Initialize and jump to latest
                Log.i(TAG, "reloadMessages: initial load (RefreshAll)")
                msgViewModel.reloadMessages(feedId, MessageScrollAction.Init, source)
            }
            return
        } else if (chatAdapter.isEmpty() && opType != 0 && opType != 1) {
            // Adapter is empty, but we are not ready or already requested
            Log.d(TAG, "reloadMessages: skipping init load. localFeed=$feedInfo, hasRequestedInitialLoad=$hasRequestedInitialLoad")
            return
        }

        // Check if user is currently at the bottom before reloading
        val layoutManager = binding.rvMsgList.layoutManager as LinearLayoutManager
        // findLastVisibleItemPosition gives -1 when nothing is laid out. Clamping both values to 0
        // makes an empty list count as at the bottom.
        val lastVisiblePos = max(0, layoutManager.findLastVisibleItemPosition())
        val lastItemPos = max(0, chatAdapter.itemCount - 1)

        Log.d(TAG, "reloadMessages: lastVisible=$lastVisiblePos, lastItem=$lastItemPos")

        // Full refresh always jumps to latest; new messages only when the user is at the bottom
        val action = when (opType) {
            0 -> MessageScrollAction.ToLatest
            1 -> {
                // With 20 rows, a last visible position of 19 counts as at the bottom, while 15
                // leaves the view where the user is reading.
                if (lastVisiblePos >= lastItemPos) {
                    if (isScrolling) {
                        Log.i(TAG, "reloadMessages: New message received while scrolling at bottom, deferring scroll")
                        pendingNewMessageScroll = true
                        null
                    } else {
                        MessageScrollAction.ToLatest
                    }
                } else {
                    Log.i(TAG, "reloadMessages: User is not at the very bottom ($lastVisiblePos < $lastItemPos), do not auto-scroll")
                    null
                }
            }

            else -> null
        }
        msgViewModel.reloadMessages(feedId, action, source)
    }

    /**
     * Each collector runs while the fragment is at least CREATED and is cancelled when it is
     * destroyed.
     */
    private fun listen() {
        if (feedId.isEmpty()) return
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                listenUpdates()
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                observeImEvents()
            }
        }
    }

    /**
     * Does nothing when the fragment was not attached to an Activity. The provider start is posted
     * to the root view's message queue, so it runs after the current pass.
     */
    private fun startListenKeyboard() {
        if (::keyboardHeightProvider.isInitialized) {
            keyboardHeightProvider.setKeyboardHeightObserver(this@ChatFragment)
            binding.root.post { keyboardHeightProvider.start() }
        }
    }

    override fun onItemChildClick(child: View, item: Msg, position: Int) {
        // Any tap on a message closes the keyboard and the plugin panel first.
        hideKeyboard()
        currentPlugin?.hidePlugin()
        when (child.id) {
            R.id.im_msg_wrapper_body -> {
                onMsgBodyClick(child, item, position)
            }

            R.id.im_msg_wrapper_warning -> {
                resendMsg(item)
            }

            R.id.im_msg_body_reference -> {
                onMsgReferenceClick(child, item, position)
            }
        }
    }

    /**
     * Images open a preview only when a cached URL exists. Voice messages play through
     * voiceManager. Custom messages are passed on only when isSupportCustom is true.
     */
    private fun onMsgBodyClick(child: View, item: Msg, position: Int) {
        when (val msg = item.message.msg) {
            is TextMessage -> {
                // do nothing
            }

            is ImageMessage -> {
                val cacheUrl = item.cacheUrl
                if (cacheUrl.isNullOrEmpty()) {
                    Log.w(TAG, "Image cacheUrl is null")
                } else {
                    PreviewActivity.open(requireActivity(), cacheUrl, child)
                }
            }

            is VoiceMessage -> {
                voiceManager.play(item)
            }

            is ContactMessage -> {}
            is CustomMessage -> {
                if (item.isSupportCustom) {
                    handleCustomMessage(item.message.customBaseBean, item.message.id)
                }
            }
        }
    }

    private fun handleCustomMessage(bean: CustomBaseMessage?, msgId: String?) {
        if (bean == null) return
        Log.d(TAG, "Handling custom message: ${bean.customType}, cwalletId: $cwalletId, dataJson: ${bean.data}")

        sendIMEvent(bean.customType, cwalletId, bean.data, msgId)
    }

    /**
     * A null msgId is sent as "". The data value can be null, hence the unchecked cast to a
     * non-null value map.
     */
    private fun sendIMEvent(customType: Int, cwalletId: String, dataJson: String?, msgId: String?) {
        val event = mapOf(
            "customType" to customType,
            "receiveUserAvatar" to receiveUserAvatar,
            "receiverUserName" to receiverName,
            "feedId" to feedId,
            "cwalletId" to cwalletId,
            "data" to dataJson,
            "msgId" to (msgId ?: "")
        )
        @Suppress("UNCHECKED_CAST")
        sendEvent(RNEventName.ON_IM_EVENT.eventName, event as Map<String, Any>)
    }

    /**
     * Jumps to the quoted message by id, with its position as a hint for loading it if it is not
     * in the adapter.
     */
    private fun onMsgReferenceClick(child: View, item: Msg, position: Int) {
        (item.message.replyMessage)?.let {
            jumpToMessage(it.id, it.position)
        }
    }

    /**
     * Message type 9 and children other than the body or quote return false, so no menu opens and
     * the press is not consumed. The feed is selected again before building the menu, so the admin
     * check sees current roles. The method returns true at once, while the menu opens later on
     * Main.
     */
    override fun onItemChildLongClick(child: View, item: Msg, position: Int): Boolean {
        // Message types that have no context menu
        val noLongMsgTypes = listOf<Int>(9)

        if (noLongMsgTypes.contains(item.message.messageTypeId)) return false
        if (child.id != R.id.im_msg_wrapper_body && child.id != R.id.im_msg_body_reference) return false
        // Anchor the menu on the whole message body when the quoted part is pressed
        val anchorView = if (child.id == R.id.im_msg_body_reference) {
            // Walks up the parents to the enclosing body wrapper, and keeps the pressed view if
            // there is none.
            var parent = child.parent
            var bodyWrapper: View? = null
            while (parent != null) {
                if (parent is View && parent.id == R.id.im_msg_wrapper_body) {
                    bodyWrapper = parent
                    break
                }
                parent = parent.parent
            }
            bodyWrapper ?: child
        } else {
            child
        }

        lifecycleScope.newTask {
            localFeed = TypeX.selectFeed(feedId, "ChatFragment.onItemChildLongClick")
            val isCanDelete = isAdminOrOwner()
            val isGroup = chatType == 2
            withContext(Dispatchers.Main) {
                ChatFragmentItemLongClick(this@ChatFragment, item, isGroup, isCanDelete, anchorView)()
            }
        }
        return true
    }

    /**
     * For each visible row from another user, it sends that message's stored position to the view
     * model, not its adapter index, and records its id locally. Visible @ messages are also
     * recorded. The jump buttons update only when a local set grew. When the last row is visible,
     * the whole feed is marked read. If rows 3 to 7 are visible and 4 and 6 are the user's own,
     * the positions of 3, 5 and 7 are sent.
     */
    internal fun checkVisibleAndMarkRead() {
        Log.d(TAG, "checkVisibleAndMarkRead called. isInitialized=${::binding.isInitialized}, isEmpty=${if (::binding.isInitialized) chatAdapter.isEmpty().toString() else "N/A"}")
        if (!::binding.isInitialized || chatAdapter.isEmpty()) {
            return
        }

        val layoutManager = binding.rvMsgList.layoutManager as LinearLayoutManager
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
        Log.d(TAG, "checkVisibleAndMarkRead: firstVisible=$firstVisiblePos, lastVisible=$lastVisiblePos, adapterCount=${chatAdapter.itemCount}")

        if (firstVisiblePos == RecyclerView.NO_POSITION || lastVisiblePos == RecyclerView.NO_POSITION) {
            return
        }

        val msgPositions2Read = mutableListOf<Int>()
        var isAnyChange = false
        for (i in firstVisiblePos..lastVisiblePos) {
            if (i < 0 || i >= chatAdapter.itemCount) continue
            val msg = chatAdapter.get(i)
            val messageId = msg.message.id
            Log.v(TAG, "checkVisibleAndMarkRead: checking item $i, id=$messageId, isSelf=${msg.isSelf}, isRead=${msg.message.isRead}, isSeparator=${msg.isSeparator}")
            if (!msg.isSelf) {
                val pos = msg.message.position
                Log.d(TAG, "checkVisibleAndMarkRead: found unread msg at index $i, id=$messageId")
                msgPositions2Read.add(pos)
                if (localReadUnreadIds.add(messageId)) {
                    isAnyChange = true
                }
            }
            // also check at message
            val afMessageIds = localFeed?.afMessageIds
            if (afMessageIds != null && afMessageIds.contains(messageId)) {
                if (localReadAtIds.add(messageId)) {
                    isAnyChange = true
                }
            }
        }

        Log.d(TAG, "checkVisibleAndMarkRead: msgPositions2Read size=${msgPositions2Read.size}, localStateChanged=$isAnyChange")

        if (isAnyChange) {
            updateJumpButtons()
        }

        if (msgPositions2Read.isNotEmpty()) {
            Log.d(TAG, "checkVisibleAndMarkRead: marking positions as read: $msgPositions2Read")
            msgViewModel.readMessages(feedId, msgPositions2Read)
        }

        // Additional logic: if we reached the bottom, mark all as read
        if (lastVisiblePos >= chatAdapter.itemCount - 1) {
            Log.d(TAG, "checkVisibleAndMarkRead: reached bottom, marking all as read")
            msgViewModel.readAllMessages(feedId)
        }
    }

    /**
     * The refresh layout only bounces on over-scroll, at half drag rate. The list keeps 16dp sides
     * and a 12dp bottom with clipping off, so content scrolls under the padding. The touch
     * listener returns false, so the list still scrolls after the keyboard and plugin are hidden.
     */
    private fun initListView() {
        binding.srlChat.apply {
            setEnablePureScrollMode(true)
            setEnableOverScrollBounce(true)
            setEnableOverScrollDrag(true)
            setDragRate(0.5f)
        }

        binding.rvMsgList.apply {
            layoutManager = MLinearLayoutManager(requireContext())
            itemAnimator = MsgItemAnimator()
            context.run {
                val hPadding = SizeUtils.dp2Px(this, 16)
                val bottomPadding = SizeUtils.dp2Px(this, 12)
                setPadding(hPadding, 0, hPadding, bottomPadding)
            }
            clipToPadding = false
            clipChildren = false
            addItemDecoration(DynamicItemSpaceDecoration(requireContext()))
            adapter = chatAdapter
            setOnTouchListener { _, _ ->
                hideKeyboard()
                currentPlugin?.hidePlugin()
                false
            }
            setOnClickListener {
                hideKeyboard()
                currentPlugin?.hidePlugin()
            }
        }

        binding.rvMsgList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Sets the flag used by reloadMessages to defer auto-scrolling during a gesture or
                // fling.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pendingNewMessageScroll) {
                        Log.d(TAG, "Scroll became IDLE, executing deferred scroll to latest")
                        pendingNewMessageScroll = false
                        msgViewModel.reloadMessages(
                            feedId,
                            MessageScrollAction.ToLatest,
                            "scrollIdleDeferred"
                        )
                    }
                    // Mark visible messages as read when scroll stops
                    if (chatAdapter.isNotEmpty()) {
                        checkVisibleAndMarkRead()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (chatAdapter.isEmpty()) return

                updateJumpButtons()

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                // Scrolling up with fewer than 10 items above the viewport loads older messages.
                // Scrolling down with fewer than 10 below loads newer ones: with 50 items and the
                // last visible at 42, 8 remain and loading starts; while a page is queued the view
                // model queues no other.
                if (dy < 0) {
                    val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisiblePos < 10) { // Trigger preload when fewer than 10 items are above
                        Log.d(
                            TAG,
                            "Scroll: triggering preload (firstVisible=$firstVisiblePos)"
                        )
                        msgViewModel.loadMore(feedId)
                    }
                } else if (dy > 0) {
                    val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
                    if (chatAdapter.itemCount - lastVisiblePos < 10) {
                        Log.d(
                            TAG,
                            "Scroll: triggering loadNewer (lastVisible=$lastVisiblePos)"
                        )
                        msgViewModel.loadNewer(feedId)
                    }
                }
            }
        })
    }

    /**
     * The adapter is a field that outlives the view, so it is emptied and detached here. The
     * initial-load flag is reset so a new view loads again. The layout and keyboard listeners are
     * removed.
     */
    override fun onDestroyView() {
        if (!::binding.isInitialized) {
            super.onDestroyView()
            return
        }
        binding.rvMsgList.stopScroll()
        chatAdapter.reset(listOf())
        binding.rvMsgList.removeAllViews()
        binding.rvMsgList.adapter = null
        hasRequestedInitialLoad = false
        binding.flOthers.viewTreeObserver.removeOnGlobalLayoutListener(flOtherGlobalLayoutListener)
        keyboardHeightProvider.setKeyboardHeightObserver(null)
        super.onDestroyView()
    }

    /**
     * currentPlugin.let rather than ?.let, so a null plugin also takes the branch with a null
     * token.
     */
    override fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        currentPlugin.let {
            if (it is TextInputPlugin) {
                imm.hideSoftInputFromWindow(it.getWindowToken(), 0)
            } else {
                imm.hideSoftInputFromWindow(null, 0)
            }
        }
    }

    /**
     * Returns false without sending when the group's sendMessagePermission is 1 and the user is
     * neither admin nor owner. Otherwise it starts the send in a task and returns true at once, so
     * true means the send was started, not delivered.
     */
    override fun sendMessage(params: SendMessageParams): Boolean {
        // Only admins may send when the group restricts sending
        localFeed?.groupChat?.let { group ->
            if (group.sendMessagePermission == 1 && !isAdminOrOwner()) {
                sendEvent(RNEventName.RN_SHOW_TIP_MSG.eventName, "Only admins can send messages")
                return false
            }
        }

        lifecycleScope.newTask {
            val res = ChatFragmentSendMessageAction(params)()
            Log.d(TAG, "send result: $res")
        }
        return true
    }

    override fun sendEvent(name: String, data: String?) {
        // do nothing
    }

    override fun sendEvent(name: String, params: Map<String, Any>?) {
        // do nothing
    }

    override fun onStartRecordVoice() {
        voiceManager.stop()
    }

    /**
     * Ignores an empty id or the current one. The new id is written to the arguments too, and
     * FeedIdUpdate runs before reloadMessages(2).
     */
    override fun updateFeedId(feedId: String) {
        if (feedId.isEmpty() || feedId == _feedId) {
            Log.d(TAG, "feedId is null or feedId is equal to last feedId")
            return
        }

        Log.d(TAG, "update feedId: $feedId")
        _feedId = feedId
        arguments?.putString("id", feedId)
        lifecycleScope.newTask {
            FeedIdUpdate(feedId, this@ChatFragment).run()
        }.finally_ {
            reloadMessages(2, "updateFeedId")
        }
    }

    /**
     * Only an explicit false resends, so a null isSendSuccessful does nothing. A key such as
     * "abc_42" is resent once, and later taps on the same message are ignored.
     */
    private fun resendMsg(params: Msg) {
        if (params.isSendSuccessful == false) {
            val message = params.message
            val key = "${message.getClientMsgId()}_${message.uiTimestamp}"
            if (resendCache.add(key)) {
                msgViewModel.resendMessage(params)
            }
        }
    }

    /**
     * The keyboard is hidden even when the plugin is already shown. Showing the same plugin again
     * does not rebuild its view.
     */
    private fun showPlugin(plugin: Plugin, shouldHideKeyboard: Boolean = true) {
        if (shouldHideKeyboard) {
            hideKeyboard()
        }
        if (currentPlugin == plugin) return
        currentPlugin = plugin
        binding.flOthers.removeAllViews()
        binding.flOthers.addView(plugin.onCreateView(layoutInflater, binding.flOthers))
    }

    /**
     * Posted so that the scroll runs after pending adapter updates have been laid out.
     */
    private fun scroll2Index(position: Int, smoothScroll: Boolean = true) {
        binding.rvMsgList.post {
            if (smoothScroll) {
                binding.rvMsgList.smoothScrollToPosition(position)
            } else {
                binding.rvMsgList.scrollToPosition(position)
            }
        }
    }

    /**
     * Reply and Edit share one banner, so each clears the other mode first. Copy and Edit handle
     * only message types 0 and 8, and Download handles only types 1 and 4. Delete passes a flag
     * that is true only for message type 13 with custom type 2.
     */
    fun onMessageAction(msg: Msg, action: MsgContextMenuDialog.MenuAction) {
        when (action) {
            is MsgContextMenuDialog.MenuAction.Emoji -> {
                updateMessageReaction(msg, action.emoji)
            }

            MsgContextMenuDialog.MenuAction.Pin -> {
                PinMsgDialog(requireContext()) { isNeedLong ->
                    lifecycleScope.newTask {
                        ChatFragmentPinMessageAction(this@ChatFragment, msg, isNeedLong)()
                    }
                }.show()
            }

            MsgContextMenuDialog.MenuAction.Unpin -> {
                UnpinMsgDialog(requireContext()) {
                    lifecycleScope.newTask {
                        ChatFragmentUnpinMessageAction(this@ChatFragment, msg)()
                    }
                }.show()
            }

            MsgContextMenuDialog.MenuAction.Replay -> {
                clearEditMsg()
                ensureReplyView()
                _replayMsg = msg
                replyRefView?.setup(msg)
                replyRefView?.setOnCloseClickListener {
                    clearReplyMsg()
                }
            }

            MsgContextMenuDialog.MenuAction.Copy -> {
                val msgTypeId = msg.message.messageTypeId
                if (msgTypeId == 0 || msgTypeId == 8) {
                    val htmlText = when (val msgInner = msg.message.msg) {
                        is RichTextMessage -> msgInner.text
                        is TextMessage -> msgInner.text
                        else -> ""
                    }
                    // The clip holds the HTML with @ prefixes ensured, and a plain-text fallback
                    // with the tags stripped.
                    val plainText = com.caltenix.ui.utils.MentionUtils.stripHtml(htmlText)

                    if (!htmlText.isNullOrEmpty()) {
                        val textWithAtPrefix =
                            com.caltenix.ui.utils.MentionUtils.ensureAtPrefixInHtml(
                                htmlText
                            )
                        val clipboard = requireContext().getSystemService(
                            Context.CLIPBOARD_SERVICE
                        ) as ClipboardManager

                        // Set with HTML and plain text fallback
                        val clip = ClipData.newHtmlText(
                            "cc",
                            plainText,
                            textWithAtPrefix
                        )
                        clipboard.setPrimaryClip(clip)
                        notice("Copied")
                    }
                }
            }

            MsgContextMenuDialog.MenuAction.Edit -> {
                val msgTypeId = msg.message.messageTypeId
                if (msgTypeId != 0 && msgTypeId != 8) return
                clearReplyMsg()
                _editMsg = msg
                ensureReplyView()
                replyRefView?.setup(msg, isEdit = true)
                replyRefView?.setOnCloseClickListener {
                    clearEditMsg()
                }
                // Type 8 is read as rich text and turned into spannable mentions. Other types are
                // read as plain text, and an empty body becomes "".
                val text: CharSequence = if (msgTypeId == 8) {
                    val htmlText = (msg.message.msg as? RichTextMessage)?.text
                    if (!htmlText.isNullOrEmpty()) {
                        com.caltenix.ui.utils.MentionUtils.parseMentionTextToSpannable(
                            htmlText
                        )
                    } else {
                        ""
                    }
                } else {
                    (msg.message.msg as? TextMessage)?.text ?: ""
                }
                textInputPlugin.setInputText(text)
            }

            MsgContextMenuDialog.MenuAction.Download -> {
                val msgTypeId = msg.message.messageTypeId
                if (msgTypeId != 1 && msgTypeId != 4) return
                lifecycleScope.newTask {
                    ChatFragmentDownloadChatFileAction(msg)()
                }.then {
                    Log.d(TAG, "download res: $it")
                    // Shows the saved path only when the action returns a non-empty one.
                    if (!it.isNullOrEmpty()) {
                        notice("Save at $it")
                    }
                }
            }

            MsgContextMenuDialog.MenuAction.Select, MsgContextMenuDialog.MenuAction.Forward -> {}

            MsgContextMenuDialog.MenuAction.Delete -> {
                val isGroupKeyDestruction =
                    msg.message.messageTypeId == 13 &&
                        msg.message.customBaseBean?.customType == 2
                DeleteMsgDialog(
                    requireContext(),
                    localFeed?.name ?: "Peer",
                    isGroupKeyDestruction
                ) {
                    lifecycleScope.newTask {
                        ChatFragmentRemoveMessageAction(msg, it)()
                    }
                }.show()
            }
        }
    }

    /**
     * Created once and kept. Full-width constraints place it directly above flOthers.
     */
    private fun ensureReplyView() {
        if (replyRefView == null) {
            replyRefView = ReplyRefView(requireContext()).apply {
                layoutParams = ConstraintLayout.LayoutParams(
                    0,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = binding.flOthers.id
                }
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.surface_surf_isleongrey
                    )
                )
            }
            binding.root.addView(replyRefView)
        }
    }

    private fun updateMessageReaction(msg: Msg, emoji: String) {
        lifecycleScope.newTask {
            MessageReactionUpdate(msg, this@ChatFragment, emoji).run()
        }
    }

    /**
     * Goes through sendEvent like the other outgoing events.
     */
    internal fun openUserPage(contactsId: String) {
        sendEvent("openUserPage", mapOf("contactsId" to contactsId))
    }

    /**
     * A message already in the adapter is scrolled to without animation. After 200 ms it is
     * highlighted, and if it is the last row the feed is marked read. Otherwise the view model
     * loads around the target id, using the position as a hint.
     */
    internal fun jumpToMessage(target: String?, targetMsgPos: Int? = null) {
        val index = chatAdapter.indexOf { it.message.id == target }
        Log.d(TAG, "jumpToMessage: feedId=$feedId, target=$target, foundInAdapter=${index > -1}")

        if (index > -1) {
            scroll2Index(index, false)
            // Highlight once the scroll has settled
            binding.rvMsgList.postDelayed({
                binding.rvMsgList.findViewHolderForAdapterPosition(index)?.itemView?.let {
                    animateHighlight(it)
                }
                // If it's the latest, mark as read
                if (index == chatAdapter.itemCount - 1) {
                    msgViewModel.readAllMessages(feedId)
                }
            }, 200)
        } else {
            Log.d(TAG, "jumpToMessage: not found in adapter, calling viewModel.jumpToMessage with pos=$targetMsgPos")
            msgViewModel.jumpToMessage(feedId, target, targetMsgPos)
        }
    }

    /**
     * A running highlight on the same view is stored in its tag and cancelled first. The animation
     * makes 4 passes of 400 ms: transparent to highlight, back, and again. It lasts 1.6 s and ends
     * transparent. Both end and cancel reset the background and the tag.
     */
    internal fun animateHighlight(view: View) {
        val contentView = view.findViewById<View>(R.id.im_msg_highlight_view) ?: view
        val oldAnimator = contentView.getTag(R.id.im_msg_highlight_view) as? Animator
        oldAnimator?.cancel()

        val highlightColor = ContextCompat.getColor(requireContext(), R.color.msg_highlight_color)
        val transparentColor = Color.TRANSPARENT

        val animator = ObjectAnimator.ofObject(
            contentView,
            "backgroundColor",
            ArgbEvaluator(),
            transparentColor,
            highlightColor
        ).apply {
            duration = 400
            repeatCount = 3 // 4 passes in total, alternating direction
            repeatMode = ValueAnimator.REVERSE
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    contentView.setBackgroundColor(Color.TRANSPARENT)
                    contentView.setTag(R.id.im_msg_highlight_view, null)
                }

                override fun onAnimationCancel(animation: Animator) {
                    contentView.setBackgroundColor(Color.TRANSPARENT)
                    contentView.setTag(R.id.im_msg_highlight_view, null)
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
        }

        contentView.setTag(R.id.im_msg_highlight_view, animator)
        animator.start()
    }

    /**
     * Only the top offset varies, and the bottom is always 0. Row 0 gets the 12dp gap. A row gets
     * 12dp when a time title shows, when it switches between system and user rows, or when the
     * sender changes. Otherwise it gets 4dp, so two messages in a row from user A get 4dp and A
     * then B gets 12dp.
     */
    inner class DynamicItemSpaceDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val gapSmall = SizeUtils.dp2Px(context, 4)
        private val gapLarge = SizeUtils.dp2Px(context, 12)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val pos = parent.getChildAdapterPosition(view)
            if (pos == RecyclerView.NO_POSITION || pos >= chatAdapter.itemCount) return

            // No bottom gap, spacing is applied on top only
            outRect.bottom = 0
            if (pos == 0) {
                outRect.top = gapLarge
            } else {
                val currentMsg = chatAdapter.getItem(pos) ?: return
                val prevMsg = chatAdapter.getItem(pos - 1) ?: return

                outRect.top = if (shouldApplyLargeGap(currentMsg, prevMsg)) gapLarge else gapSmall
            }
        }

        private fun shouldApplyLargeGap(curr: Msg, prev: Msg): Boolean {
            // 1. Time title shown
            if (curr.showTimeTitle) return true

            // 2. System messages are isolated
            val currIsSys = isSystemMsg(curr)
            val prevIsSys = isSystemMsg(prev)
            if (currIsSys != prevIsSys) return true
            // Two system rows in a row get the small gap.
            if (currIsSys) return false

            // 3. User switch
            return curr.message.senderId != prev.message.senderId
        }

        /**
         * A row counts as a system row when its message kind is not 0 or it is a header, separator
         * or date row.
         */
        private fun isSystemMsg(msg: Msg): Boolean {
            return msg.message.messageKindId != 0 || msg.isE2EHeader || msg.isGroupCreatedHeader || msg.isSeparator || msg.isDate
        }
    }

    /**
     * Keeps the bottom of the list in place when the panel below changes height. 120 px growing to
     * 420 px scrolls the list by 300 px. The first measurement is only recorded.
     */
    private val flOtherGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (context == null) return@OnGlobalLayoutListener
        val currentHeight = binding.flOthers.height
        if (currentHeight != flOtherLastHeight) {
            if (flOtherLastHeight != 0) {
                val dy = currentHeight - flOtherLastHeight
                binding.rvMsgList.scrollBy(0, dy)
            }
            flOtherLastHeight = currentHeight
        }
    }
    private var flOtherLastHeight = 0

    /**
     * Drops events for other feeds. Op types 0, 1 and 2 go to refreshAllMsg. Type 4 updates one
     * position when a valid one is given and reloads otherwise. Types 5, 6 and 7 update the given
     * position with the status, reactions or image payload. Other op types are ignored.
     */
    internal val imEventListener: IMEventListener = object : IMEventListenerAdapter() {
        override fun onFeedUpdate(feedId: String, @IMSDK.OpType opType: Int, position: Int?) {
            if (this@ChatFragment.feedId != feedId) return
            Log.d(TAG, "onFeedUpdate: feedId=$feedId, opType=$opType, position=$position")
            when (opType) {
                0, 1, 2 -> refreshAllMsg(opType)
                4 -> {
                    if (position != null && position > -1) {
                        msgViewModel.onFeedUpdate(feedId, position, null)
                    } else {
                        refreshAllMsg(opType)
                    }
                }

                5 -> msgViewModel.onFeedUpdate(feedId, position!!, MsgViewHolder.PAYLOAD_MSG_STATUS)
                6 -> msgViewModel.onFeedUpdate(feedId, position!!, MsgViewHolder.PAYLOAD_MSG_REACTIONS)
                7 -> msgViewModel.onFeedUpdate(feedId, position!!, MsgViewHolder.PAYLOAD_MSG_IMAGE)
            }
        }

        // Progress arrives as 0 to 100 and is stored as a ratio, so 37.5 becomes 0.375. It is
        // saved on the message for later binds, and a visible row's progress view is updated
        // directly.
        override fun onMessageUploadProgress(feedId: String, messageId: String, progress: Double) {
            if (this@ChatFragment.feedId != feedId) return
            val index = chatAdapter.indexOf { it.message.id == messageId }
            if (index > -1) {
                val progressRatio = (progress / 100.0).toFloat()
                chatAdapter.get(index).message.uploadProgress = progressRatio
                binding.rvMsgList.post {
                    binding.rvMsgList.findViewHolderForAdapterPosition(index)?.itemView
                        ?.findViewById<UploadProgressView>(R.id.im_msg_body_upload_progress)
                        ?.progress = progressRatio
                }
            }
        }

        override fun onReactionChange(feedId: String, position: Int) {
            if (this@ChatFragment.feedId == feedId) {
                msgViewModel.onFeedUpdate(feedId, position, MsgViewHolder.PAYLOAD_MSG_REACTIONS)
            }
        }

        // Only type 1 with a non-empty id jumps, and the event is not filtered by feed id.
        override fun onPinMessages(type: Int, targetMsgId: String?, targetMsgPos: Int?) {
            Log.d(TAG, "onPinMessages: type=$type, targetMsgId=$targetMsgId, targetMsgPos=$targetMsgPos")
            if (type == 1 && !targetMsgId.isNullOrEmpty()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    jumpToMessage(targetMsgId, targetMsgPos)
                }
            }
        }

        override fun onJumpMessage(targetMsgId: String?, targetMsgPos: Int?) {
            if (!targetMsgId.isNullOrEmpty()) {
                lifecycleScope.launch(Dispatchers.Main) {
                    jumpToMessage(targetMsgId, targetMsgPos)
                }
            }
        }

        // A null feed id refreshes the pins too, while an id for another feed is ignored.
        override fun onPinRefresh(feedId: String?) {
            Log.d(TAG, "onPinRefresh feedId: $feedId, current feedId: ${this@ChatFragment.feedId}")
            if (feedId != null && feedId != this@ChatFragment.feedId) return
            lifecycleScope.launch(Dispatchers.Main) {
                refreshPinList()
            }
        }

        override fun onSdkError(status: Int, error: String?) {
            super.onSdkError(status, error)
        }
    }
}
