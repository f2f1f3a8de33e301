/*
 * Group card fields, each defaulting to an empty string or zero.
 */
package com.tortara.sdk.bean.msg.custom_msg

import com.tortara.sdk.bean.JsonSerialize

data class GroupCardInfo(
    var name: String = "",
    var num: Int = 0,
    var avatar: String = "",
    var extra: String = ""

) : JsonSerialize {}
