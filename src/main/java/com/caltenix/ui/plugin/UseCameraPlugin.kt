/*
 * Adds a camera entry to the media source list that takes a photo into an app-private file and
 * hands its content Uri to onMedia. A click checks the CAMERA permission and calls takePicture
 * directly if it is granted; otherwise it requests the permission. A grant arrives through
 * onPermissionGranted, and a permanent denial opens a dialog that leads to the app's system
 * settings. takePicture stores the output Uri in currentImageUri before starting the capture
 * activity. The launcher registered in onCreate reads that Uri back when the result arrives, so
 * onCreate must run before any click.
 */
package com.caltenix.ui.plugin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.caltenix.ui.R
import com.caltenix.ui.widgets.MediaSourceItemView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UseCameraPlugin : MediaPlugin() {
  /**
   * Registered in onCreate, and takePicture reads it, so a tap before onCreate would hit an
   * uninitialized lateinit.
   */
  private lateinit var takePictureLauncher: ActivityResultLauncher<Intent>
  /**
   * The capture intent returns no Uri for EXTRA_OUTPUT captures, so the target is kept here
   * between takePicture and the result callback.
   */
  private var currentImageUri: Uri? = null
  override fun onCreate(host: Host, savedInstanceState: Bundle?) {
    super.onCreate(host, savedInstanceState)
    // Registration is done during onCreate because activity-result launchers must be registered
    // before the fragment is started.
    takePictureLauncher =
      host.host.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
          Log.d("MediaPlugin", " current:$currentImageUri")
          // A cancelled capture or a missing Uri is ignored without calling onMedia.
          val currentUri = currentImageUri ?: return@registerForActivityResult
          host.launch {
            onMedia(host.requireContext(), host.feedId, currentUri)
          }.finally_ {
            // Cleared whether onMedia succeeds or fails, so a later result cannot reuse an old
            // file's Uri.
            currentImageUri = null
          }
        }
      }
    onPermanentlyDenied {
      showGoSettingDialog(host)
    }

  }

  private fun showGoSettingDialog(host: Host) {
    val activity = host.host.requireActivity()
    // Showing a dialog on a finishing or destroyed activity would fail, so the method returns
    // early instead.
    if (activity.isFinishing || activity.isDestroyed)
      return
    val builder = AlertDialog.Builder(activity)
    builder.setTitle(activity.getString(R.string.camera_permission_title))
    builder.setMessage(activity.getString(R.string.camera_permission_message))
    builder.setPositiveButton(activity.getString(R.string.camera_permission_continue)) { _, _ ->
      val intent = Intent(
        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        Uri.fromParts("package", activity.packageName, null)
      )
      // Required because the settings screen is started from a context that may not be tied to the
      // current task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      activity.startActivity(intent)
    }
    builder.show()
  }

  override fun onPermissionGranted(permission: String) {
    takePicture()
  }

  private fun takePicture() {
    host?.apply {
      launch {
        val context = requireContext()
        // File creation touches disk, so it runs on the IO dispatcher and the result comes back to
        // the launched coroutine.
        val photoFile = withContext(Dispatchers.IO) {
          createImageFile(requireContext())
        }
        // The authority is the package name plus ".fileprovider", so it must match a FileProvider
        // declared with that authority. Otherwise getUriForFile throws and catch_ below logs the
        // error.
        currentImageUri =
          FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photoFile)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
          putExtra(MediaStore.EXTRA_OUTPUT, currentImageUri)
        }
        takePictureLauncher.launch(intent)
      }.catch_ {
        it.printStackTrace()
        Log.e("TakePicture", "can not open camera : ${it.message}")
      }
    }

  }

  private fun createImageFile(context: Context): File {
    // 创建一个唯一的文件名
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    val fileName = "JPEG_${timeStamp}_"
    val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    // createTempFile adds random characters after the prefix, giving names shaped like
    // JPEG_yyyyMMdd_HHmmss_<random>.jpg, so two taps within one second still get different files.
    // If getExternalFilesDir returns null, the file goes to the default temporary directory.
    return File.createTempFile(fileName, ".jpg", storageDir)
  }

  override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
    return MediaSourceItemView(context = parent.context).also {
      it.setup(
        R.drawable.camera_fill,
        R.string.source_camera
      )
      it.setOnClickListener {
        when {
          ContextCompat.checkSelfPermission(
            it.context,
            android.Manifest.permission.CAMERA
          ) == PackageManager.PERMISSION_GRANTED -> {
            takePicture()
          }

          else -> {
            // The outcome comes back through onPermissionGranted, or through the
            // onPermanentlyDenied handler set in onCreate.
            requestPermission(android.Manifest.permission.CAMERA)
          }
        }
      }
    }
  }
}
