/*
 * Groups four media plugins into one horizontal row: lifecycle calls are forwarded to each child
 * after the base handling, and onCreateView wraps each child's view in an equal-weight cell. The
 * row is built fresh on every onCreateView call, filtered by the host's chat type read at that
 * moment.
 */
package com.caltenix.ui.plugin

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.caltenix.ui.utils.SizeUtils

class ChooseMediaPlugin : AbstractPlugin() {
    /**
     * Created once per instance, so every child view built later comes from the same child objects
     * that received onCreate.
     */
    private val children: List<MediaPlugin> = listOf(
        GetContentPlugin(),
        UseCameraPlugin(),
        TransferMoneyPlugin(),
        LuckboxPlugin()
    )

    override fun onCreate(
        host: Host,
        savedInstanceState: Bundle?
    ) {
        super.onCreate(host, savedInstanceState)
        children.forEach { it.onCreate(host, savedInstanceState) }
    }

    override fun onDestroy() {
        super.onDestroy()
        children.forEach { it.onDestroy() }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        parent: ViewGroup
    ): View {
        val context = parent.context
        val host = host
        // Money-related plugins are hidden for chat types 2 and 4.
        val children = if (host?.chatType == 2 || host?.chatType == 4) {
            children.filter { it !is TransferMoneyPlugin && it !is LuckboxPlugin }
        } else {
            children
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // weightSum stays 4 even when two children are filtered out, so the two remaining
            // cells each take a quarter of the width, not half.
            weightSum = 4f

            val verticalPadding = SizeUtils.dp2Px(getContext(), 32)
            setPadding(0, verticalPadding, 0, verticalPadding)

            children.forEach { part ->
                addView(FrameLayout(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        weight = 1f
                    }
                    addView(part.onCreateView(layoutInflater, this).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER
                        )
                    })
                })
            }
        }
    }
}
