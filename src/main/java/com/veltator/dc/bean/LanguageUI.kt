/*
 * Holds one language entry for display; its name defaults to empty.
 */
package com.veltator.dc.bean

data class LanguageUI(val name: String = "")
