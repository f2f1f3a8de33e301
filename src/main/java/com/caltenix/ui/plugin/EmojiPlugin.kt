/*
 * Supplies an emoji keyboard panel, caching the last built EmojiView weakly so a later
 * onCreateView can reuse it while it is detached; clearCache drops the cache and onDestroy tears
 * the view down.
 */
package com.caltenix.ui.plugin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.caltenix.ui.R
import com.vanniktech.emoji.Emoji
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiTheming
import com.vanniktech.emoji.EmojiView
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener
import com.vanniktech.emoji.listeners.OnEmojiClickListener
import java.lang.ref.WeakReference

class EmojiPlugin : AbstractPlugin() {
    private var ref: WeakReference<EmojiView>? = null

    override fun onDestroy() {
        ref?.get()?.tearDown()
        super.onDestroy()
    }

    fun clearCache() {
        ref?.clear()
        ref = null
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): View {
        val cache = ref?.get()
        // A cached view still attached to another parent cannot be added again, so a new one is
        // built instead.
        if (cache != null && cache.parent == null) {
            return cache
        }
        // Looks for the text field in the parent's own parent, which must be a ViewGroup or the
        // cast throws; if the id is not found, et is null.
        val parentView = parent.parent as ViewGroup
        var et: EmojiEditText? = parentView.findViewById(R.id.et_text)

        // Panel height is 31% of the screen height, e.g. 2400 px gives 744 px.
        val sh = (parent.resources.displayMetrics.heightPixels * 0.31f).toInt()
        val emojiView = EmojiView(parent.context)
        emojiView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            sh
        )

        val emojiTheme = EmojiTheming(
            ContextCompat.getColor(
                emojiView.context,
                R.color.glass_lit_card
            ),
            ContextCompat.getColor(emojiView.context, R.color.content_sub),
            ContextCompat.getColor(emojiView.context, R.color.content_con_theme),
            0,
            ContextCompat.getColor(emojiView.context, R.color.content_con_main),
            ContextCompat.getColor(emojiView.context, R.color.content_con_main)
        )

        emojiView.setUp(
            parent,
            object : OnEmojiClickListener {
                override fun onEmojiClick(emoji: Emoji) {
                }
            },
            object : OnEmojiBackspaceClickListener {
                override fun onEmojiBackspaceClick() {
                }
            },
            et,
            emojiTheme
        )
        // Only a weak reference is kept, so the cache can be lost once nothing else holds the
        // view.
        ref = WeakReference(emojiView)
        return emojiView
    }
}
