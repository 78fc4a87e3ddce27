// Stand-in for the maker's native DRM library (UDrm, not to be had): it never has anything to
// decrypt, so samples pass through unchanged.
package tv.pelbevex.icntvplayersdk;

import java.nio.ByteBuffer;

public class UDrm {
    private static final UDrm INSTANCE = new UDrm();

    public static UDrm getInstance() {
        return INSTANCE;
    }

    public void initDrmSdk(String contentId, String drmUrl, String appVersion, String mac) {
    }

    public void cancel() {
    }

    public boolean needDecrypt() {
        return false;
    }

    public int decrypt(ByteBuffer buffer, int length) {
        return 0;
    }
}
