/*
 * Packs a file or a whole directory tree into one zip archive written beside the source. zip
 * derives the archive path and opens the buffered ZipOutputStream, then zipFile walks the tree and
 * writes each regular file as one entry; zip closes the streams after the walk returns.
 */
package com.renrofen.logger

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtil {

    //缓冲器大小
    private const val BUFF_SIZE = 1048576

    /**
     * @param resFile 需要压缩的文件（夹）
     * @param zipout 压缩的目的文件
     */
    private fun zipFile(resFile: File, zipout: ZipOutputStream) {

        // 条目名为文件绝对路径，按8859_1取字节后以GB2312重新解码
        val absolutePath = resFile.absolutePath
        // The entry name is the full absolute path, not a path relative to the zipped root, so
        // extracting recreates the whole directory chain.
        val bytes = absolutePath.toByteArray(Charset.forName("8859_1"))
        val entryName = String(bytes, Charset.forName("GB2312"))
        if (!resFile.isDirectory) {
            var len: Int
            val buffer = ByteArray(BUFF_SIZE)
            val `in` = BufferedInputStream(FileInputStream(resFile), BUFF_SIZE)
            val entry = ZipEntry(entryName)
            zipout.putNextEntry(entry)
            while (true) {
                len = `in`.read(buffer)
                // A read of -1 marks end of input; every other count, including a short final
                // block, is written as-is.
                if (len == -1) {
                    break
                }
                zipout.write(buffer, 0, len)
            }
            `in`.close()
            zipout.flush()
            zipout.closeEntry()
        } else {
            val fileList = resFile.listFiles()
            // Directories get no entry of their own, so an empty directory adds nothing to the
            // archive.
            for (file in fileList)
                zipFile(file, zipout)
        }
    }

    /**
     * 压缩文件
     * @param file 待压缩的文件
     * @return 返回压缩后的文件
     */
    fun zip(file: File?): File? {
        if (file == null)
            return null
        val name = file.name
        // 压缩后的文件名：去掉原文件名最后三个字符，改为zip
        val path = file.absolutePath
        // The last three characters are replaced by "zip", so "/logs/app.log" becomes
        // "/logs/app.zip" and a directory "/logs/dir" becomes "/logs/zip".
        val zip = File("""${path.removeRange(path.length - 3, path.length)}zip""")
        if (!zip.exists()) {
            zip.createNewFile()
        }
        val out = FileOutputStream(zip.absolutePath)
        val zipout = ZipOutputStream(BufferedOutputStream(out))
        zipFile(file, zipout)
        // Closing the zip stream writes the archive's central directory, so this must run before
        // the file is returned.
        zipout.close()
        out.close()
        return zip
    }
}
