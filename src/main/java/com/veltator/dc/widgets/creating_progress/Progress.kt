/*
 * Contract for views that advance by one step per addProgress call.
 */
package com.veltator.dc.widgets.creating_progress

/**
 * 进度条接口
 */
interface Progress {
    fun addProgress(): Boolean
}
