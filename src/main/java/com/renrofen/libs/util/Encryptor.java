/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding, using the key's ASCII bytes.
 */
package com.renrofen.libs.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {
    public static String decrypt(String key, String content) {
        try {
            // AES accepts only 16-, 24- or 32-byte keys. Any other length, bad Base64, or padding
            // or charset failure makes the method return null instead of throwing.
            byte[] enCodeFormat = key.getBytes("ASCII");
            SecretKeySpec secretKey = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secretKey);// 初始化
            byte[] result = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(result, "utf-8"); // 解密
        } catch (Exception e) {
            return null;
        }
    }
}
