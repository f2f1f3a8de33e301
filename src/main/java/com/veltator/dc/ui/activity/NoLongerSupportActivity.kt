/*
 * Lists the wallets stored as JSON files and lets the user reveal each wallet's mnemonic after a
 * security check. load reads the files off the main thread and hands WalletJson wrappers to
 * WalletAdapter. Each wrapper's mutable isDecoding and mnemonic fields decide which of three
 * states its row shows. A click on a row's ll_view runs SecurityHelper.verify, decrypts on a
 * background dispatcher, then writes the result back on the main thread and redraws that row. The
 * adapter property is initialized at construction, before onCreate, so initList can attach it.
 */
package com.veltator.dc.ui.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.veltator.dc.R
import com.veltator.dc.base.BaseActivity
import com.veltator.dc.databinding.ActivityNoLongerSupportBinding
import com.veltator.dc.utils.Decrypt
import com.veltator.dc.utils.SecurityHelper
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoLongerSupportActivity : BaseActivity() {

    private lateinit var binding: ActivityNoLongerSupportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        binding = ActivityNoLongerSupportBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        initList()

        load()
    }

    private fun initList() {
        binding.rvList.apply {
            layoutManager = LinearLayoutManager(this@NoLongerSupportActivity)
            // The qualifier is needed because inside apply a bare adapter would resolve to the
            // RecyclerView's own adapter property.
            adapter = this@NoLongerSupportActivity.adapter
        }
    }

    private fun load() {
        lifecycleScope.launch {
            val gson = Gson()
            val list = withContext(Dispatchers.IO) {
                // Each stored wallet is a JSON file in the "ws" directory
                val directory = File(filesDir, "ws")
                // listFiles returns null when the directory is missing, so list stays null and the
                // adapter is never filled.
                val files = directory.listFiles()
                files?.map { file ->
                    val json = gson.fromJson(file.readText(), JsonObject::class.java)
                    WalletJson(json)
                }
            }
            if (list != null) withContext(Dispatchers.Main) {
                adapter.setNewInstance(list.toMutableList())
            }
        }
    }

    /**
     * As a data class, equality and hashing use only json, because mnemonic and isDecoding are
     * declared in the body.
     */
    private data class WalletJson(val json: JsonObject) {
        var mnemonic: String? = null

        var isDecoding: Boolean = false

        fun getName(): String = json.get("name").asString

        fun isDecoded() = mnemonic != null
    }

    private class WalletAdapter :
        BaseQuickAdapter<WalletJson, BaseViewHolder>(R.layout.item_mnemonic) {

        /**
         * Rows are recycled, so each branch clears word views left by an earlier bind before
         * setting its state: a spinner while decoding, the name and words once decoded, otherwise
         * the ll_view prompt.
         */
        override fun convert(holder: BaseViewHolder, item: WalletJson) {
            val (parent, flow) = holder.getView<ConstraintLayout>(R.id.cl_mnemonic) to holder.getView<Flow>(
                R.id.flow
            )
            if (item.isDecoding) {
                holder.setVisible(R.id.progress_bar, true).setVisible(R.id.ll_view, false)
                    .setText(R.id.tv_wallet_name, "")
                removeAllText(parent, flow)
            } else if (item.isDecoded()) {
                holder.setVisible(R.id.progress_bar, false).setVisible(R.id.ll_view, false)
                    .setText(R.id.tv_wallet_name, item.getName())
                removeAllText(parent, flow)
                // One numbered TextView per mnemonic word, laid out by the Flow helper
                val ids = item.mnemonic?.let {
                    // Words are split on runs of whitespace, so "apple  banana" becomes the labels
                    // "1.apple" and "2.banana".
                    it.split("\\s+".toRegex()).mapIndexed { index, s ->
                        TextView(
                            context, null, 0, R.style.AppTextView
                        ).apply {
                            // A width of 0 means match constraints, which lets the Flow helper
                            // size each word.
                            layoutParams = ConstraintLayout.LayoutParams(0, WRAP_CONTENT)
                            // Flow finds its views by id, so each word view needs a unique
                            // generated one.
                            id = View.generateViewId()
                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                            setTextColor(
                                ContextCompat.getColor(
                                    parent.context, R.color.textColorPrimary
                                )
                            )
                            typeface = ResourcesCompat.getFont(context, R.font.poppins_medium)
                            text = "${index + 1}.$s"
                            parent.addView(this)
                        }.id
                    }
                } ?: emptyList()
                // These ids are what removeAllText reads on the next bind to find and remove this
                // row's word views.
                flow.referencedIds = ids.toIntArray()
            } else {
                holder.setVisible(R.id.progress_bar, false).setVisible(R.id.ll_view, true)
                    .setText(R.id.tv_wallet_name, "")
                removeAllText(parent, flow)
            }
        }

        private fun removeAllText(parent: ConstraintLayout, flow: Flow) {
            flow.referencedIds.forEach { id -> parent.removeView(parent.findViewById(id)) }
        }
    }

    private val adapter = WalletAdapter().apply {
        // Only ids registered here trigger the child click listener below.
        addChildClickViewIds(R.id.ll_view)
        setOnItemChildClickListener { baseAdapter, view, position ->
            if (view.id == R.id.ll_view) {
                val item = baseAdapter.getItem(position) as WalletJson
                // Rows that are already decoded ignore the click.
                if (!item.isDecoded()) {
                    SecurityHelper.verify(this@NoLongerSupportActivity) {
                        // The flag is set before decryption starts, so the redrawn row shows the
                        // spinner at once.
                        item.isDecoding = true
                        notifyItemChanged(position)
                        lifecycleScope.launch(Dispatchers.Default) {
                            // A thrown exception or a null result both leave mnemonic null. The
                            // row then falls back to the ll_view state, and the user can tap it
                            // again to retry.
                            val result = try {
                                Decrypt.decrypt(this@NoLongerSupportActivity, item.json)
                                    ?.let { String(it) }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            withContext(Dispatchers.Main) {
                                // Both fields are changed on the main thread, where convert reads
                                // them during binding.
                                item.mnemonic = result
                                item.isDecoding = false
                                baseAdapter.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
        }
    }
}
