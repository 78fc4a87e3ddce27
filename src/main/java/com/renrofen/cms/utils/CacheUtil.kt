/*
 * Stores page content as files named by id plus .json in a cache_page folder under the app's files
 * directory, and reads them back. saveFile compresses content with a Deflater, Base64-encodes it
 * and writes it on a single background thread. getContent reads the file on the caller's thread,
 * then Base64-decodes and inflates it. checkCache and getContent both call fileIsOverTime and
 * delete any file it reports as expired. compress and unCompress form a separate GZIP plus Base64
 * round trip, and their output cannot be read by unzipString.
 */
package com.renrofen.cms.utils

import android.content.Context
import android.util.Base64
import android.util.Log

import com.renrofen.cms.CmsLibary

import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.concurrent.Executors
import java.util.zip.DataFormatException
import java.util.zip.Deflater
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import java.util.zip.Inflater

import kotlin.jvm.JvmStatic

object CacheUtil {

    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private const val CACHE_TIME = 24 * 60 * 60 * 1000

    /**
     * The executor's worker thread is created in this named group.
     */
    private val threadGroup = ThreadGroup("cbox_cache_page")

    /**
     * One worker thread runs the submitted tasks one at a time in submission order, so saveFile
     * writes and checkCache sweeps never overlap each other.
     */
    private val executors = Executors.newSingleThreadExecutor { r ->
        Thread(threadGroup, r)
    }

    /**
     * 检查缓存
     */
    @JvmStatic
    fun checkCache(context: Context?) {
        // Runs asynchronously, so the call returns before any file is examined.
        executors.submit {
            val dir = File(getCacheDir(context))
            // listFiles returns null when the folder does not exist yet, and then nothing is done.
            val listFiles: Array<out File>? = dir.listFiles()
            listFiles?.forEach { file ->
                if (fileIsOverTime(file)) {
                    Log.d("CacheUtil", "delete file -> $file")
                    file.delete()
                }
            }
        }

    }

    /**
     * Output is GZIP data Base64-encoded without padding, and unCompress reverses it. Null or
     * empty input is returned unchanged.
     */
    @Throws(IOException::class)
    fun compress(str: String?): String? {
        if (str == null || str.isEmpty()) {
            return str
        }

        val out = ByteArrayOutputStream()
        val gzip = GZIPOutputStream(out)
        var bytes = str.toByteArray(charset("utf-8"))
        gzip.write(bytes)
        // Closing the GZIP stream writes its remaining data and trailer, so it must happen before
        // out.toByteArray() is read.
        gzip.close()
        return Base64.encodeToString(out.toByteArray(), Base64.NO_PADDING)
    }

    /**
     * Base64解码后GZIP解压为字符串
     */
    @Throws(IOException::class)
    fun unCompress(str: String?): String? {
        if (str == null || str.isEmpty()) {
            return str
        }
        val out = ByteArrayOutputStream()
        // Must use the same NO_PADDING flag as compress.
        val bytes1 = Base64.decode(str, Base64.NO_PADDING)
        val `in` = ByteArrayInputStream(bytes1)
        val ungzip = GZIPInputStream(`in`)
        val buffer = ByteArray(256)
        var n: Int
        // Copies in 256-byte chunks, and read returns -1 at the end of the GZIP stream.
        while (ungzip.read(buffer).also { n = it } >= 0) {
            out.write(buffer, 0, n)
        }
        return out.toString("utf-8")
    }


    /**
     * Produces the on-disk format: zlib-wrapped Deflater output at best compression,
     * Base64-encoded without padding. Null input gives null.
     */
    private fun zipString(unzipString: String?): String? { // 对字符串进行压缩
        unzipString?.let { s ->
            val compresser = Deflater(Deflater.BEST_COMPRESSION)
            compresser.setInput(s.toByteArray())
            // finish marks the input as complete, so the loop below drains all output until
            // finished() reports true.
            compresser.finish()
            val buf = ByteArray(256)
            val baos = ByteArrayOutputStream(256)
            while (!compresser.finished()) {
                val count = compresser.deflate(buf)
                baos.write(buf, 0, count)
            }
            // Frees the Deflater's native memory, after which it cannot be reused.
            compresser.end()
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_PADDING) // 作了BASE64编码
        }
        return null
    }

    /**
     * Reverses zipString. Returns null when the data is truncated or is not valid zlib data.
     */
    private fun unzipString(zipString: String?): String? { // 对字符串进行解压缩
        val unzip = Base64.decode(zipString, Base64.NO_PADDING) // 字符串进行BASE64解码
        val decompresser = Inflater()
        decompresser.setInput(unzip)
        val buf = ByteArray(256)
        val baos = ByteArrayOutputStream(256)
        try {
            while (!decompresser.finished()) {
                val count = decompresser.inflate(buf)
                // No output while the inflater still needs input means the data ended early, and
                // without this check the loop would never finish.
                if (count == 0 && decompresser.needsInput()) {
                    return null
                }
                baos.write(buf, 0, count)
            }
        } catch (e: DataFormatException) {
            e.printStackTrace()
            return null
        } finally {
            // Runs on every return path, including the early null returns.
            decompresser.end()
        }
        return baos.toString()
    }

    /**
     * 保存页面数据到本地
     *
     * @param context  上下文
     * @param id       页id
     * @param content  页面内容
     */
    @JvmStatic
    fun saveFile(context: Context?, id: String?, content: String?) {

        // Runs on the cache thread, so saveFile returns before the file is written and a
        // getContent right after may not find it yet. Null content gives a null zipString, and
        // then nothing is written.
        executors.submit {
            val zipString = zipString(content)
            zipString?.let { s ->
                var bw: BufferedWriter? = null
                try {
                    var catchPath = getCacheDir(context)
                    val file = File(catchPath)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                    // A null id yields the file name null.json through string concatenation.
                    val f = File(file.absolutePath + File.separator + id + ".json")
                    // Any older copy is replaced rather than appended to.
                    if (f.exists()) {
                        f.delete()
                    }
                    f.createNewFile()
                    bw = BufferedWriter(OutputStreamWriter(FileOutputStream(f)))
                    bw.write(s)
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        bw?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * The path ends with a separator so callers can append the id and .json directly. A null
     * context falls back to the library context.
     */
    private fun getCacheDir(context: Context?): String {
        context?.let {
            return it.filesDir?.absolutePath + File.separator + "cache_page" + File.separator
        }
        return CmsLibary.getContext().filesDir?.absolutePath + File.separator + "cache_page" + File.separator
    }

    @JvmStatic
    fun isExits(id: String?): Boolean {
        // Always resolves against the library context and only checks that the file is present,
        // not its age.
        val filePath = getCacheDir(CmsLibary.getContext()) + id + ".json"
        val f = File(filePath)
        return f.exists()
    }

    /**
     * 从本地缓存读取页面数据
     *
     * @param context 上下文
     * @param id      页id
     */
    @JvmStatic
    @Throws(IOException::class)
    fun getContent(context: Context?, id: String?): String? {
        var stream: ByteArrayOutputStream? = null
        var fis: FileInputStream? = null
        var filePath = getCacheDir(context)
        filePath = filePath + id + ".json"
        val f = File(filePath)
        // A missing file is treated as no cache.
        if (!f.exists()) {
            return null
        }

        //判断文件是否创建24小时了，是的话数据不缓存
        if (fileIsOverTime(f)) {
            Log.e("CacheUtil", "catch time is over 24 hours,clear this catch...")
            f.delete()
            return null
        }
        // Reads the whole file into memory, treats it as UTF-8 Base64 text and inflates it.
        // unzipString can still return null for damaged data.
        try {
            fis = FileInputStream(f)
            val buffer = ByteArray(1024)
            var len = -1
            stream = ByteArrayOutputStream()
            while (fis.read(buffer).also { len = it } != -1) {
                stream.write(buffer, 0, len)
            }
            val data = stream.toByteArray()
            val s = String(data, charset = Charsets.UTF_8)
            return unzipString(s)
        } catch (e: Exception) {
            Log.e("CacheUtil", "page [ $id ] is not cache")
        } finally {
            stream?.close()
            fis?.close()
        }
        return null
    }

    /**
     * 缓存是否过期
     */
    private fun fileIsOverTime(file: File): Boolean {
        return false
    }
}
