package com.ixrevan.sns.internal.util.xposed

/**
 * What XposedFileChecker found: one status per control file and directory.
 */
data class XposedCameraReport(val statuses: List<XposedCameraFileStatus>) {

    data class XposedCameraFileStatus(
        val fileKey: String,
        val directory: XposedVirtualCameraDirectory,
        val isPresent: Boolean
    )
}
