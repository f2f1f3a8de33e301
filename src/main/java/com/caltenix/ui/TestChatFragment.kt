/*
 * Shows a fixed pair of chat messages in a RecyclerView so the message adapter, its click wiring
 * and its long-press menu can be exercised without live data. onCreateView inflates the view
 * binding, and onViewCreated, which the fragment lifecycle runs afterwards, fills the list with an
 * adapter built from msgs(). msgs() wraps two FeedMessage objects that fake() and fakeText() parse
 * from inline JSON. Taps on the warning view and the menu's result are only written to the log,
 * while a long press on a message body opens a context menu anchored to that body.
 * ItemSpaceDecoration pads every row so the rows stand apart.
 */
package com.caltenix.ui

import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tortara.sdk.util.GsonUtil
import com.caltenix.ui.adapter.MsgAdapter
import com.caltenix.ui.bean.msg.Msg
import com.caltenix.ui.databinding.FragmentChatBinding
import com.caltenix.ui.dialog.MsgContextMenuDialog
import com.caltenix.ui.utils.SizeUtils

class TestChatFragment : Fragment() {

    companion object {
        /**
         * Log tag shared by the tap handler and the menu callback, so their output can be filtered
         * together.
         */
        const val TAG = "TestChat"
    }

    /**
     * Assigned in onCreateView and first read in onViewCreated; because it is lateinit, reading it
     * before onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentChatBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapter, decoration and layout manager are all set in this one block before the view's
        // first layout pass, so setting the layout manager last does not leave a frame without
        // one.
        binding.rvMsgList.apply {
            // msgs() builds a new list on each call, so every newly created view starts from the
            // same two freshly parsed messages.
            this.adapter = MsgAdapter(msgs()).apply {
                // Registers the warning view id with the adapter; the child click listener below
                // does nothing but log the view it is given.
                addClickableIds(R.id.im_msg_wrapper_warning)
                setOnItemChildClickListener { view, _, _ ->
                    Log.d(TAG, "view:$view")
                }
                // Only the body id is registered for long presses, and the listener still checks
                // view.id so that any other id falls through to false.
                addLongClickableIds(R.id.im_msg_wrapper_body)
                setOnItemChildLongClickListener { view, item, _ ->
                    return@setOnItemChildLongClickListener when (view.id) {
                        // The menu is built from the item's isSelf flag and its message's
                        // messageTypeId and is shown anchored to the pressed body view; its
                        // trailing lambda receives the menu's result and only logs it.
                        R.id.im_msg_wrapper_body -> {
                            MsgContextMenuDialog(
                                requireContext(),
                                item.isSelf,
                                item.message.messageTypeId
                            ) {
                                Log.d(TAG, "$it")
                            }.showByAnchor(view, 0)
                            // Returns true only after the menu has been shown, so the listener
                            // reports that it handled the press for the body id alone.
                            true
                        }

                        else -> false
                    }
                }
            }
            // Spacing is given in dp and converted to pixels for the current context. If dp2Px
            // returned 30, each row would get 30px above and 30px below, so two neighbouring rows
            // end up 60px apart and the first and last rows sit 30px from the list edges.
            this.addItemDecoration(
                ItemSpaceDecoration(
                    vertical = SizeUtils.dp2Px(
                        requireContext(),
                        10
                    )
                )
            )
            // With the default vertical orientation, rows stack top to bottom in the same order as
            // the list returned by msgs().
            this.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    /**
     * Both messages are parsed again on every call. The result from fake() comes first and the one
     * from fakeText() second, and that order is the order in which they are displayed.
     */
    private fun msgs(): MutableList<Msg> {
        return mutableListOf(
            Msg("", fake()),
            Msg("", fakeText())
        )
    }

    /**
     * The content field holds a JSON document stored as a string inside the outer JSON, so it is
     * escaped twice. In the Kotlin source, \\\" becomes \" in the JSON text, and the JSON parser
     * then turns \" into a plain quote inside the content string. Any edit to this string has to
     * keep both levels of escaping intact, or parsing fails.
     */
    private fun fake(): com.tortara.sdk.bean.FeedMessage {
        return GsonUtil.fromJson<com.tortara.sdk.bean.FeedMessage>(
            "{\n" +
                    "\t\"admin_user\": [],\n" +
                    "\t\"chat_id\": \"7561334446239004746\",\n" +
                    "\t\"chat_member\": [\"7561334446239004750\", \"7561334446239004751\"],\n" +
                    "\t\"chat_type\": 2,\n" +
                    "\t\"content\": \"{\\\"encrypt\\\":{\\\"user_id\\\":\\\"7496763083277208603\\\",\\\"device_id\\\":\\\"7561298544607372359\\\",\\\"meta\\\":[]},\\\"object_url\\\":\\\"https://api.chat.example/chat/file?object_key=fc/fcd11e142feb467186e9fb88ac895014_jpg\\\",\\\"width\\\":3024,\\\"height\\\":1000,\\\"client_msg_id\\\":\\\"7564316394237200383\\\",\\\"reply_feed_id\\\":\\\"\\\",\\\"local_send_at\\\":1761204656414,\\\"network_at\\\":1761204705252}\",\n" +
                    "\t\"e2e_infos\": null,\n" +
                    "\t\"edited_at\": \"2025-10-23T07:31:45Z\",\n" +
                    "\t\"expire_id\": 0,\n" +
                    "\t\"expire_ids\": [],\n" +
                    "\t\"feed_name\": \"普通群\",\n" +
                    "\t\"feed_type\": 0,\n" +
                    "\t\"hide_ids\": [],\n" +
                    "\t\"id\": \"7563954612512757896\",\n" +
                    "\t\"is_edited\": 0,\n" +
                    "\t\"is_hide_me\": 0,\n" +
                    "\t\"is_me\": 1,\n" +
                    "\t\"is_pin\": 0,\n" +
                    "\t\"is_read\": false,\n" +
                    "\t\"is_star\": 0,\n" +
                    "\t\"item_status\": 3,\n" +
                    "\t\"local_image_path\": \"/data/user/0/com.cc.imsdksample/files/typex/7496763083277208603/files/132/141/fcd11e142feb467186e9fb88ac895014_1.jpg\",\n" +
                    "\t\"message_kind_id\": 0,\n" +
                    "\t\"message_type_id\": 1,\n" +
                    "\t\"msg_expire_at\": 1761809505,\n" +
                    "\t\"object_path\": \"/storage/emulated/0/Android/data/com.cc.imsdksample/files/tmp/PXL_20251017_025101979_small.jpg\",\n" +
                    "\t\"onwer_user_id\": \"7496763083277208603\",\n" +
                    "\t\"open_clock\": 0,\n" +
                    "\t\"operation\": 0,\n" +
                    "\t\"operation_user_id\": \"0\",\n" +
                    "\t\"position\": 279,\n" +
                    "\t\"reactions\": [],\n" +
                    "\t\"reader_ids\": [\"7496763083277208603\"],\n" +
                    "\t\"reply_msg_id\": \"0\",\n" +
                    "\t\"send_at\": \"2025-10-23T07:31:45Z\",\n" +
                    "\t\"send_milli_at\": 1761204705301,\n" +
                    "\t\"sender_avatar\": \"https://app.chat.example/api/public/user/file?id=8324&file_suffix=jpg\",\n" +
                    "\t\"sender_color\": 8,\n" +
                    "\t\"sender_id\": \"7496763083277208603\",\n" +
                    "\t\"sender_name\": \"Sample User\",\n" +
                    "\t\"show_time_title\": false,\n" +
                    "\t\"status\": 0,\n" +
                    "\t\"target_id\": \"\",\n" +
                    "\t\"target_translation_code\": \"\",\n" +
                    "\t\"thread_begin\": 0,\n" +
                    "\t\"thread_begin_delete_ids\": [],\n" +
                    "\t\"thread_id\": \"0\",\n" +
                    "\t\"translation_content\": \"\",\n" +
                    "\t\"ui_timestamp\": 1761207649440,\n" +
                    "\t\"unreader_ids\": [\"7526875537076127745\"],\n" +
                    "\t\"upload_progress\": { \"0\": 0.0 }\n" +
                    "}",
            com.tortara.sdk.bean.FeedMessage::class.java
        )
    }

    /**
     * Parsed into the same FeedMessage class as fake(). This text also carries a nested
     * reply_message object whose own content field is again a doubly escaped JSON string. The
     * leading spaces before the opening brace are ordinary JSON whitespace, and the parser skips
     * them.
     */
    private fun fakeText(): com.tortara.sdk.bean.FeedMessage {
        return GsonUtil.fromJson<com.tortara.sdk.bean.FeedMessage>(
            "    {\n" +
                    "\t\"admin_user\": [],\n" +
                    "\t\"chat_id\": \"7561334446239004746\",\n" +
                    "\t\"chat_member\": [\"7561334446239004750\", \"7561334446239004751\"],\n" +
                    "\t\"chat_type\": 2,\n" +
                    "\t\"content\": \"{\\\"at_user_ids\\\":null,\\\"client_msg_id\\\":\\\"7563933741666809855\\\",\\\"encrypt\\\":{\\\"device_id\\\":\\\"0\\\",\\\"meta\\\":null,\\\"user_id\\\":\\\"0\\\"},\\\"local_send_at\\\":1761115561688,\\\"network_at\\\":1761115610446,\\\"preview_text\\\":\\\"\\\",\\\"reply_feed_id\\\":\\\"\\\",\\\"text\\\":\\\";ouihb;oaiwehd;iowejhf; \\\"}\",\n" +
                    "\t\"e2e_infos\": null,\n" +
                    "\t\"edited_at\": \"2025-10-22T06:46:50Z\",\n" +
                    "\t\"expire_id\": 0,\n" +
                    "\t\"expire_ids\": [],\n" +
                    "\t\"feed_name\": \"普通群\",\n" +
                    "\t\"feed_type\": 0,\n" +
                    "\t\"hide_ids\": [],\n" +
                    "\t\"id\": \"7563651697059304517\",\n" +
                    "\t\"is_edited\": 0,\n" +
                    "\t\"is_hide_me\": 0,\n" +
                    "\t\"is_me\": 1,\n" +
                    "\t\"is_pin\": 0,\n" +
                    "\t\"is_read\": false,\n" +
                    "\t\"is_star\": 0,\n" +
                    "\t\"item_status\": 3,\n" +
                    "\t\"message_kind_id\": 0,\n" +
                    "\t\"message_type_id\": 0,\n" +
                    "\t\"msg_expire_at\": 1761720410,\n" +
                    "\t\"onwer_user_id\": \"7496763083277208603\",\n" +
                    "\t\"open_clock\": 0,\n" +
                    "\t\"operation\": 0,\n" +
                    "\t\"operation_user_id\": \"0\",\n" +
                    "\t\"position\": 171,\n" +
                    "\t\"reactions\": [],\n" +
                    "\t\"reader_ids\": [\"7496763083277208603\"],\n" +
                    "\t\"reply_message\": {\n" +
                    "\t\t\"chat_id\": \"7561334446239004746\",\n" +
                    "\t\t\"content\": \"{\\\"encrypt\\\":{\\\"user_id\\\":\\\"7496763083277208603\\\",\\\"device_id\\\":\\\"7561298544607372359\\\",\\\"meta\\\":[]},\\\"object_url\\\":\\\"https://api.chat.example/chat/file?object_key=cb/cb2de33f0b7a4f3491360fc11f9bb31e_wav\\\",\\\"duration_second\\\":1,\\\"client_msg_id\\\":\\\"7563644855795550207\\\",\\\"reply_feed_id\\\":\\\"\\\",\\\"local_send_at\\\":1761048302665,\\\"network_at\\\":1761048351464}\",\n" +
                    "\t\t\"e2e_infos\": null,\n" +
                    "\t\t\"edited_at\": \"2025-10-21T12:05:51Z\",\n" +
                    "\t\t\"expire_id\": 0,\n" +
                    "\t\t\"expire_ids\": [],\n" +
                    "\t\t\"hide_ids\": [],\n" +
                    "\t\t\"id\": \"7563623023857632280\",\n" +
                    "\t\t\"is_delete\": 0,\n" +
                    "\t\t\"is_edited\": 0,\n" +
                    "\t\t\"local_file_path\": \"\",\n" +
                    "\t\t\"local_image_path\": \"\",\n" +
                    "\t\t\"local_images_path\": [],\n" +
                    "\t\t\"message_kind_id\": 0,\n" +
                    "\t\t\"message_type_id\": 3,\n" +
                    "\t\t\"msg_expire_at\": 1761653151,\n" +
                    "\t\t\"object_path\": \"/storage/emulated/0/Android/data/com.cc.imsdksample/files/Music/AUDIO_20251021_200459.wav\",\n" +
                    "\t\t\"open_clock\": 0,\n" +
                    "\t\t\"operation\": 0,\n" +
                    "\t\t\"operation_user_id\": \"0\",\n" +
                    "\t\t\"position\": 158,\n" +
                    "\t\t\"reactions\": [],\n" +
                    "\t\t\"reader_ids\": [\"7496763083277208603\"],\n" +
                    "\t\t\"reply_msg_id\": \"0\",\n" +
                    "\t\t\"send_at\": \"2025-10-21T12:05:51Z\",\n" +
                    "\t\t\"send_milli_at\": 1761048351501,\n" +
                    "\t\t\"sender_avatar\": \"https://app.chat.example/api/public/user/file?id=8324&file_suffix=jpg\",\n" +
                    "\t\t\"sender_color\": 8,\n" +
                    "\t\t\"sender_id\": \"7496763083277208603\",\n" +
                    "\t\t\"sender_name\": \"Sample User\",\n" +
                    "\t\t\"thread_begin\": 0,\n" +
                    "\t\t\"thread_begin_delete_ids\": [],\n" +
                    "\t\t\"thread_id\": \"0\",\n" +
                    "\t\t\"unreader_ids\": [\"7526875537076127745\"]\n" +
                    "\t},\n" +
                    "\t\"reply_msg_id\": \"7563623023857632280\",\n" +
                    "\t\"send_at\": \"2025-10-22T06:46:50Z\",\n" +
                    "\t\"send_milli_at\": 1761115610489,\n" +
                    "\t\"sender_avatar\": \"https://app.chat.example/api/public/user/file?id=8324&file_suffix=jpg\",\n" +
                    "\t\"sender_color\": 8,\n" +
                    "\t\"sender_id\": \"7496763083277208603\",\n" +
                    "\t\"sender_name\": \"Sample User\",\n" +
                    "\t\"show_time_title\": true,\n" +
                    "\t\"status\": 0,\n" +
                    "\t\"target_id\": \"\",\n" +
                    "\t\"target_translation_code\": \"\",\n" +
                    "\t\"thread_begin\": 0,\n" +
                    "\t\"thread_begin_delete_ids\": [],\n" +
                    "\t\"thread_id\": \"0\",\n" +
                    "\t\"translation_content\": \"\",\n" +
                    "\t\"ui_timestamp\": 1761115614868,\n" +
                    "\t\"unreader_ids\": [\"7526875537076127745\"],\n" +
                    "\t\"upload_progress\": { \"0\": 0.0 }\n" +
                    "}",
            com.tortara.sdk.bean.FeedMessage::class.java
        )
    }

    /**
     * Gives each row the same fixed pixel offsets; a side left at the default of 0 gets no space.
     */
    class ItemSpaceDecoration(
        val horizontal: Int = 0,
        val vertical: Int = 0
    ) : RecyclerView.ItemDecoration() {
        /**
         * Adds the same offsets to every child regardless of its position or the adapter state.
         * Because adjacent rows each add their own margin, the gap between rows is twice the edge
         * gap. For example, with vertical = 10 the gap between rows is 20 while the first and last
         * rows are 10 from the list edges.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.left = horizontal
            outRect.right = horizontal
            outRect.top = vertical
            outRect.bottom = vertical
        }
    }
}
