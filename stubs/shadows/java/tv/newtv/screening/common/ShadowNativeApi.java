// Stands in for the native AES/RSA of the maker's cast library behind
// tv.newtv.screening.common.NativeApi (libscreening.so, not to be had): a Robolectric shadow,
// registered in src/test/resources/robolectric.properties. It does no cipher: text passes through
// unchanged both ways, so a phone's "encrypted" uuid reaches the TV as it was sent.
package tv.newtv.screening.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeApi.class)
public class ShadowNativeApi {

    @Implementation
    protected static String encrypt(int type, String msg) {
        return msg;
    }

    @Implementation
    protected static String decrypt(int type, String msg) {
        return msg;
    }
}
