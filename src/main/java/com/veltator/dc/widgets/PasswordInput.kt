/*
 * A compound password field that inflates a title, an error line, an edit text and a visibility
 * button, and starts with the text masked. The button toggles the text between masked and plain. A
 * watcher clears the error text after every edit. The watcher is added on attach and removed on
 * detach, so it is registered only while the view is in a window.
 */
package com.veltator.dc.widgets

import android.content.Context
import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.veltator.dc.R
import com.google.android.material.button.MaterialButton

class PasswordInput : ConstraintLayout {
    val tvTitle: TextView
    val tvError: TextView
    val editText: EditText
    val btnVisible: MaterialButton

    /**
     * Setting this writes straight to tvError, so assigning an empty value blanks the shown
     * message.
     */
    var error: CharSequence = ""
        set(value) {
            tvError.text = value
            field = value
        }

    /**
     * The getter reads tvTitle directly, so it also returns a title that came from the layout
     * attribute, which bypasses this setter.
     */
    var title: CharSequence = ""
        get() = tvTitle.text
        set(value) {
            tvTitle.text = value
            field = value
        }

    val watcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable?) {
            error = ""
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_password_input, this)
        tvTitle = findViewById(R.id.tv_title)
        tvError = findViewById(R.id.tv_error)
        editText = findViewById(R.id.edit_text)
        btnVisible = findViewById(R.id.btn_visibility)
        btnVisible.setOnClickListener {
            // The current transformation decides the direction: masked switches to plain text with
            // the invisible icon, and anything else switches back to masked with the visible icon.
            if (editText.transformationMethod is PasswordTransformationMethod) {
                editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
                btnVisible.setIconResource(R.drawable.ic_invisible)
                // Puts the cursor at the end of the text after the transformation is swapped.
                editText.setSelection(editText.text.length)
            } else {
                editText.transformationMethod = PasswordTransformationMethod.getInstance()
                btnVisible.setIconResource(R.drawable.ic_visible)
                editText.setSelection(editText.text.length)
            }
        }

        context.obtainStyledAttributes(attrs, R.styleable.PasswordInput).apply {
            editText.hint = getString(R.styleable.PasswordInput_android_hint)
            tvTitle.text = getString(R.styleable.PasswordInput_title)
        }.recycle()

        // Runs after the attributes are read, so the field always starts masked with the matching
        // icon.
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
        btnVisible.setIconResource(R.drawable.ic_visible)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        editText.addTextChangedListener(watcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        editText.removeTextChangedListener(watcher)
    }
}
