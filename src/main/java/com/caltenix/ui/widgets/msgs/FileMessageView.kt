package com.caltenix.ui.widgets.msgs

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tortara.sdk.TypeX
import com.tortara.sdk.bean.msg.FileMessage
import com.caltenix.ui.R
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.utils.newTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileMessageView : BaseContentMessageView<TextView> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateContentView(): TextView {
        val view = TextView(context)
        // If the font fails to load, the error is printed and the TextView keeps its default
        // typeface.
        try {
            view.typeface = ResourcesCompat.getFont(context, R.font.avertastdpe_regular)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return view
    }

    private var boundMsg: Msg? = null

    /**
     * The file is fetched inside newTask on the context's lifecycle scope and the text is set on the
     * main thread, only while the row still shows that message. When the context is not a
     * LifecycleOwner, no text is ever set.
     */
    override fun onBody(msg: Msg) {
        boundMsg = msg
        (context as? LifecycleOwner)?.lifecycleScope?.newTask {
            // The message must be a FileMessage, otherwise this cast throws.
            val fileMsg = msg.message.msg as FileMessage
            val file = TypeX.getFile(fileMsg.objectUrl, msg.message.chatId.toLong(), msg.message.id)
            withContext(Dispatchers.Main) {
                if (boundMsg === msg) contentView.text = "File: $file,  ${fileMsg.fileName}   ${fileMsg.fileSize}"
            }
        }
    }
}
