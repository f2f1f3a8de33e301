/*
 * Runs a chat composer: it builds one cached MainInputView, wires its text field and buttons, and
 * fills the area under the input (otherContainer) with either keyboard space or one of three child
 * panels (media chooser, emoji, voice recorder). Each edit passes through a TextWatcher that
 * reports an open "@" query to onAtTriggered/onAtDismissed, deletes whole mention spans, parses
 * markup into spans and marks URLs. insertAt then swaps the query for a MentionSpan, and send
 * turns the spans back into text plus mention ids before sending through the host. currentPlugin,
 * cachedKeyboardHeight and isHeightAnimating are shared by showPlugin, hidePlugin and
 * onKeyboardChange so that panel and keyboard hand height to each other smoothly. onCreateView
 * must run first, because most methods do nothing while cacheView is null.
 */
package com.caltenix.ui.plugin

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.caltenix.ui.utils.MentionUtils
import com.tortara.sdk.bean.send_msg.SendTextMessageParams
import com.caltenix.ui.widgets.MainInputView
import com.caltenix.ui.widgets.TextInputView

/**
 * chooseMediaPlugin and recordVoicePlugin get their onCreate/onDestroy from this class;
 * emojiPlugin gets no lifecycle calls here.
 */
class TextInputPlugin : RequestPermissionPlugin() {

    companion object {
        const val MENTION_ALL_ID = "all"
    }

    val TAG = "TextInput"

    /**
     * Built once by onCreateView and returned again on later calls; null before that and after
     * onDestroy.
     */
    private var cacheView: MainInputView? = null

    private val chooseMediaPlugin: ChooseMediaPlugin by lazy {
        ChooseMediaPlugin()
    }

    private val emojiPlugin: EmojiPlugin by lazy {
        EmojiPlugin()
    }

    private val recordVoicePlugin: RecordVoicePlugin by lazy {
        RecordVoicePlugin()
    }

    /**
     * Panel currently in otherContainer, or null when that area only holds keyboard space;
     * showPlugin compares against it so a second tap on the same button closes the panel.
     */
    private var currentPlugin: Plugin? = null
    /**
     * Last height passed to onKeyboardChange; 0 means no keyboard, and it is both the start height
     * in showPlugin and the target height in hidePlugin.
     */
    private var cachedKeyboardHeight: Int = 0
    private var maskDialog: BottomPopupDialog? = null
    /**
     * True from the start of animateViewHeight until its end action; onKeyboardChange reads it so
     * a keyboard report during an animation does not close the panel and start a second animation.
     */
    private var isHeightAnimating: Boolean = false

    /**
     * Guards afterTextChanged against itself, since replacing the editable's content fires the
     * watcher again.
     */
    private var isFormatting = false

    /**
     * Whole composer height saved at record start; 0 means nothing saved, and restoreInputHeight
     * then leaves the layout alone.
     */
    private var cachedInputHeightBeforeRecord: Int = 0

    var onAtTriggered: ((String) -> Unit)? = null
    var onAtDismissed: (() -> Unit)? = null

    fun insertAt(name: String, id: String) {
        val editText = cacheView?.textInput?.editText ?: return
        val start = editText.selectionStart
        val text = editText.text

        Log.d(TAG, "insertAt: name=$name, id=$id, start=$start")
        if (text == null) return

        // Searching from start - 1 looks only at text before the cursor; with the cursor at 0 the
        // search index is -1 and the result is -1.
        val lastAt = text.lastIndexOf('@', start - 1)
        Log.d(TAG, "insertAt: lastAt=$lastAt")
        if (lastAt == -1) return
        val color = Color.parseColor("#89C301")
        val spannable = SpannableString("@$name ")

        // The span ends one before the length so the trailing space stays outside it, and
        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the mention.
        spannable.setSpan(
            MentionUtils.MentionSpan(id, color),
            0,
            spannable.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        editText.text?.replace(lastAt, start, spannable)
    }

    override fun onCreate(host: Host, saveInstance: Bundle?) {
        super.onCreate(host, saveInstance)
        chooseMediaPlugin.onCreate(host, saveInstance)
        recordVoicePlugin.onCreate(host, saveInstance)
        // Record start saves the composer height, hides the text row and then measures the panel
        // and may show the mask; both end and cancel undo this in reverse order.
        recordVoicePlugin.setOnRecordStateListener(object : RecordVoicePlugin.OnRecordStateListener {
            override fun onRecordStart() {
                Log.d(TAG, "record start")
                cacheView?.let {
                    // Read now, because hideTextInput is posted and the height is still the full
                    // one at this point.
                    cachedInputHeightBeforeRecord = it.height
                }
                hideTextInput()
                // This measure-and-mask step is the only path that leads to showBlockDialog.
                updatePluginHeight()
            }

            override fun onRecordEnd(filePath: String, duration: Int) {
                Log.d(TAG, "record end")
                hideBlockDialog()
                restoreInputHeight()
                showTextInput()
            }

            override fun onRecordCancel() {
                Log.d(TAG, "record cancel")
                hideBlockDialog()
                restoreInputHeight()
                showTextInput()
            }

            override fun onResumePreview() {
            }

            override fun onCancelPreview() {
            }
        })
    }

    private fun restoreInputHeight() {
        cacheView?.let { view ->
            if (cachedInputHeightBeforeRecord > 0) {
                val params = view.layoutParams
                params.height = cachedInputHeightBeforeRecord
                view.layoutParams = params
                view.requestLayout()
            }
        }
    }

    /**
     * Sets the root back to WRAP_CONTENT, clearing any fixed height from restoreInputHeight,
     * before the panel area is resized.
     */
    private fun resetCacheLayout() {
        cacheView?.let { view ->
            if (view.layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                val params = view.layoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view.layoutParams = params
                view.requestLayout()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        cacheView = null
        chooseMediaPlugin.onDestroy()
        recordVoicePlugin.onDestroy()
    }

    /**
     * Null when there is no view or the field is not attached to a window.
     */
    fun getWindowToken(): IBinder? {
        return cacheView?.textInput?.editText?.windowToken
    }

    /**
     * Rebuilds the open panel's view after the input row reloads its theme, and keeps
     * otherContainer at the height it had so the panel does not change size.
     */
    fun reloadPluginUI() {
        cacheView?.textInput?.reloadTheme()
        if (currentPlugin != null) {
            cacheView?.let { view ->
                val otherContainer = view.otherContainer
                // Saved before removeAllViews, which can shrink the container.
                val otherContainerHeight = otherContainer.height
                val plugin = currentPlugin!!

                // The emoji and voice plugins clear their caches before onCreateView is called for
                // them again.
                when (plugin) {
                    is EmojiPlugin -> plugin.clearCache()
                    is RecordVoicePlugin -> plugin.clearCache()
                }

                otherContainer.removeAllViews()

                // If the host or its inflater is missing, the container is left empty.
                host?.host?.layoutInflater?.let { newInflater ->
                    val newView = plugin.onCreateView(newInflater, otherContainer)
                    otherContainer.addView(newView)
                    otherContainer.layoutParams.height = otherContainerHeight
                    otherContainer.requestLayout()
                }
            }
        }
    }

    fun setInputText(text: CharSequence) {
        cacheView?.textInput?.editText?.let { editText ->
            editText.setText(text)
            // The cursor goes to the end of the given text, then the keyboard is requested on a
            // later pass of the view's queue.
            editText.setSelection(text.length)
            editText.post {
                showKeyboard(editText)
            }
        }
    }

    /**
     * Empty text is never sent. When the editable is Spanned, its spans are turned into the
     * outgoing text by formatMentionText and the mention ids are gathered; otherwise the raw text
     * is sent and mentionedIds stays null.
     */
    private fun send(text: String) {
        if (text.isEmpty()) return

        var contentToSend = text
        var mentionedIds: List<String>? = null
        cacheView?.textInput?.editText?.text?.let {
            if (it is Spanned) {
                contentToSend = MentionUtils.formatMentionText(it)
                // 提取所有选中的@用户ID
                val spans = it.getSpans(0, it.length, MentionUtils.MentionSpan::class.java)
                mentionedIds = spans.map { span -> span.userId }
            }
        }
        
        // Edit wins over reply: a non-empty edit id sends with replyMsgId null. Once the launch
        // finishes, the then block clears both the reply and edit state.
        host?.apply {
            // 调用 sendMessage 发送消息
            launch {
                val editMsgId = editMsg?.message?.id
                if (!editMsgId.isNullOrEmpty()) {
                    Log.d(TAG, "send edit message: feedId=$feedId, text=$contentToSend, editMsgId=$editMsgId")
                    sendMessage(SendTextMessageParams(contentToSend, feedId, mentionedIds, replyMsgId = null, editMsgId = editMsgId))
                } else {
                    val replyMsgId = replyMsg?.message?.id
                    Log.d(TAG, "send new message: feedId=$feedId, text=$contentToSend, replyMsgId=$replyMsgId")
                    sendMessage(SendTextMessageParams(contentToSend, feedId, mentionedIds, replyMsgId))
                }
            }.then {
                clearReplyMsg()
                clearEditMsg()
            }
        }
    }

    fun showKeyboard(view: View) {
        host?.apply {
            val inputMethodManager =
                requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(view, 0)
        }
    }

    /**
     * First removes only the LinkSpans marked auto, so links found on an earlier edit are built
     * again and spans without the flag are kept. A WEB_URL match gets a new auto span only if no
     * mention or remaining link overlaps it, so parsed links and mentions are never covered twice.
     */
    private fun highlightUrls(text: Editable) {
        text.getSpans(0, text.length, MentionUtils.LinkSpan::class.java).forEach { span ->
            if (span.isAuto) {
                text.removeSpan(span)
            }
        }
        val matcher = Patterns.WEB_URL.matcher(text)
        val color = Color.parseColor("#0091FF")
        while (matcher.find()) {
            val start = matcher.start()
            val end = matcher.end()
            val mentionSpans = text.getSpans(start, end, MentionUtils.MentionSpan::class.java)
            val urlSpans = text.getSpans(start, end, MentionUtils.LinkSpan::class.java)
            if (mentionSpans.isEmpty() && urlSpans.isEmpty()) {
                val url = text.subSequence(start, end).toString()
                text.setSpan(MentionUtils.LinkSpan(url, color, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }

    /**
     * Returns the cached view on repeat calls, so the listeners below, and the layoutInflater they
     * capture, come from the first call.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
        if (cacheView != null) return cacheView!!

        cacheView = MainInputView(parent.context)
        val view = cacheView!!
        view.textInput.onText {
            send(it)
        }

        view.textInput.btnOtherSource.setOnClickListener {
            showPlugin(chooseMediaPlugin, layoutInflater)
        }

        // Switches to voice mode, then toggles the recorder panel.
        view.textInput.btnInputType.setOnClickListener {
            cacheView?.textInput?.inputType = TextInputView.INPUT_TYPE_VOICE
            showPlugin(recordVoicePlugin, layoutInflater)
        }

        // A tap goes back to text mode, turns touch focus back on (onResume and onPause turn it
        // off) and closes any panel; the focus listener below then brings up the keyboard.
        view.textInput.editText.setOnClickListener {
            cacheView?.textInput?.inputType = TextInputView.INPUT_TYPE_TEXT
            view.textInput.editText.isFocusableInTouchMode = true
            view.textInput.editText.requestFocus()
            hidePlugin()
        }

        view.textInput.onInputTypeChange = { inputType ->
        }

        // Text mode is set right away; the emoji panel opens 50 ms later on the view's queue.
        view.textInput.btnEmoji.setOnClickListener {
            cacheView?.textInput?.inputType = TextInputView.INPUT_TYPE_TEXT
            view.postDelayed({
                showPlugin(emojiPlugin, layoutInflater)
            }, 50)
        }

        // On gaining focus the panel closes and the keyboard is requested on the next pass.
        view.textInput.onInputFocusChange = { hasFocus ->
            if (hasFocus) {
                hidePlugin()
                view.textInput.post {
                    showKeyboard(view.textInput.editText)
                }
            }
        }

        view.textInput.editText.addTextChangedListener(object : TextWatcher {
            private var mentionToDelete: MentionUtils.MentionSpan? = null

            // When an edit removes characters (count > 0 and after < count) that overlap a
            // MentionSpan, the first such span is kept. afterTextChanged then deletes what is left
            // of it, so a backspace on "@Anna" removes the whole mention.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (count > 0 && after < count && s is Spanned) {
                    val spans = s.getSpans(start, start + count, MentionUtils.MentionSpan::class.java)
                    if (spans.isNotEmpty()) {
                        mentionToDelete = spans[0]
                    }
                }
            }

            // Looks for an open mention query from the cursor back to the nearest '@' and calls
            // exactly one of the two callbacks.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val editText = cacheView?.textInput?.editText ?: return
                val cursorPos = editText.selectionStart
                val fullText = s?.toString() ?: ""
                
                // No open query when the cursor is at 0 or past the text.
                if (cursorPos <= 0 || cursorPos > fullText.length) {
                    onAtDismissed?.invoke()
                    return
                }
                
                val textBeforeCursor = fullText.subSequence(0, cursorPos).toString()
                
                // For "mail @bo" with the cursor at 8, atIndex is 5 and afterAt is "bo", so
                // onAtTriggered("bo") fires. "@bo x" has a space and is dismissed. A lone "@"
                // before the cursor gives "", which passes the all() check.
                val atIndex = textBeforeCursor.lastIndexOf("@")
                
                if (atIndex == -1) {
                    onAtDismissed?.invoke()
                    return
                }
                
                // 光标前的@已经是MentionSpan（已选择过用户）时不再触发
                if (s is Spanned) {
                    // Only the '@' character itself is checked, so an '@' typed inside plain text
                    // still opens a query.
                    val mentionSpans = s.getSpans(atIndex, atIndex + 1, MentionUtils.MentionSpan::class.java)
                    if (mentionSpans.isNotEmpty()) {
                        onAtDismissed?.invoke()
                        return
                    }
                }
                
                val afterAt = textBeforeCursor.substring(atIndex + 1)
                
                val hasNoSpace = afterAt.all { !it.isWhitespace() }
                
                if (hasNoSpace) {
                    onAtTriggered?.invoke(afterAt)
                } else {
                    onAtDismissed?.invoke()
                }
            }

            // Runs three steps in order: markup parsing, leftover mention deletion, then URL
            // highlighting.
            override fun afterTextChanged(s: Editable?) {
                if (isFormatting) return
                s?.let { editable ->
                    val textStr = editable.toString()
                    // Text with "<at " or "<a href" is parsed into spans and replaces the whole
                    // editable; the nested watcher call returns early because of the flag, while
                    // this call goes on to the steps below.
                    if (textStr.contains("<at ") || textStr.contains("<a href")) {
                        isFormatting = true
                        val formattedText = MentionUtils.parseMentionTextToSpannable(textStr)
                        editable.replace(0, editable.length, formattedText)
                        isFormatting = false
                    }

                    // Cleared before delete, because delete runs this watcher again.
                    mentionToDelete?.let { span ->
                        mentionToDelete = null
                        val start = editable.getSpanStart(span)
                        val end = editable.getSpanEnd(span)
                        // -1 means the span was already removed together with its text, so nothing
                        // is left to delete.
                        if (start != -1 && end != -1) {
                            editable.delete(start, end)
                        }
                    }

                    highlightUrls(editable)
                }
            }
        })
        return view
    }

    /**
     * Turns off touch focus on the field and moves focus to the emoji button, so the field only
     * takes focus again through its click listener.
     */
    override fun onResume() {
        super.onResume()
        cacheView?.let {
            it.textInput.editText.isFocusableInTouchMode = false
            it.textInput.btnEmoji.requestFocus()
        }
    }

    /**
     * Hides the keyboard and any panel and turns off touch focus on the field.
     */
    override fun onPause() {
        super.onPause()
        cacheView?.let {
            it.textInput.editText.isFocusableInTouchMode = false
        }
        hostRef?.get()?.hideKeyboard()
        hidePlugin()
    }

    /**
     * Tapping the open panel's button closes it, and for emoji also hides send. Another panel
     * resets the voice icon unless it is the recorder. With no keyboard, the new panel grows from
     * the container's current height; with a keyboard shown, the keyboard is hidden and the panel
     * starts from the keyboard height.
     */
    private fun showPlugin(plugin: Plugin, layoutInflater: LayoutInflater) {
        if (currentPlugin == plugin) {
            hidePlugin()
            if(plugin == emojiPlugin){
               cacheView?.textInput?.toggleSend(false)
            }
            return
        } else {
            if (plugin !== recordVoicePlugin)
                cacheView?.textInput?.resetVoiceIcon()
        }
        Log.d(TAG, "showPlugin:$plugin")

        if (cachedKeyboardHeight <= 0) {
            showPluginIm(
                plugin,
                layoutInflater,
                from = null,
                needLayout = plugin == emojiPlugin)
            return
        }
        // 键盘已弹出：先收起键盘，再从键盘高度开始显示插件
        hostRef?.get()?.hideKeyboard()
        cacheView?.let {
            showPluginIm(
                plugin,
                layoutInflater,
                from = cachedKeyboardHeight,
                needLayout = plugin == emojiPlugin)
        }
    }

    /**
     * Sets currentPlugin at once, but builds the view on root's queue. The view is measured at the
     * container's exact width and at most keyboardHeight tall. Emoji waits one more pass and uses
     * its laid-out height; the others use the measured height, e.g. animating 0 to 600 over 100
     * ms.
     */
    private fun showPluginIm(plugin: Plugin,
        layoutInflater: LayoutInflater,
        from: Int? = null,
        needLayout: Boolean){

        currentPlugin = plugin
        cacheView?.let { root ->
            root.post {
                resetCacheLayout()
                // Read before removeAllViews, so the animation starts from the height actually on
                // screen.
                val fromHeight = from ?: root.otherContainer.height
                root.otherContainer.removeAllViews()
                
                val pluginView = plugin.onCreateView(layoutInflater, root.otherContainer)
                pluginView.measure(
                    View.MeasureSpec.makeMeasureSpec(root.otherContainer.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(keyboardHeight, View.MeasureSpec.AT_MOST)
                )
                val measuredHeight = pluginView.measuredHeight

                root.otherContainer.addView(pluginView)

                if (needLayout) {
                    root.otherContainer.post {
                        val actualHeight = pluginView.height
                        animateViewHeight(root.otherContainer, fromHeight, actualHeight)
                    }
                } else {
                    animateViewHeight(root.otherContainer, fromHeight, measuredHeight)
                }
            }
        }
    }

    /**
     * Used at record start. It measures the panel's first child, fixes the container to that
     * height, and 100 ms later works out the distance from the container top to the bottom of the
     * screen. That distance is the mask margin, e.g. 2400 - 1800 = 600.
     */
    fun updatePluginHeight() {
        if (currentPlugin != null) {
            cacheView?.let { cache ->
                cache.otherContainer?.let { otherContainer ->
                    otherContainer.getChildAt(0)?.let { pluginView ->
                        pluginView.post {
                            pluginView.measure(
                                View.MeasureSpec.makeMeasureSpec(otherContainer.width, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(keyboardHeight, View.MeasureSpec.AT_MOST)
                            )
                            val measuredHeight = pluginView.measuredHeight
                            
                            val lp = otherContainer.layoutParams
                            lp.height = measuredHeight
                            otherContainer.layoutParams = lp
                            otherContainer.requestLayout()

                            otherContainer.postDelayed ({
                                val location = IntArray(2)
                                otherContainer.getLocationOnScreen(location)
                                val top = location[1]

                                // At SDK level 34 the margin is real window height minus the
                                // navigation bar minus top; at any other level it is
                                // displayMetrics.heightPixels minus top.
                                val height: Int = if (Build.VERSION.SDK_INT == 34) {
                                    getScreenHeight(otherContainer.context) -
                                        getNavBarHeight(otherContainer.context, otherContainer) - top
                                } else {
                                    otherContainer.resources.displayMetrics.heightPixels - top
                                }

                                host?.host?.requireContext()?.let { context ->
                                    showBlockDialog(context, height)
                                }
                            }, 100)
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 30+ with insets available, uses the navigation-bar bottom inset; otherwise reads the
     * framework dimen "navigation_bar_height", and 0 if it is missing.
     */
    private fun getNavBarHeight(context: Context, view: View): Int {
        val hasBuildWINDOW = Build.VERSION.SDK_INT >= 30
        if (hasBuildWINDOW) {
            view.rootWindowInsets?.let { insets ->
                return insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            }
        }
        val resourceId: Int = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * Full window bounds on API 30+, the display's real size below that, and displayMetrics when
     * no WindowManager is returned.
     */
    private fun getScreenHeight(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        return if (windowManager != null) {
            val hasBuildWINDOW = Build.VERSION.SDK_INT >= 30
            if (hasBuildWINDOW) {
                val metricsRect = windowManager.getCurrentWindowMetrics().bounds
                metricsRect.height()
            } else {
                @Suppress("DEPRECATION") val display: Display = windowManager.getDefaultDisplay()
                val size = Point()
                display.getRealSize(size)
                size.y
            }
        } else {
            context.resources.displayMetrics.heightPixels
        }
    }

    /**
     * Creates and shows the mask only while recording; otherwise maskDialog is left as it is.
     */
    private fun showBlockDialog(context: Context, marginBottom: Int) {
        if (recordVoicePlugin.getIsRecording()) {
            maskDialog = BottomPopupDialog(context).apply {
                show()
                setMarginBottom(marginBottom)
            }
        }
    }

    private fun hideBlockDialog() {
        maskDialog?.dismiss()
        maskDialog = null
    }

    /**
     * ViewPropertyAnimator serves only as a 100 ms clock. Its 0..1 fraction sets the layout
     * height, e.g. 0 to 800 at 0.5 gives 400. Equal heights return early without touching
     * isHeightAnimating.
     */
    private fun animateViewHeight(v: View, from: Int, to: Int) {
        if (from == to) return
        isHeightAnimating = true
        v.animate()
            .setUpdateListener { valueAnimator ->
                val params = v.layoutParams
                val value = valueAnimator.animatedValue as Float
                params.height = (from + (to - from) * value).toInt()
                v.layoutParams = params
            }
            .withEndAction { isHeightAnimating = false }
            .setDuration(100)
            .start()
    }

    /**
     * Does nothing when no panel is open. Otherwise it empties the container and animates it from
     * its height to cachedKeyboardHeight, handing the space to a shown keyboard or collapsing to
     * 0. There is no animation when the container was already 0 or already at the target.
     */
    override fun hidePlugin() {
        val plugin = currentPlugin ?: return
        Log.d(TAG, "hidePlugin:$plugin")

        cacheView?.let { root ->
            root.textInput?.resetVoiceIcon()
            resetCacheLayout()
            val fromHeight = root.otherContainer.height
            root.otherContainer.removeAllViews()
            
            val targetHeight = cachedKeyboardHeight
            if (fromHeight > 0 && fromHeight != targetHeight) {
                animateViewHeight(root.otherContainer, fromHeight, targetHeight)
            }
        }
        currentPlugin = null
    }

    /**
     * Repeat reports of the same height are ignored. A keyboard appearing outside an animation
     * closes the panel and grows the container to the keyboard. With no panel open, the container
     * follows the new height and send is hidden. A keyboard closing while a panel is open leaves
     * the container at the panel's height.
     */
    override fun onKeyboardChange(heightPx: Int) {
        if (cachedKeyboardHeight == heightPx) return
        cachedKeyboardHeight = heightPx
        Log.d(TAG, "onKeyboardChange:$heightPx,  $isHeightAnimating")

        if (heightPx > 0 && !isHeightAnimating) {
            hidePlugin()
            cacheView?.let {
                animateViewHeight(it.otherContainer, it.otherContainer.height, heightPx)
            }
        } else if (currentPlugin == null) {
            cacheView?.let {
                animateViewHeight(it.otherContainer, it.otherContainer.height, heightPx)
            }
            cacheView?.textInput?.toggleSend(false)
        }

        // With the keyboard up, send is shown only in text mode with non-empty text.
        if (heightPx > 0) {
            cacheView?.let {
                val length = it.textInput.editText.text?.length ?: 0
                if (length > 0 && it.textInput.inputType == TextInputView.INPUT_TYPE_TEXT) {
                    it.textInput.toggleSend(true)
                }
            }
        }
    }

    override fun onPermissionGranted(permission: String) {
    }

    /**
     * Posted, so the row hides only after the current message, after the height was saved in
     * onRecordStart.
     */
    private fun hideTextInput() {
        cacheView?.let { view ->
            view.textInput?.post {
                view.textInput.visibility = View.GONE
            }
        }
    }

    private fun showTextInput() {
        cacheView?.let { view ->
            view.textInput?.post {
                view.textInput.visibility = View.VISIBLE
            }
        }
    }
}
