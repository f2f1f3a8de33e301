/*
 * Gives file and voice messages a shared object URL, which stays empty until it is set or parsed.
 */
package com.tortara.sdk.bean.msg

import com.google.gson.annotations.SerializedName

abstract class ResourceMessage : Message() {

    @SerializedName("object_url")
    var objectUrl: String = ""
}
