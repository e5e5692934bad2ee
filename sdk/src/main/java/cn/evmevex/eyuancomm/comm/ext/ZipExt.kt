package cn.evmevex.eyuancomm.comm.ext

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.io.use

fun File.zipAll(zipFile: String) {
    val zip = ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile)))
    // use closes the zip stream, writing its central directory, even if adding a file throws.
    zip.use { zo ->
        addFilesToZip(zo, this, "")
    }
}

private fun addFilesToZip(zip: ZipOutputStream, dir: File, path: String) {
    val buffer = ByteArray(2048)
    // listFiles() returns null when the receiver is not a readable directory, so this throws.
    for (f in dir.listFiles()!!) {
        // The entry's path below the zipped folder; top-level entries have no leading separator.
        val name = if (path.isEmpty()) f.name else path + File.separator + f.name
        if (f.isDirectory) {
            // The trailing separator marks the entry as a folder for zip readers.
            val entry = ZipEntry(name + File.separator)
            entry.time = f.lastModified()
            entry.size = f.length()
            zip.putNextEntry(entry)
            addFilesToZip(zip, f, name)
        } else {
            //文件名含有.zip时不加入压缩包
            if (f.name.contains(".zip")) {
                zip.closeEntry()
            } else {
                // Both input streams are closed after each file, even if the copy fails.
                FileInputStream(f).use { fi ->
                    BufferedInputStream(fi).use { origin ->
                        val entry = ZipEntry(name)
                        entry.time = f.lastModified()
                        entry.size = f.length()
                        zip.putNextEntry(entry)
                        // Copies in 2048-byte chunks until read returns -1 at end of file.
                        while (true) {
                            val readBytes = origin.read(buffer)
                            if (readBytes == -1) {
                                break
                            }
                            zip.write(buffer, 0, readBytes)
                        }
                    }
                }
            }
        }
    }
}
