/*
 * Computes a file's MD5 checksum as a lowercase hex string. It returns null when the path is not a
 * regular file or hashing fails. getFileMD5 streams the file into the digest, and bytesToHexString
 * turns the 16-byte result into 32 characters.
 */
package com.renrofen.plugin.details.update;

import com.renrofen.libs.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class VerifyUtil {
    private VerifyUtil() {
    }

    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads up to 1024 bytes per pass and hashes only the len bytes actually read. read
            // returns -1 at end of file, which ends the loop.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytesToHexString(digest.digest());
    }

    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (byte aSrc : src) {
            int v = aSrc & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 are zero-padded so each byte gives exactly two characters: byte 10
            // gives "a" and becomes "0a", while byte -1 masks to 255 and gives "ff".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
