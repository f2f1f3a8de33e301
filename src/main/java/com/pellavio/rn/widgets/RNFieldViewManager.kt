/*
 * Exposes an editable text field to React Native: it creates RNFieldView instances and registers
 * four bubbling events whose JS prop names match the event names. Each @ReactProp setter is
 * applied on its own whenever JS changes that prop, covering focus, cursor tint, text colour,
 * font, size and text. Text updates move the selection by the change in length, so a caret stays
 * the same distance from the end of the text.
 */
package com.pellavio.rn.widgets

import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.pellavio.utils.parseColor
import java.io.IOException
import kotlin.math.max

class RNFieldViewManager : SimpleViewManager<AppCompatEditText>() {
    val TAG: String = "RNFieldViewManager"
    override fun getName(): String  = "CZRNFieldView"

    override fun createViewInstance(context: ThemedReactContext): AppCompatEditText {
        Log.d(TAG,"Create")
        return RNFieldView(context)
    }

    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            "onFieldBeginEdit" to getEvent("onFieldBeginEdit"),
            "onFieldEndEdit" to getEvent("onFieldEndEdit"),
            "onFieldOnChange" to getEvent("onFieldOnChange"),
            "onCursorChange" to getEvent("onCursorChange"),
        )
    }

    /**
     * Builds the map React Native uses for bubbling events, with the handler prop named after the
     * event itself, e.g. {phasedRegistrationNames: {bubbled: "onFieldEndEdit"}}.
     */
    private fun getEvent(event: String): Map<String, Any> = MapBuilder.of(
        "phasedRegistrationNames",
        MapBuilder.of("bubbled", event )
    )

    @ReactProp(name = "fieldIsEditing")
    fun setFieldIsEditing(view: AppCompatEditText, isEditing: Boolean) {
        // JS drives focus by toggling this prop: true requests focus and false clears it.
        when(isEditing) {
            true -> view.requestFocus()
            else -> view.clearFocus()
        }
    }

    @ReactProp(name = "fieldTintColor")
    fun setFieldTintColor(view: AppCompatEditText, colorString: String) {
        // textCursorDrawable is only readable from API 29, so below that this prop has no effect.
        if (Build.VERSION.SDK_INT >= 29)
            view.textCursorDrawable?.setTint(parseColor(colorString, "#00AA66"))
    }

    @ReactProp(name = "fieldTextColor")
    fun setFieldTextColor(view: AppCompatEditText, colorString: String) =
        view.setTextColor(parseColor(colorString, "#00AA66"))

    // Picks the first asset under "fonts" whose file name contains the given name;
    // keeps the current typeface when none matches.
    @Throws(IOException::class)
    @ReactProp(name = "fieldFontName")
    fun setFieldFontName(view: AppCompatEditText, fontName: String) {
        // assets.list may return null, and then the typeface is left as it is.
        val localFonts: Array<String>? = view.context.assets.list("fonts")
        // The substring match is case-sensitive and the first name in listing order wins, e.g.
        // "Inter" matches "Inter-Bold.ttf".
        localFonts?.firstOrNull {
            it.contains(fontName, false)
        }?.let {
            if (it.isNotEmpty())
                view.typeface =
                    Typeface.createFromAsset(
                        view.context.assets,
                        "fonts/$it"
                    )
        }
    }

    @ReactProp(name = "fieldFontSize")
    fun setFieldFontSize(view: AppCompatEditText, fontSize: Float) {
        // Scale-independent pixels let the size follow the user's system font scaling.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
    }

    @ReactProp(name = "fieldText")
    fun setFontText(view: AppCompatEditText, text: String) {
        // The selection is read before setText, because setText resets it.
        val origSelStart: Int = view.selectionStart
        val origSelEnd: Int = view.selectionEnd
        val origText= view.text.toString()

        // Example: with the caret at 3 in "abc", new text "xabc" gives lenDiff 1 and a caret of 4;
        // negative results are clamped to 0.
        val lenDiff= text.length - origText.length
        view.setText(text)
        view.setSelection(max(0, (origSelStart + lenDiff)), max(0, (origSelEnd + lenDiff)))

    }
}
