// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.AesUtils (no registry
// serves the SDK). The SDK's AES mode, padding and key handling are not known, so this stand-in
// does no cipher: generateKey gives 16 random bytes, encrypt and decrypt give null ("could not"),
// which the callers treat as no result (no token is stored, no certificate is read).
package com.jd.smartcloudmobilesdk.utils;

import java.security.SecureRandom;

public final class AesUtils {

    private AesUtils() {
    }

    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static byte[] encrypt(byte[] key, String plain) {
        return null;
    }

    public static byte[] decrypt(byte[] key, byte[] encrypted) {
        return null;
    }
}
