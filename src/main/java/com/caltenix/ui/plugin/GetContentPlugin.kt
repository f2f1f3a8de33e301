/*
 * Adds a gallery entry to the media source panel that opens an image picker and passes each chosen
 * image URI to onMedia along with the host's feed id. On API 33 and above it uses the system photo
 * picker, capped at MAX_SELECT_COUNT items. Below that it sends an ACTION_PICK intent that allows
 * multiple selection. Both launchers are registered on the host fragment in onCreate and
 * unregistered in onDestroy, so onCreate must run before the view is clicked. The picked URIs are
 * handled one after another inside a single host.launch task.
 */
package com.caltenix.ui.plugin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.caltenix.ui.R
import com.caltenix.ui.widgets.MediaSourceItemView

class GetContentPlugin : MediaPlugin() {

    companion object {
        private const val MAX_SELECT_COUNT = 9
    }

    private lateinit var legacyPickerLauncher: ActivityResultLauncher<Intent>
    /**
     * Only initialised on API 33 and above, so every use repeats the same SDK check to avoid
     * touching an uninitialised lateinit.
     */
    private lateinit var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>

    override fun onCreate(host: Host, savedInstanceState: Bundle?) {
        super.onCreate(host, savedInstanceState)
        // Registering here, not on click, follows the AndroidX rule that result launchers must be
        // registered before the fragment is started.
        legacyPickerLauncher = host.host.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.let {
                    val clipData = it.clipData
                    // With multiple selection the picker returns its URIs in clipData, for example
                    // three images give itemCount 3 and three onMedia calls in order.
                    if (clipData != null) {
                        val itemCount = clipData.itemCount
                        host.launch {
                            for (i in 0 until itemCount) {
                                val uri = clipData.getItemAt(i).uri
                                onMedia(host.requireContext(), host.feedId, uri)
                            }
                        }.catch_ { it.printStackTrace() }
                    } else {
                        // A single picked image arrives as the intent's data URI instead, with no
                        // clipData.
                        it.data?.let { uri ->
                            host.launch {
                                onMedia(host.requireContext(), host.feedId, uri)
                            }
                        }
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoPickerLauncher = host.host.registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(MAX_SELECT_COUNT)) { value ->
                if (value?.isNotEmpty() == true) {
                    host.launch {
                        for (uri in value) {
                            onMedia(host.requireContext(), host.feedId, uri)
                        }
                    }.catch_ { it.printStackTrace() }
                }
            }
        }
    }

    /**
     * Unregisters the launchers so the fragment no longer holds their result callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        legacyPickerLauncher.unregister()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            photoPickerLauncher.unregister()
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
        val itemView = MediaSourceItemView(parent.context)
        itemView.setup(R.drawable.image_fill, R.string.source_gallery)
        itemView.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            } else {
                val getContentIntent = Intent(Intent.ACTION_PICK)
                getContentIntent.type = "image/*"
                // On this path the count is not bounded by MAX_SELECT_COUNT.
                getContentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
                legacyPickerLauncher.launch(getContentIntent)
            }
        }
        return itemView
    }
}
