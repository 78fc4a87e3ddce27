/*
 * Gives two device helpers: an uppercase MD5 hex digest of a string, and the wlan0 MAC address
 * read from sysfs with its colons removed.
 */
package com.renrofen.cms.utils;

import android.text.TextUtils;

import com.renrofen.pub.utils.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * Null or empty input returns an empty string. The bytes use the platform default charset, and
     * a missing MD5 provider is logged and also yields an empty string.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str))
            return "";
        MessageDigest md5 = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(str.getBytes());
            for (byte b : bytes) {
                // Masking maps the signed byte to 0 to 255, and the padding keeps two digits per
                // byte, so 10 gives 0a and -1 gives ff, 32 characters in all before uppercasing.
                int v = b & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() == 1) {
                    hv = "0" + hv;
                }
                stringBuilder.append(hv);
            }
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e(e.toString());
        }
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * Runs cat on the wlan0 address file and keeps only its first line, trimmed. It returns null
     * if nothing is read or the read fails; aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF.
     */
    public static String getMac() {
        String str = "";
        String macSerial = null;
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            LogUtils.e(ex.toString());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        if (macSerial != null && !TextUtils.isEmpty(macSerial)) {
            macSerial = macSerial.replace(":", "").toUpperCase();
        }
        return macSerial;
    }
}
