/*
 * Builds the nonce and the signature for the push SDK's OAuth calls. getNonceStr draws 32
 * characters from a 62-character alphabet with SecureRandom. genAppSign joins the entries in the
 * map's sorted key order and hashes the result with MD5.
 */
package com.renrofen.push.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.SortedMap;

/**
 * Nonce and request signature of the push SDK's OAuth calls.
 */
public class OAuth2Util {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 32 random letters and digits.
     */
    public static String getNonceStr() {
        StringBuilder builder = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Upper-case MD5 of "k1=v1&k2=v2&...&key=secret" over the sorted, non-empty parameters.
     */
    public static String genAppSign(SortedMap<String, String> params, String secret) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null or empty values and the sign entry are skipped, so a map that already carries a
            // sign gets the same result.
            if (entry.getValue() == null || entry.getValue().isEmpty() || "sign".equals(entry.getKey())) {
                continue;
            }
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // The secret always goes last, even when every entry was skipped: {a=1, b=""} with secret
        // s hashes "a=1&key=s".
        builder.append("key=").append(secret);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two upper-case hex digits, so the result has 32 characters; on
                // failure it is empty.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
