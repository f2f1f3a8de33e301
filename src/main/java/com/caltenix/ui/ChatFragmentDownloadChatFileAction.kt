/*
 * Downloads the wrapped message's chat file through TypeX when invoked.
 */
package com.caltenix.ui

import com.tortara.sdk.TypeX
import com.caltenix.ui.bean.msg.Msg

internal class ChatFragmentDownloadChatFileAction(
    private val msg: Msg
) {
    /**
     * Returns the SDK's result unchanged, null included.
     */
    suspend operator fun invoke(): String? {
        return TypeX.downloadChatFile(msg.message.id)
    }
}
