/*
 * Handles partial rebinds for message rows wrapped in MsgWrapper. After the base holder has seen
 * the payload, an upload-progress payload updates only the progress view, and every other payload
 * is passed on to the wrapper.
 */
package com.caltenix.ui.adapter

import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.widgets.MsgWrapper
import com.caltenix.ui.widgets.UploadProgressView

open class MsgViewHolder(val msgView: MsgWrapper) : BaseMsgViewHolder(msgView) {
    companion object {
        const val PAYLOAD_PROGRESS = 1
        const val PAYLOAD_VOICE_STATE = 2
        const val PAYLOAD_MSG_STATUS = 3
        const val PAYLOAD_MSG_REACTIONS = 4
        const val PAYLOAD_MSG_IMAGE = 5
    }

    override fun updatePart(item: Msg, position: Int, payload: Any?) {
        super.updatePart(item, position, payload)
        if (payload == PAYLOAD_PROGRESS) {
            val progressView = itemView.findViewById<UploadProgressView>(R.id.im_msg_body_upload_progress)
            progressView.progress = item.message.uploadProgress
        } else {
            msgView.updatePart(item,position,payload)
        }
    }

}
