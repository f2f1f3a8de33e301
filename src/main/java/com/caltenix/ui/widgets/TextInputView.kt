/*
 * A chat-style input bar: it inflates a layout containing an emoji-capable edit field and emoji,
 * add, input-type and send buttons, then connects them in the constructor. Text is submitted by
 * the IME Done or Send action, by the Enter key or by the send button. The text goes to the single
 * callback registered through onText, and then the field is cleared. A text watcher calls
 * toggleSend, which swaps the send button against the input-type and add buttons, and the
 * inputType setter switches the icon, hides the keyboard in voice mode and notifies a listener.
 * Pasted HTML that contains mention or link markup is converted by MentionUtils and inserted at
 * the selection, and reloadTheme reapplies colours, icons and the focus-aware field background.
 */
package com.caltenix.ui.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ContentInfoCompat
import androidx.core.view.OnReceiveContentListener
import androidx.core.view.ViewCompat
import com.caltenix.ui.R
import com.caltenix.ui.utils.FontWeight
import com.caltenix.ui.utils.MentionUtils
import com.caltenix.ui.utils.SizeUtils
import com.caltenix.ui.utils.setFontWeight
import com.vanniktech.emoji.EmojiEditText
import kotlin.math.max
import kotlin.math.min

/**
 * All three constructors run the same setup, so a change to the wiring must be made in each of
 * them.
 */
class TextInputView : ConstraintLayout {

    companion object {
        /**
         * These two values are the only ones the inputType setter and toggleSend branch on.
         */
        const val INPUT_TYPE_TEXT = 0
        const val INPUT_TYPE_VOICE = 1

        /**
         * This marker is placed on inputType and on its setter parameter, but nothing in this
         * class checks it, so any Int can still be assigned.
         */
        @kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
        private annotation class InputType
    }

    /**
     * Each of these views is looked up by id from view_input_test after inflation, so the layout
     * must contain those ids with compatible view types.
     */
    val editText: EmojiEditText
    val btnEmoji: View
    val btnOtherSource: View
    val btnInputType: IconButton
    var btnSend: IconButton
    /**
     * This is called at the end of every inputType assignment, after the icon has been updated,
     * even when the value has not changed.
     */
    var onInputTypeChange: ((Int) -> Unit)? = null
    var onInputFocusChange: ((Boolean) -> Unit)? = null

    /**
     * If no callback is set, a submission is passed to nobody, but the field is still cleared
     * because setText("") runs regardless.
     */
    private var onTextCallback: ((String) -> Unit)? = null

    @InputType
    var inputType: Int = INPUT_TYPE_TEXT
        set(@InputType value) {
            // The field is stored before anything else, so toggleSend and the listener read the
            // new mode.
            field = value
            when (value) {
                INPUT_TYPE_TEXT -> {
                    // In text mode the button shows the voiceprint icon; any value other than the
                    // two constants only stores the field and notifies the listener.
                    btnInputType.setImageResource(R.drawable.voiceprint)
                }

                INPUT_TYPE_VOICE -> {
                    btnInputType.setImageResource(R.drawable.im_record_voice_plugin_icon)
                    // Exceptions from the cast or the hide call are swallowed, so the icon change
                    // above and the listener call below still take place.
                    try {
                        val inputMethodManager = context.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        // The keyboard is hidden through the edit field's window token with flags
                        // 0, so entering voice mode closes it.
                        inputMethodManager.hideSoftInputFromWindow(
                            editText.windowToken, 0
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            onInputTypeChange?.invoke(value)
        }

    constructor(context: Context) : super(context) {
        // This sets a 56dp minimum height and 8dp of padding on every side, converted to pixels by
        // SizeUtils.
        minimumHeight = SizeUtils.dp2Px(context, 56)
        setPadding(
            SizeUtils.dp2Px(context, 8), SizeUtils.dp2Px(context, 8),
            SizeUtils.dp2Px(context, 8), SizeUtils.dp2Px(context, 8)
        )
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout before the findViewById calls below.
        inflate(context, R.layout.view_input_test, this)
        editText = findViewById(R.id.et_text)
        btnEmoji = findViewById(R.id.btn_emoji)
        btnOtherSource = findViewById(R.id.btn_add)
        btnInputType = findViewById(R.id.btn_input_type)
        btnSend = findViewById(R.id.btn_send)
        // If loading the font fails, only the stack trace is printed, the field keeps its previous
        // typeface, and the font weight is still applied next.
        try {
            editText.typeface = ResourcesCompat.getFont(getContext(), R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        editText.setFontWeight(FontWeight.MediumBold)
        // Done, Send or an Enter key-down are all consumed, returning true even when the text is
        // empty, so the IME does not run its default action; for example, an Enter key-up event
        // has action UP and falls through to false.
        editText.setOnEditorActionListener { _, actionId, event ->
            val isFromEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            val shouldHandle = actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    isFromEnterKey
            if (shouldHandle) {
                val text = editText.text.toString()
                if (text.isNotEmpty()) {
                    onTextCallback?.invoke(text)
                    // Clearing the field triggers the text watcher, which calls toggleSend(false)
                    // and brings the input-type and add buttons back.
                    editText.setText("")
                }
                return@setOnEditorActionListener true
            }
            false
        }
        editText.setOnFocusChangeListener { _, hasFocus ->
            onInputFocusChange?.invoke(hasFocus)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null or zero-length sequence hides the send button; anything else shows it in
                // text mode.
                toggleSend(!(s == null || s.isEmpty()))
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        // This listener receives pasted or dropped content for the plain and HTML text MIME types
        // and decides whether to handle it itself or pass it on.
        ViewCompat.setOnReceiveContentListener(
            editText,
            arrayOf(
                "text/plain",
                "text/html"
            ),
            object : OnReceiveContentListener {
                override fun onReceiveContent(
                    view: View,
                    payload: ContentInfoCompat
                ): ContentInfoCompat? {
                    // partition splits the items into those carrying text or HTML and the rest;
                    // either half can be null when every item falls on one side.
                    val split = payload.partition {
                        it.htmlText != null || it.text != null
                    }
                    val richContent = split.first // 富文本内容
                    val remaining = split.second // 其他（非文本内容）
                    richContent?.let {
                        val clip = it.clip
                        // Only clips whose description declares text/html are inspected; a
                        // plain-text paste skips straight to returning the full payload.
                        if (clip.description.hasMimeType("text/html")) {
                            // The first item whose HTML contains mention or link markup wins, and
                            // returning remaining reports every text item of this payload as
                            // handled, including later items that were never inserted.
                            for (i in 0 until clip.itemCount) {
                                val htmlText = clip.getItemAt(i).htmlText
                                if (!htmlText.isNullOrEmpty() &&
                                    (htmlText.contains("<at") || htmlText.contains("<a href"))
                                ) {
                                    val parsed = MentionUtils.parseMentionTextToSpannable(htmlText)
                                    // selectionStart and selectionEnd can be -1 with no selection,
                                    // so they are clamped to 0, and min/max handle a selection
                                    // made backwards; for example, selection 10..4 replaces the
                                    // range 4 to 10.
                                    val start = editText.selectionStart.coerceAtLeast(0)
                                    val end = editText.selectionEnd.coerceAtLeast(0)
                                    editText.text?.replace(
                                        min(start, end),
                                        max(start, end),
                                        parsed
                                    )
                                    return remaining // 消费该内容，不再往下传递
                                }
                            }
                        }
                    }
                    // Returning the untouched payload lets the platform's default handling insert
                    // it.
                    return payload // 没处理就交给默认系统行为（例如贴纯文本）
                }

            }
        )
        btnSend.setOnClickListener {
            val text = editText.text.toString()
            if (text.isNotEmpty()) {
                onTextCallback?.invoke(text)
                editText.setText("")
            }
        }
    }

    /**
     * This is the XML inflation constructor, with setup identical to the single-argument one.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        minimumHeight = SizeUtils.dp2Px(context, 56)
        setPadding(
            SizeUtils.dp2Px(context, 8), SizeUtils.dp2Px(context, 8),
            SizeUtils.dp2Px(context, 8), SizeUtils.dp2Px(context, 8)
        )
        inflate(context, R.layout.view_input_test, this)
        editText = findViewById(R.id.et_text)
        btnEmoji = findViewById(R.id.btn_emoji)
        btnOtherSource = findViewById(R.id.btn_add)
        btnInputType = findViewById(R.id.btn_input_type)
        btnSend = findViewById(R.id.btn_send)
        try {
            editText.typeface = ResourcesCompat.getFont(getContext(), R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        editText.setFontWeight(FontWeight.MediumBold)
        editText.setOnEditorActionListener { _, actionId, event ->
            val isFromEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            val shouldHandle = actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    isFromEnterKey
            if (shouldHandle) {
                val text = editText.text.toString()
                if (text.isNotEmpty()) {
                    onTextCallback?.invoke(text)
                    editText.setText("")
                }
                return@setOnEditorActionListener true
            }
            false
        }
        editText.setOnFocusChangeListener { _, hasFocus ->
            onInputFocusChange?.invoke(hasFocus)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleSend(!(s == null || s.isEmpty()))
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        ViewCompat.setOnReceiveContentListener(
            editText,
            arrayOf(
                "text/plain",
                "text/html"
            ),
            object : OnReceiveContentListener {
                override fun onReceiveContent(
                    view: View,
                    payload: ContentInfoCompat
                ): ContentInfoCompat? {
                    val split = payload.partition {
                        it.htmlText != null || it.text != null
                    }
                    val richContent = split.first // 富文本内容
                    val remaining = split.second // 其他（非文本内容）
                    richContent?.let {
                        val clip = it.clip
                        if (clip.description.hasMimeType("text/html")) {
                            for (i in 0 until clip.itemCount) {
                                val htmlText = clip.getItemAt(i).htmlText
                                if (!htmlText.isNullOrEmpty() &&
                                    (htmlText.contains("<at") || htmlText.contains("<a href"))
                                ) {
                                    val parsed = MentionUtils.parseMentionTextToSpannable(htmlText)
                                    val start = editText.selectionStart.coerceAtLeast(0)
                                    val end = editText.selectionEnd.coerceAtLeast(0)
                                    editText.text?.replace(
                                        min(start, end),
                                        max(start, end),
                                        parsed
                                    )
                                    return remaining // 消费该内容，不再往下传递
                                }
                            }
                        }
                    }
                    return payload // 没处理就交给默认系统行为（例如贴纯文本）
                }

            }
        )
        btnSend.setOnClickListener {
            val text = editText.text.toString()
            if (text.isNotEmpty()) {
                onTextCallback?.invoke(text)
                editText.setText("")
            }
        }
    }

    /**
     * This constructor takes a default style attribute and runs the same setup again.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        minimumHeight = SizeUtils.dp2Px(context, 56)
        setPadding(
            SizeUtils.dp2Px(context, 8), SizeUtils.dp2Px(context, 8),
            SizeUtils.dp2Px(context, 8), SizeUtils.dp2Px(context, 8)
        )
        inflate(context, R.layout.view_input_test, this)
        editText = findViewById(R.id.et_text)
        btnEmoji = findViewById(R.id.btn_emoji)
        btnOtherSource = findViewById(R.id.btn_add)
        btnInputType = findViewById(R.id.btn_input_type)
        btnSend = findViewById(R.id.btn_send)
        try {
            editText.typeface = ResourcesCompat.getFont(getContext(), R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        editText.setFontWeight(FontWeight.MediumBold)
        editText.setOnEditorActionListener { _, actionId, event ->
            val isFromEnterKey = event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            val shouldHandle = actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND ||
                    isFromEnterKey
            if (shouldHandle) {
                val text = editText.text.toString()
                if (text.isNotEmpty()) {
                    onTextCallback?.invoke(text)
                    editText.setText("")
                }
                return@setOnEditorActionListener true
            }
            false
        }
        editText.setOnFocusChangeListener { _, hasFocus ->
            onInputFocusChange?.invoke(hasFocus)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                toggleSend(!(s == null || s.isEmpty()))
            }

            override fun afterTextChanged(s: Editable?) {}

        })
        ViewCompat.setOnReceiveContentListener(
            editText,
            arrayOf(
                "text/plain",
                "text/html"
            ),
            object : OnReceiveContentListener {
                override fun onReceiveContent(
                    view: View,
                    payload: ContentInfoCompat
                ): ContentInfoCompat? {
                    val split = payload.partition {
                        it.htmlText != null || it.text != null
                    }
                    val richContent = split.first // 富文本内容
                    val remaining = split.second // 其他（非文本内容）
                    richContent?.let {
                        val clip = it.clip
                        if (clip.description.hasMimeType("text/html")) {
                            for (i in 0 until clip.itemCount) {
                                val htmlText = clip.getItemAt(i).htmlText
                                if (!htmlText.isNullOrEmpty() &&
                                    (htmlText.contains("<at") || htmlText.contains("<a href"))
                                ) {
                                    val parsed = MentionUtils.parseMentionTextToSpannable(htmlText)
                                    val start = editText.selectionStart.coerceAtLeast(0)
                                    val end = editText.selectionEnd.coerceAtLeast(0)
                                    editText.text?.replace(
                                        min(start, end),
                                        max(start, end),
                                        parsed
                                    )
                                    return remaining // 消费该内容，不再往下传递
                                }
                            }
                        }
                    }
                    return payload // 没处理就交给默认系统行为（例如贴纯文本）
                }

            }
        )
        btnSend.setOnClickListener {
            val text = editText.text.toString()
            if (text.isNotEmpty()) {
                onTextCallback?.invoke(text)
                editText.setText("")
            }
        }
    }

    /**
     * Only one callback is kept, and each call replaces the previous one.
     */
    fun onText(action: (String) -> Unit) {
        this.onTextCallback = action
    }

    fun resetVoiceIcon() {
        // A missing or non-Int tag makes the as? cast yield null, which never equals the drawable
        // id, so the icon is set; inputType itself is not changed.
        if (btnInputType.getTag(R.id.icon_res_id) as? Int != R.drawable.voiceprint) {
            btnInputType.setImageResource(R.drawable.voiceprint)
        }
    }

    /**
     * With sendVisible false, the edit field's end padding becomes 12dp, send is hidden and the
     * input-type and add buttons are shown, whatever the mode.
     */
    fun toggleSend(sendVisible: Boolean) {
        if (!sendVisible) {
            editText.setPadding(
                editText.paddingStart, editText.paddingTop,
                SizeUtils.dp2Px(context, 12), editText.paddingBottom
            )
            btnSend.visibility = GONE
            btnInputType.visibility = VISIBLE
            btnOtherSource.visibility = VISIBLE
            return
        }
        when (inputType) {
            INPUT_TYPE_TEXT -> {
                // The edit field's end padding grows to 40dp while send is shown, and the
                // input-type and add buttons are removed from layout.
                editText.setPadding(
                    editText.paddingStart, editText.paddingTop,
                    SizeUtils.dp2Px(context, 40), editText.paddingBottom
                )
                btnSend.visibility = VISIBLE
                btnInputType.visibility = GONE
                btnOtherSource.visibility = GONE
            }

            // In voice mode, non-empty text leaves visibility and padding exactly as they were.
            INPUT_TYPE_VOICE -> {}
        }
    }

    /**
     * 刷新输入框背景色（未聚焦：cont_inverted & line_melter。聚焦：cont_inverted & line_melter，描边加粗）
     */
    private fun refreshInputBackground() {
        val colorMelter = ContextCompat.getColor(context, R.color.line_melter)
        val colorTech = ContextCompat.getColor(context, R.color.cont_inverted)
        // The float overload of dp2Px is used here, and the stroke widths below are truncated to
        // Int pixels.
        val radius = SizeUtils.dp2Px(context, 8f)

        // 未聚焦
        val normalBg = GradientDrawable().apply {
            setStroke(SizeUtils.dp2Px(context, 1f).toInt(), colorMelter)
            cornerRadius = radius
            setColor(colorTech)
        }
        // 聚焦
        val focusedBg = GradientDrawable().apply {
            setStroke(SizeUtils.dp2Px(context, 2f).toInt(), colorMelter)
            cornerRadius = radius
            setColor(colorTech)
        }
        // A StateListDrawable uses the first state set that matches, so the focused entry must
        // come before the empty default set; the empty set matches every state and would otherwise
        // hide the focused stroke.
        val stateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), focusedBg)
            addState(intArrayOf(), normalBg) // 默认状态
        }
        // This background is only applied when reloadTheme runs, since the constructors never call
        // this method.
        editText.background = stateListDrawable
    }

    private fun refreshIcon(view: View, resId: Int) {
        // Types are checked in this order, so a view that is an AppCompatImageView takes the first
        // branch, and views of any other type are left unchanged.
        if (view is AppCompatImageView) {
            // The drawable is cleared first so that setImageResource reloads the resource even
            // when the id is the same.
            view.setImageDrawable(null)
            view.setImageResource(resId)
        } else if (view is IconButton) {
            view.setImageResource(resId)
        }
    }

    /**
     * This re-reads colours and drawables through ContextCompat, so calling it after the resource
     * configuration changes applies the current values.
     */
    fun reloadTheme() {
        refreshInputBackground()
        val colorPrimary = ContextCompat.getColor(context, R.color.content_con_main)
        val colorSecondary = ContextCompat.getColor(context, R.color.send_message_hint_color)
        editText.setTextColor(colorPrimary)
        editText.setHintTextColor(colorSecondary)
        editText.setLinkTextColor(ContextCompat.getColor(context, R.color.im_link_blue))

        refreshIcon(btnEmoji, R.drawable.emoji_sticker)
        refreshIcon(btnOtherSource, R.drawable.add_circle)
        refreshIcon(btnSend, R.drawable.send_plane_fill)
        // The text mode gets voiceprint, and every other inputType value gets the voice plugin
        // icon, matching the setter.
        refreshIcon(
            btnInputType,
            if (inputType == INPUT_TYPE_TEXT) R.drawable.voiceprint else R.drawable.im_record_voice_plugin_icon
        )
    }
}
