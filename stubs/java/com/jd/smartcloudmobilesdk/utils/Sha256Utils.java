// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.Sha256Utils (no registry
// serves the SDK): the SHA-256 digest of a string's UTF-8 bytes, as lower-case hex.
package com.jd.smartcloudmobilesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Utils {

    private Sha256Utils() {
    }

    public static String sha256(String s) {
        try {
            return HexEncoder.bytesToHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
                    .toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
