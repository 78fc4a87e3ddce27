/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 hex characters.
 */
package com.renrofen.base.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of text in charsetName (null: the platform charset).
     */
    public static String MD5Encode(String text, String charsetName) {
        try {
            byte[] bytes = charsetName == null ? text.getBytes() : text.getBytes(Charset.forName(charsetName));
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // A Byte passed to %02x is formatted as unsigned, so -1 becomes "ff" and 10
                // becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown charset name or a null text ends here and hands back text unchanged (null
            // for null).
            return text;
        }
    }
}
