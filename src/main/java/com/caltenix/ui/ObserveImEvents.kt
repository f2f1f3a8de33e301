/*
 * Hands the fragment's imEventListener to TypeX.observe.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX

/**
 * IM事件监听
 */
internal suspend fun ChatFragment.observeImEvents() {
    TypeX.observe(imEventListener)
}
