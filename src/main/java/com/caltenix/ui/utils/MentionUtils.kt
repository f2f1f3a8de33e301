/*
 * Converts chat text between three forms: raw message strings with <at userid> and <a href> tags,
 * editable text carrying MentionSpan/LinkSpan while the user composes, and display text with
 * clickable spans. TAG_PATTERN matches either tag in one pass, so each converter walks the string
 * left to right, copying the text between matches and replacing each match. formatMessageText
 * writes spans back to tags and parseMentionTextToSpannable turns tags into spans.
 * renderTextWithMentions and stripHtml prepare text for display, and ensureAtPrefixInHtml
 * normalises the name inside stored at tags.
 */
package com.caltenix.ui.utils

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import com.caltenix.ui.WebViewActivity
import java.util.regex.Pattern

object MentionUtils {

    /**
     * Groups 1–3 belong to the at alternative (whole tag, userid, name) and groups 4–6 to the link
     * alternative (whole tag, href, text). DOTALL lets tag contents span newlines, and the lazy
     * groups stop at the first closing quote or tag, so two adjacent tags match separately.
     */
    private val TAG_PATTERN = Pattern.compile("""(<at userid="(.*?)">(.*?)</at>)|(<a href="(.*?)">(.*?)</a>)""", Pattern.DOTALL)
    private val AT_TAG_PATTERN = Pattern.compile("""<at userid="(.*?)">(.*?)</at>""", Pattern.DOTALL)
    private val A_TAG_PATTERN = Pattern.compile("""<a href="(.*?)">(.*?)</a>""", Pattern.DOTALL)

    /**
     * Converts an Editable with MentionSpan and LinkSpan to message format:
     * <at userid="userId">userName</at>; <a href="linkUrl">linkName</a>
     */
    fun formatMessageText(editable: Editable): String {
        // Tags are built from span positions, so the output depends only on which spans cover
        // which characters, not on span colors.
        val sb = StringBuilder()
        var lastEnd = 0

        // Collect all MentionSpan and LinkSpan, sorted by position
        val mentionSpans = editable.getSpans(0, editable.length, MentionSpan::class.java).toList()
        val linkSpans = editable.getSpans(0, editable.length, LinkSpan::class.java).toList()
        // Spans are sorted by start offset so the text is emitted in order. For example, "hi
        // @Ann!" with a MentionSpan(userId "7") over "@Ann" becomes "hi <at
        // userid=\"7\">Ann</at>!".
        val allSpans = (mentionSpans + linkSpans).sortedBy { editable.getSpanStart(it) }

        for (span in allSpans) {
            val start = editable.getSpanStart(span)
            val end = editable.getSpanEnd(span)
            // A span that starts inside the previous span is dropped, so no character is written
            // twice.
            if (start < lastEnd) continue // Skip overlapping spans

            // Append text before span
            sb.append(editable.subSequence(lastEnd, start))

            if (span is MentionSpan) {
                // The leading @ is removed from the stored name; the readers
                // (renderTextWithMentions, stripHtml, ensureAtPrefixInHtml) add it back.
                val name = editable.subSequence(start, end).toString().removePrefix("@")
                sb.append("<at userid=\"${span.userId}\">$name</at>")
            } else if (span is LinkSpan) {
                val name = editable.subSequence(start, end).toString()
                // A LinkSpan with an empty url uses its own displayed text as the href.
                val url = span.url.ifEmpty { name } // Use url if available, otherwise use displayed text
                sb.append("<a href=\"$url\">$name</a>")
            }

            lastEnd = end
        }

        // Append remaining text
        sb.append(editable.subSequence(lastEnd, editable.length))
        return sb.toString()
    }

    // Alias of formatMessageText
    fun formatMentionText(editable: Editable): String = formatMessageText(editable)

    /**
     * Render text with @mentions and clickable links as clickable spans
     * @param context Android context for URL click handling
     * @param text The text containing HTML tags
     * @param onMentionClick Callback when a mention is clicked (userName, userId)
     */
    fun renderTextWithMentions(
        context: android.content.Context,
        text: String?,
        atUserIds: List<String>?,
        onMentionClick: ((String, String) -> Unit)? = null
    ): CharSequence {
        // A null text renders as an empty string.
        if (text == null) return ""
        val mentionColor = ContextCompat.getColor(context, R.color.content_con_theme)
        val linkColor = ContextCompat.getColor(context, R.color.im_link_blue)

        val matcher = TAG_PATTERN.matcher(text)
        val result = android.text.SpannableStringBuilder()
        var lastEnd = 0
        // hasMatch decides below whether the result is tag-based or whether plain URLs are
        // auto-linked instead.
        var hasMatch = false

        while (matcher.find()) {
            hasMatch = true
            val beforeText = text.substring(lastEnd, matcher.start())
            result.append(beforeText)

            // Check if this is an @ tag or a link tag
            val atMatch = matcher.group(1)  // at tag
            // Only the alternative that actually matched yields non-null groups, so at most one
            // branch below runs for each match.
            val linkMatch = matcher.group(4)  // a href

            if (atMatch != null) {
                // @ tag
                val userId = matcher.group(2) ?: ""
                val userName = matcher.group(3)?.trim() ?: ""
                // The name is trimmed and @ is added if missing, so "Ann" and "@Ann" both display
                // as "@Ann".
                val displayName = if (userName.startsWith("@")) userName else "@$userName"

                val start = result.length
                result.append(displayName)
                val end = result.length

                // @all is not clickable
                val isAll = userId == "all"

                // A mention whose userid is "all" gets color only; it is clickable only when a
                // callback is supplied. The callback receives the @-prefixed display name, not the
                // raw name.
                if (onMentionClick != null && !isAll) {
                    result.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(widget: android.view.View) {
                                onMentionClick(displayName, userId)
                            }
                            override fun updateDrawState(ds: android.text.TextPaint) {
                                ds.color = mentionColor
                                ds.isUnderlineText = false
                            }
                        },
                        start,
                        end,
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // The ForegroundColorSpan keeps the color even when a TextView does not apply
                    // the ClickableSpan's updateDrawState.
                    result.setSpan(ForegroundColorSpan(mentionColor), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    result.setSpan(ForegroundColorSpan(mentionColor), start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else if (linkMatch != null) {
                // URL link tag
                val url = matcher.group(5) ?: ""  // href value
                val linkText = matcher.group(6) ?: ""  // link text

                val start = result.length
                result.append(linkText)
                val end = result.length

                result.setSpan(
                    object : ClickableSpan() {
                        override fun onClick(widget: android.view.View) {
                            // A link with an empty href stays underlined but does nothing when
                            // tapped.
                            if (url.isNotEmpty()) {
                                WebViewActivity.start(context, url)
                            }
                        }
                        override fun updateDrawState(ds: android.text.TextPaint) {
                            ds.color = linkColor
                            ds.isUnderlineText = true
                        }
                    },
                    start,
                    end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            lastEnd = matcher.end()
        }

        // Bare URLs are auto-linked only when the text holds no tags at all, so a message with one
        // mention shows any plain URLs as plain text.
        if (hasMatch) {
            // Append remaining text after tags
            result.append(text.substring(lastEnd))
            return result
        }

        // No HTML tags - check for plain URLs and make them clickable
        val urlResult = android.text.SpannableString(text)
        // Patterns.WEB_URL also matches addresses without a scheme, such as "example.com"; the
        // matched substring is passed to WebViewActivity unchanged.
        val urlMatcher = android.util.Patterns.WEB_URL.matcher(text)
        while (urlMatcher.find()) {
            val start = urlMatcher.start()
            val end = urlMatcher.end()
            val url = text.substring(start, end)
            urlResult.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: android.view.View) {
                        WebViewActivity.start(context, url)
                    }
                    override fun updateDrawState(ds: android.text.TextPaint) {
                        ds.color = linkColor
                        ds.isUnderlineText = true
                    }
                },
                start,
                end,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return urlResult
    }

    /**
     * Parse message text with HTML-like mention tags to SpannableStringBuilder.
     * Converts: <at userid="123">@userName</at> to "@userName " with MentionSpan
     * Converts: <a href="url">linkText</a> to linkText with LinkSpan
     */
    fun parseMentionTextToSpannable(text: String): SpannableStringBuilder {
        // Unlike renderTextWithMentions, the colors here are fixed literals rather than theme
        // resources, and nothing is clickable; the spans only carry data for formatMessageText.
        val sb = SpannableStringBuilder()
        val matcher = TAG_PATTERN.matcher(text)
        var lastEnd = 0
        val mentionColor = Color.parseColor("#89C301")
        val linkColor = Color.parseColor("#0091FF")

        while (matcher.find()) {
            val beforeText = text.substring(lastEnd, matcher.start())
            sb.append(beforeText)

            val atMatch = matcher.group(1)  // at tag
            val linkMatch = matcher.group(4)  // a href

            if (atMatch != null) {
                val userId = matcher.group(2) ?: ""
                val userName = matcher.group(3)?.trim() ?: ""
                val displayName = if (userName.startsWith("@")) userName else "@$userName"

                val start = sb.length
                // A space follows each mention, but the span excludes it. For example, <at
                // userid="5">Bob</at> becomes "@Bob " with MentionSpan over offsets 0–4, so text
                // typed after the space does not join the mention.
                sb.append("$displayName ")
                val end = sb.length - 1
                sb.setSpan(
                    MentionSpan(userId, mentionColor),
                    start,
                    end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (linkMatch != null) {
                val url = matcher.group(5) ?: ""
                val linkText = matcher.group(6) ?: ""

                val start = sb.length
                sb.append(linkText)
                // The href, which may be empty, is stored on the LinkSpan, which formatMessageText
                // later turns back into a tag.
                val end = sb.length
                sb.setSpan(
                    LinkSpan(url, linkColor),
                    start,
                    end,
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            lastEnd = matcher.end()
        }

        // Text after the last tag, or the whole string when nothing matched, is copied as plain
        // text.
        sb.append(text.substring(lastEnd))
        return sb
    }

    /**
     * Strip HTML tags, keeping display text
     * Removes both @ and a tags, keeping display text
     */
    fun stripHtml(text: String?): String {
        // A null text becomes an empty string; the at and link tags are reduced to their visible
        // text, as in the rendered form.
        if (text == null) return ""
        // Remove @ tags and keep display name, remove a tags and keep link text
        val matcher = TAG_PATTERN.matcher(text)
        val sb = StringBuilder()
        var lastEnd = 0

        while (matcher.find()) {
            sb.append(text.substring(lastEnd, matcher.start()))
            val atMatch = matcher.group(1)
            val linkMatch = matcher.group(4)

            if (atMatch != null) {
                // Keep @userName
                val userName = matcher.group(3)?.trim() ?: ""
                val displayName = if (userName.startsWith("@")) userName else "@$userName"
                sb.append(displayName)
            } else if (linkMatch != null) {
                // Keep link text only (group 6)
                val linkText = matcher.group(6) ?: ""
                sb.append(linkText)
            }
            lastEnd = matcher.end()
        }

        sb.append(text.substring(lastEnd))
        // After tag replacement, any other <...> sequence is removed too, including one inside a
        // display name; "a<br>b" becomes "ab".
        return sb.toString().replace("""<[^>]*>""".toRegex(), "")
    }

    /**
     * 确保 <at> 标签内容带 "@" 前缀。
     * 例如：<at userid="123">name</at> 转换为 <at userid="123">@name</at>
     * 如果 tag 内容已带@则跳过（防止重复）
     */
    fun ensureAtPrefixInHtml(text: String?): String {
        // Unlike the other readers, this does not trim the name, so " Ann" becomes "@ Ann".
        if (text == null) return ""
        val matcher = TAG_PATTERN.matcher(text)
        val sb = StringBuilder()
        var lastEnd = 0
        while (matcher.find()) {
            sb.append(text.substring(lastEnd, matcher.start()))
            val atMatch = matcher.group(1)
            if (atMatch != null) {
                val userId = matcher.group(2) ?: ""
                val userName = matcher.group(3) ?: ""
                val fixedName = if (userName.startsWith("@")) userName else "@$userName"
                // The tag is rebuilt in the same fixed format TAG_PATTERN matches, so running this
                // twice gives the same result as running it once.
                sb.append("<at userid=\"$userId\">$fixedName</at>")
            } else {
                // 非 @ 标签（like <a href>），原样保留
                sb.append(matcher.group())
            }
            // Link tags are copied exactly as matched, and text outside the tags is copied
            // unchanged.
            lastEnd = matcher.end()
        }
        sb.append(text.substring(lastEnd))
        return sb.toString()
    }

    /**
     * Custom ForegroundColorSpan that stores userId for MentionSpan
     */
    class MentionSpan(val userId: String, textColor: Int) : ForegroundColorSpan(textColor)

    /**
     * Custom ForegroundColorSpan that stores link url for LinkSpan
     */
    class LinkSpan(val url: String, textColor: Int, val isAuto: Boolean = false) : ForegroundColorSpan(textColor)
}
