/*
 * Caches a downloaded web resource in a local file and serves it back to a WebView.
 * writeUrToStrealm fetches a URL and writes a header of two length-prefixed UTF-8 blocks (MIME
 * type, then charset), followed by the raw body. getWebResource opens such a file, reads past both
 * header blocks with readBlock, and hands the remaining stream to a WebResourceResponse. Each
 * block is a 4-byte little-endian length from toByteArray followed by the text bytes, and toInt
 * turns those four bytes back into the length. A file must have been written with this header
 * before getWebResource reads it.
 */
package com.renrofen.base.utils;

import android.webkit.WebResourceResponse;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renrofen.push.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

@NBSInstrumented
public class SaveDataUtils {
    private static final String TAG = SaveDataUtils.class.getSimpleName();

    /**
     * The MIME type and charset read from the header are discarded. The response always uses the
     * caller's mimeType and "utf-8". The stream stays open and passes to the response. If the file
     * cannot be opened, the exception is logged and null is returned.
     */
    public static WebResourceResponse getWebResource(File file, String url, String mimeType) {
        try {
            Log.d(TAG, "SaveDataUtils:" + mimeType);
            String encoding = "utf-8";
            Log.d(TAG, "encoding:" + encoding);
            FileInputStream inputStream = new FileInputStream(file);
            // The two reads consume the MIME type block and then the encoding block, in the order
            // writeUrToStrealm writes them, so the stream is left at the first body byte.
            readBlock(inputStream);
            readBlock(inputStream);
            return new WebResourceResponse(mimeType, encoding, inputStream);
        } catch (Exception e) {
            Log.e(TAG, e);
        }
        return null;
    }


    //此方法接受两个参数，diFile磁盘文件和url网页地址
    public static void writeUrToStrealm(File diFile, String url) {
        try {

            URLConnection openConnection = NBSInstrumentation.openConnection(new URL(url).openConnection());
            InputStream inputStream = openConnection.getInputStream();
            String mimeType = "";
            String encoding = "";
            String contentType = openConnection.getContentType();
            // If the header is null or empty, both strings stay "" and are written as zero-length
            // blocks. For example, "text/html; charset=GBK" splits into "text/html" and
            // "charset=GBK", so mimeType is "text/html" and encoding is "GBK". Plain "text/html"
            // gives "text/html" and "utf-8".
            if (contentType == null || "".equals(contentType)) {
            } else {
                if (contentType.indexOf(";") != -1) {
                    String[] split = contentType.split(";");
                    mimeType = split[0];
                    String[] split2 = split.length > 1 ? split[1].trim().split("=") : new String[0];

                    // The charset is taken only when there is exactly one parameter. For
                    // "text/html; charset=UTF-8; x=y" the split has three parts, so encoding falls
                    // back to "utf-8".
                    if (split.length == 2 && split2.length > 1 && split2[0].trim().toLowerCase().equals("charset")) {
                        encoding = split2[1].trim();
                    } else {
                        encoding = "utf-8";
                    }
                } else {
                    mimeType = contentType;
                    encoding = "utf-8";
                }
            }
            try {
                FileOutputStream outputStream = new FileOutputStream(diFile);
                // The nested finally blocks close the file and then the network stream, even when
                // copying fails. Errors are logged and not rethrown.
                try {
                    byte[] data = new byte[1024];
                    // 文件头：先写入 mimeType 和 encoding
                    writeBlock(outputStream, mimeType);
                    writeBlock(outputStream, encoding);


                    int len = 0;
                    // read returns -1 at end of stream, which ends the copy. Each chunk is written
                    // with its real length, so a short final read copies no stale buffer bytes.
                    while ((len = inputStream.read(data)) > 0) {
                        outputStream.write(data, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e);
        }
    }


    /**
     * The length prefix counts UTF-8 bytes, not characters. For "text/html" it writes 09 00 00 00
     * and then 9 bytes. Failures are logged, so the caller keeps going with a header that may be
     * incomplete.
     */
    public static void writeBlock(java.io.OutputStream os, String text) {
        try {
            byte[] bs = text.getBytes("utf-8");
            os.write(toByteArray(bs.length, 4));
            os.write(bs);

        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    /**
     * First reads the 4-byte length, then collects bytes until that many have been taken. For a
     * zero length the buffer is empty, read returns 0, the loop never runs, and the result is "".
     * An IOException yields null.
     */
    public static String readBlock(java.io.InputStream is) {
        try {
            byte[] lenBytes = new byte[4];
            is.read(lenBytes);
            int len = toInt(lenBytes);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bs = new byte[len];
            int size = 0;
            while ((size = is.read(bs)) > 0) {
                len -= size;
                baos.write(bs, 0, size);
                if (len <= 0)
                    break;
            }
            byte[] textBytes = baos.toByteArray();
            baos.close();
            return new String(textBytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e);
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return null;
    }


    // 小端序
    public static byte[] toByteArray(int iSource, int iArrayLen) {
        byte[] bLocalArr = new byte[iArrayLen];
        for (int i = 0; (i < 4) && (i < iArrayLen); i++) {
            bLocalArr[i] = (byte) (iSource >> 8 * i & 0xFF);
        }
        return bLocalArr;

    }

    /**
     * Reverses toByteArray by adding each unsigned byte shifted by 8*i. [0x2C, 0x01, 0, 0] gives
     * 44 + 256 = 300.
     */
    public static int toInt(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;
        for (int i = 0; i < bRefArr.length; i++) {
            bLoop = bRefArr[i];
            iOutcome += (bLoop & 0xFF) << (8 * i);
        }
        return iOutcome;
    }


}
