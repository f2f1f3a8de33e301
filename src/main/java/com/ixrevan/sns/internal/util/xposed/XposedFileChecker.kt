/*
 * Looks in the two directories given by XposedVirtualCameraDirectory for seven fixed file names
 * and records whether each one exists. buildReport probes INTERNAL and then EXTERNAL. A full
 * report holds fourteen statuses, or fewer when a directory's probe fails.
 */
package com.ixrevan.sns.internal.util.xposed

import android.content.Context

/**
 * Checks whether known Xposed virtual camera control files exist inside the internal and
 * external camera directories.
 */
class XposedFileChecker(private val context: Context) {

    /**
     * key is the identifier that each status reports. path is the file name resolved under the
     * probed directory.
     */
    data class ControlFile(val key: String, val path: String)

    private val controlFiles: List<ControlFile> = listOf(
        ControlFile("virtualMp4", "virtual.mp4"),
        ControlFile("1000Bmp", "1000.bmp"),
        ControlFile("noToastJpg", "no_toast.jpg"),
        ControlFile("forceShowJpg", "force_show.jpg"),
        ControlFile("privateDirJpg", "private_dir.jpg"),
        ControlFile("disableJpg", "disable.jpg"),
        ControlFile("noSilentJpg", "no-silent.jpg")
    )

    /**
     * Builds a report with statuses for all control files in all camera directories.
     */
    fun buildReport(): XposedCameraReport {
        val statuses = buildList {
            addAll(probeDirectory(XposedVirtualCameraDirectory.INTERNAL))
            addAll(probeDirectory(XposedVirtualCameraDirectory.EXTERNAL))
        }
        return XposedCameraReport(statuses)
    }

    fun probeDirectory(dir: XposedVirtualCameraDirectory): List<XposedCameraReport.XposedCameraFileStatus> {
        // Any failure while resolving the directory or checking a file drops the whole directory.
        // It then adds no statuses at all, rather than seven statuses marked absent.
        return runCatching {
            val base = dir.getDirectory(context)
            controlFiles.map { control ->
                val file = base.resolve(control.path)
                XposedCameraReport.XposedCameraFileStatus(
                    fileKey = control.key,
                    directory = dir,
                    isPresent = file.exists()
                )
            }
        }.getOrElse { emptyList() }
    }
}
