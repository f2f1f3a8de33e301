/*
 * Serves as the Html.TagHandler for `quote` and `luckybox` tags when HTML is parsed into spanned
 * text. An opening tag records the current output length and the tag's attributes on a stack. The
 * matching close pops that record and colours the text between the two positions. It also attaches
 * a ClickableSpan that forwards the stored attributes to the callback given at construction.
 * Attributes are read reflectively from the parser's current element, because the TagHandler
 * callback does not receive them.
 */
package com.caltenix.ui.widgets

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import java.util.Stack
import org.xml.sax.XMLReader

/**
 * Both callbacks may be null. In that case the spans are still applied, but clicks do nothing.
 */
class CustomTagHandler(
    private val onLuckyBoxClick: ((String?, String?) -> Unit)? = null,
    private val onQuoteClick: ((String?) -> Unit)? = null,
    private val quoteColor: Int = Color.BLUE
) : Html.TagHandler {

    /**
     * Holds one entry per open supported tag. A closing tag pops the most recent entry whatever
     * its tag name, so the text range and attributes come from that entry.
     */
    private val tagStack = Stack<TagInfo>()

    private data class TagInfo(
        val startIndex: Int,
        val attrValue: String?,
        val msgId: String? = null,  // Store msgId for luckybox
        val type: String? = null   // Store type for quote
    )

    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        xmlReader: XMLReader?
    ) {
        // Unsupported tags and null tag names are ignored here, so they push nothing and leave the
        // stack balanced.
        if (output == null) return
        val tagName = tag?.lowercase() ?: return
        if (tagName !in supportedTags) return

        if (opening) {
            var attrValue: String? = null
            var msgId: String? = null
            var type: String? = null

            // A null reader still pushes an entry, with all attributes null.
            if (xmlReader != null) {
                when (tagName) {
                    "quote" -> {
                        attrValue = getAttribute(xmlReader, "userId")
                        type = getAttribute(xmlReader, "type")
                    }
                    "luckybox" -> {
                        attrValue = getAttribute(xmlReader, "id")
                        msgId = getAttribute(xmlReader, "msgId")
                    }
                }
            }
            Log.d(TAG, "Opening tag: $tagName, attrValue: $attrValue, msgId: $msgId, type: $type")
            // The start index is the output length before the tag's inner text is appended.
            tagStack.push(TagInfo(output.length, attrValue, msgId, type))
        } else {
            // A closing tag with no open entry is dropped silently.
            if (tagStack.isNotEmpty()) {
                val tagInfo = tagStack.pop()
                val startIndex = tagInfo.startIndex
                val endIndex = output.length
                val attrValue = tagInfo.attrValue
                val msgId = tagInfo.msgId
                val type = tagInfo.type

                when (tagName) {
                    "quote" -> handleQuoteTag(output, startIndex, endIndex, attrValue, type)
                    "luckybox" -> handleLuckyBoxTag(output, startIndex, endIndex, attrValue, msgId)
                }
            }
        }
    }

    // Reads an attribute of the element currently being parsed from the parser's internals
    // via reflection; attributes are stored in groups of five with the name at 1 and the value at 4.
    private fun getAttribute(xmlReader: XMLReader, attributeName: String): String? {
        return try {
            // Any missing field, a wrong cast or an index out of range lands in the catch block
            // and yields null, the same as an absent attribute.
            val elementField = xmlReader.javaClass.getDeclaredField("theNewElement")
            elementField.isAccessible = true
            val element = elementField.get(xmlReader) ?: return null
            val attsField = element.javaClass.getDeclaredField("theAtts")
            attsField.isAccessible = true
            val atts = attsField.get(element)
            val dataField = atts.javaClass.getDeclaredField("data")
            dataField.isAccessible = true
            val data = dataField.get(atts) as Array<String>
            val lengthField = atts.javaClass.getDeclaredField("length")
            lengthField.isAccessible = true
            val length = lengthField.get(atts) as Int
            for (i in 0 until length) {
                // Names are compared case-insensitively. The first match wins, so for duplicates
                // the earlier attribute is returned.
                if (data[i * 5 + 1].equals(attributeName, ignoreCase = true)) {
                    return data[i * 5 + 4]
                }
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The quote text is always coloured, but it is only clickable when userId is present.
     */
    private fun handleQuoteTag(
        output: Editable,
        startIndex: Int,
        endIndex: Int,
        userId: String?,
        type: String?
    ) {
        // Apply span for quote
        output.setSpan(
            ForegroundColorSpan(quoteColor),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        if (userId != null) {
            output.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onQuoteClick?.invoke(userId)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        // The link's default underline and link colour are replaced so the
                        // clickable text looks the same as the coloured span.
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                        ds.color = quoteColor
                    }
                },
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun handleLuckyBoxTag(
        output: Editable,
        startIndex: Int,
        endIndex: Int,
        packetId: String?,
        msgId: String?
    ) {
        // Unlike a quote, a luckybox is always clickable, even when packetId or msgId is null.
        val linkColor = Color.parseColor("#77AA00")
        output.setSpan(
            ForegroundColorSpan(linkColor),
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        output.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Log.d(TAG, "Clicked luckybox - packetId: $packetId, msgId: $msgId")
                    onLuckyBoxClick?.invoke(packetId, msgId)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = linkColor
                }
            },
            startIndex,
            endIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    private companion object {
        const val TAG = "CustomTag"
        /**
         * Tag names are lowercased before the lookup, so these entries must stay lowercase.
         */
        val supportedTags = arrayOf("quote", "luckybox")
    }
}
