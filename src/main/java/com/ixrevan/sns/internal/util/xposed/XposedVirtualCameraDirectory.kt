package com.ixrevan.sns.internal.util.xposed

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Where an Xposed virtual camera looks for its control files: the app's own camera folder, or the
 * shared one on external storage.
 */
enum class XposedVirtualCameraDirectory {
    INTERNAL {
        override fun getDirectory(context: Context): File =
            File(context.getExternalFilesDir(null) ?: context.filesDir, "Camera1")
    },
    EXTERNAL {
        override fun getDirectory(context: Context): File =
            File(Environment.getExternalStorageDirectory(), "DCIM/Camera1")
    };

    abstract fun getDirectory(context: Context): File
}
