// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.Md5Utils2 (no registry
// serves the SDK): the MD5 digest of a string's UTF-8 bytes, as lower-case hex.
package com.jd.smartcloudmobilesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils2 {

    private Md5Utils2() {
    }

    public static String md5(String s) {
        try {
            return HexEncoder.bytesToHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                    .toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
