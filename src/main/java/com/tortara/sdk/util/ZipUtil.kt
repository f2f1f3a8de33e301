/*
 * Unpacks zip archives into a directory and packs a directory tree into one. unzip streams each
 * entry through a 1 KB buffer, creates parent directories as needed, and throws on any entry whose
 * resolved path leaves the target. zip walks the folder depth first and writes only regular files,
 * each named by its path relative to the source folder.
 */
package com.tortara.sdk.util

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object ZipUtil {

    @Throws(java.io.IOException::class)
    fun unzip(zipFile: File, targetDirectory: File) {
        ZipInputStream(FileInputStream(zipFile)).use { zis ->
            var entry: ZipEntry?
            val buffer = ByteArray(1024)
            // The trailing separator stops a sibling such as /out/dir2 from matching the prefix
            // /out/dir.
            val targetRoot = targetDirectory.canonicalPath + File.separator
            while (zis.nextEntry.also { entry = it } != null) {
                // The canonical path resolves any ".." in the entry name before the check.
                val targetFile = File(targetDirectory, entry!!.name)
                // Reject entries whose path escapes the target directory
                if (!targetFile.canonicalPath.startsWith(targetRoot)) {
                    // Entries written before the throw stay on disk.
                    throw java.io.IOException("Entry is outside of the target directory: ${entry!!.name}")
                }
                if (entry!!.isDirectory) {
                    targetFile.mkdirs()
                } else {
                    File(targetFile.parent!!).mkdirs()
                    FileOutputStream(targetFile).use { fos ->
                        var len: Int
                        // read returns -1 at the end of the current entry, which ends the loop.
                        while (zis.read(buffer).also { len = it } > 0) {
                            fos.write(buffer, 0, len)
                        }
                    }
                }
                zis.closeEntry()
            }
        }
    }

    @Throws(java.io.IOException::class)
    fun zip(sourceFolder: File, zipFile: File) {
        ZipOutputStream(FileOutputStream(zipFile)).use { zos ->
            zipRecursively(sourceFolder, sourceFolder, zos)
        }
    }

    private fun zipRecursively(rootDir: File, sourceFile: File, zos: ZipOutputStream) {
        if (sourceFile.isDirectory) {
            // An empty directory adds no entry, so it is absent from the archive.
            for (file in sourceFile.listFiles() ?: emptyArray()) {
                zipRecursively(rootDir, file, zos)
            }
        } else {
            // With root /data/src and file /data/src/a/b.txt, the +1 drops the separator and gives
            // a/b.txt.
            val entryPath = sourceFile.absolutePath.substring(rootDir.absolutePath.length + 1)
            zos.putNextEntry(ZipEntry(entryPath))
            FileInputStream(sourceFile).use { it.copyTo(zos) }
            zos.closeEntry()
        }
    }
}
