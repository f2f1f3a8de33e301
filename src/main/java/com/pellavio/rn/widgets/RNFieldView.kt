/*
 * Single-line text field with white 20sp text, no background and no padding. It reports focus
 * gain, focus loss, text changes and cursor moves to JavaScript as events on its own view id. The
 * soft keyboard is not shown on focus, and the window's soft input mode is set on attach and again
 * on detach. Selection actions never open, long press is consumed, and paste from the context menu
 * is refused.
 */
package com.pellavio.rn.widgets

import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

class RNFieldView(private val reactContext: ThemedReactContext) : AppCompatEditText(reactContext) {

    companion object {
        const val EVENT_ON_FOCUS = "onFieldBeginEdit"
        const val EVENT_ON_FOCUS_CLEAR = "onFieldEndEdit"
        const val EVENT_ON_TEXT_CHANGE = "onFieldOnChange"
        const val EVENT_ON_CURSOR_CHANGE = "onCursorChange"
    }

    fun invokeEvent(event: String, arguments: WritableMap? = null) {
        // Events are dropped while the view has no parent, so nothing is sent before it is
        // attached or after it is removed.
        if (this.parent == null) return
        this.reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(this.id, event, arguments)
    }


    init {
        this.background = null
        this.setPadding(0, 0, 0, 0)
        this.gravity = Gravity.CENTER_VERTICAL
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        this.setTextColor(0xFFFFFFFF.toInt())
        this.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                invokeEvent(EVENT_ON_FOCUS)
            } else {
                invokeEvent(EVENT_ON_FOCUS_CLEAR)
            }
        }
        this.maxLines = 1
        this.isSingleLine = true
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Each text edit sends two events: the whole text under "value", then the cursor
                // under "position". onSelectionChanged may send another cursor event for the same
                // edit.
                invokeEvent(EVENT_ON_TEXT_CHANGE, WritableNativeMap().apply {
                    putString("value", text.toString())
                })
                invokeEvent(EVENT_ON_CURSOR_CHANGE, WritableNativeMap().apply {
                    putInt("position", selectionStart)
                })
            }
        })
        // Since onCreateActionMode returns false, the copy, cut and share action mode never
        // starts.
        this.customSelectionActionModeCallback = NoCopyCutShareAction()
        // Returning true consumes the long press, so the default long-press handling does not run.
        this.setOnLongClickListener { true }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val currentActivity = reactContext.currentActivity
        val window = currentActivity?.window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Focus does not open the system keyboard, so text must arrive by other means than it.
        this.showSoftInputOnFocus = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        val currentActivity = reactContext.currentActivity
        val window = currentActivity?.window // window can be null
        // Replaces the pan mode set on attach with a hidden keyboard state; with no activity or
        // window nothing changes.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        invokeEvent(EVENT_ON_CURSOR_CHANGE, WritableNativeMap().apply {
            putInt("position", selStart)
        })
    }

    /**
     * Every other menu id, such as copy or select all, goes through the normal handling.
     */
    override fun onTextContextMenuItem(id: Int): Boolean {

        // Do not allow paste.
        if (id == android.R.id.paste) return false
        return super.onTextContextMenuItem(id)
    }


    /**
     * All four callbacks do nothing, and returning false from creation keeps the action mode from
     * appearing at all.
     */
    class NoCopyCutShareAction : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
        }

    }


}
