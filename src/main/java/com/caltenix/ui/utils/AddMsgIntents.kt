/*
 * Wraps a fragment's activity-result launchers for picking an image, launching a camera capture
 * into a new file, and requesting the microphone permission. The constructor adds a lifecycle
 * observer, so every launcher is registered when the fragment reaches onCreate. The instance must
 * therefore be built before then, and fromGallery or requestAudioPermission called only
 * afterwards, or the lateinit fields throw. Picked image URIs go to onSelectImage, and permission
 * results go to onPermissionGranted along with the name held in currentPermission.
 */
package com.caltenix.ui.utils

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Intent 管理
 */
class AddMsgIntents(
    val fragment: Fragment,
    val onSelectImage: (Uri) -> Unit,
    val onPermissionGranted: ((String, Boolean) -> Unit)? = null
) {
    private lateinit var getContentLauncher: ActivityResultLauncher<String>
    private lateinit var takePictureLauncher: ActivityResultLauncher<Intent>
    private lateinit var recordAudioLauncher: ActivityResultLauncher<String>
    private var currentImageUri: Uri? = null
    /**
     * Last permission requested; the permission callback reads it to label the result, and it
     * stays null until requestAudioPermission runs.
     */
    private var currentPermission: String? = null

    init {
        // Registering in onCreate keeps registration before the fragment starts, as the activity
        // result API requires.
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                this@AddMsgIntents.onCreate()
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                getContentLauncher.unregister()
                takePictureLauncher.unregister()
            }
        })
    }

    private fun onCreate() {
        // GetContent yields null when the user cancels, so only a real URI reaches onSelectImage.
        getContentLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            uri?.let { onSelectImage(it) }
        }
        takePictureLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            }
        recordAudioLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            currentPermission?.let { permission ->
                onPermissionGranted?.invoke(permission, isGranted)
            }
        }
    }

    fun fromGallery() {
        getContentLauncher.launch("image/*")
    }

    fun requestAudioPermission() {
        currentPermission = Manifest.permission.RECORD_AUDIO
        // The non-null assertion holds because the field is assigned on the line above.
        recordAudioLauncher.launch(currentPermission!!)
    }

    private fun takePicture() {
        // The handler catches failures from file creation or getUriForFile on the main thread and
        // shows a toast instead of crashing.
        fragment.lifecycleScope.launch(
            Dispatchers.Main + CoroutineExceptionHandler { _, cause ->
                cause.printStackTrace()
                Toast.makeText(
                    fragment.requireContext(),
                    "创建图片文件失败",
                    Toast.LENGTH_SHORT
                ).show()
            }
        ) {
            val context = fragment.requireContext()
            // File creation touches disk, so it runs on the IO dispatcher and then resumes on
            // Main.
            val photoFile = withContext(Dispatchers.IO) { createImageFile() }

            photoFile.also {
                // The authority is the package name plus ".fileprovider"; getUriForFile throws if
                // no FileProvider with that authority covers the file.
                currentImageUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    it
                )
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    // EXTRA_OUTPUT makes the camera write the full image to this URI rather than
                    // returning a thumbnail.
                    putExtra(MediaStore.EXTRA_OUTPUT, currentImageUri)
                }
                takePictureLauncher.launch(intent)
            }
        }
    }

    private fun createImageFile(): File {
        // createTempFile adds random characters after this prefix, so two calls in the same second
        // still get distinct names.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        // getExternalFilesDir may return null, in which case createTempFile falls back to the
        // default temp directory.
        val storageDir = fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        )
    }
}
