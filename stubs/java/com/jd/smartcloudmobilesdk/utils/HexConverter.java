// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.HexConverter (no registry
// serves the SDK): the same hex conversion as HexEncoder, under the name AppManager uses.
package com.jd.smartcloudmobilesdk.utils;

public final class HexConverter {

    private HexConverter() {
    }

    public static String bytesToHex(byte[] bytes) {
        return HexEncoder.bytesToHex(bytes);
    }

    public static byte[] hexToBytes(String hex) {
        return HexEncoder.hexToBytes(hex);
    }
}
