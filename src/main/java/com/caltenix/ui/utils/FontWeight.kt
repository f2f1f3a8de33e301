package com.caltenix.ui.utils

/**
 * Font weights for setFontWeight; value is the CSS-style weight that Typeface.create takes.
 */
enum class FontWeight(val value: Int) {
    Medium(500),
    MediumBold(600),
    Bold(700)
}
