/*
 * Hashes a string's bytes with MD5 and returns the digest as 32 uppercase hexadecimal characters.
 * Null or empty input returns an empty string.
 */
package com.renrofen.libs.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    private Md5Utils() {
    }

    /**
     * 获取 字符串(例如图片链接)经过md5计算后的大写十六进制值
     **/
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        StringBuilder result = new StringBuilder();
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] bytes = md5.digest(string.getBytes());
            for (byte b : bytes) {
                // Masking maps a negative byte into 0 to 255: byte -1 becomes "ff", and 0x0a
                // becomes "a", which is padded below to "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e.toString());
        }

        return result.toString().toUpperCase();
    }
}
