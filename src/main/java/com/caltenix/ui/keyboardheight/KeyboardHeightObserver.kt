package com.caltenix.ui.keyboardheight

interface KeyboardHeightObserver {
    /**
     * @param height the keyboard height in pixels, 0 when it is closed
     * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
