/*
 * Fixed event name strings, one per constant, read through eventName.
 */
package com.tortara.sdk.bean

enum class RNEventName(val eventName: String) {
    ON_IM_EVENT("onIMEvent"),
    ON_PIN_MESSAGES("onPinMessages"),
    RN_SHOW_TIP_MSG("rnShowTipMsg"),
}
