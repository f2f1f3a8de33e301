/*
 * onCreate wires everything before its last step, the single loadUrl call, so the page-start,
 * progress and title callbacks are in place for the first load. The address label serves two
 * purposes: it shows the page being loaded, and currentUrl falls back to its text while the
 * WebView has no url of its own. The menu is an overlay and a blur layer that showMenu always
 * toggles together, and each menu action hides it first. Back steps through the WebView's history
 * before it closes the activity.
 */
package com.caltenix.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import com.caltenix.ui.databinding.ActivityWebviewBinding

/**
 * Opens a link from a chat message: the page with its title, address and loading progress, and a
 * menu to reload it, copy its address or open it in the browser.
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val link = intent.getStringExtra(KEY_URL)
        // A missing or empty extra leaves nothing to load, so the activity closes and the rest of
        // the setup is skipped.
        if (link.isNullOrEmpty()) {
            finish()
            return
        }
        // a link found in text may have no scheme ("www.example.com/page"): it is loaded as https
        val url = if (link.contains("://")) link else "https://$link"
        binding.tvUrl.text = url
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.webViewClient = object : WebViewClient() {
            // Redirects and followed links start new pages, so the label tracks the page actually
            // loading rather than the link the activity was opened with.
            override fun onPageStarted(view: WebView, pageUrl: String?, favicon: Bitmap?) {
                binding.tvUrl.text = pageUrl
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, pageUrl: String?) {
                binding.progressBar.visibility = View.GONE
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progressBar.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                binding.tvTitle.text = title
            }
        }
        binding.btnActions.setOnClickListener { showMenu(true) }
        binding.menuOverlay.setOnClickListener { showMenu(false) }
        binding.menuRefresh.setOnClickListener {
            showMenu(false)
            binding.webview.reload()
        }
        binding.menuCopyUrl.setOnClickListener {
            showMenu(false)
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the address the WebView currently holds, which after navigation can differ
            // from the link passed in the intent.
            clipboard.setPrimaryClip(ClipData.newPlainText("url", currentUrl()))
        }
        binding.menuOpenBrowser.setOnClickListener {
            showMenu(false)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl())))
        }
        // Goes back one page while the WebView has history, and finishes the activity only from
        // the first page.
        onBackPressedDispatcher.addCallback(this) {
            if (binding.webview.canGoBack()) binding.webview.goBack() else finish()
        }
        // The menu starts hidden whatever visibility the layout gives it.
        showMenu(false)
        binding.webview.loadUrl(url)
    }

    /**
     * WebView.url is null before any page has started loading; then the label, set from the
     * requested link in onCreate, stands in.
     */
    private fun currentUrl(): String = binding.webview.url ?: binding.tvUrl.text.toString()

    private fun showMenu(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.menuOverlay.visibility = visibility
        binding.menuBlurView.visibility = visibility
    }

    companion object {
        private const val KEY_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(context, WebViewActivity::class.java).putExtra(KEY_URL, url)
            // Starting an activity from a context that is not an activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK; an activity context starts it in its own
            // task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
