// Stands in for the maker's native cast library behind tv.newtv.screening.common.Crypto
// (System.loadLibrary "screening", not to be had): a Robolectric shadow, registered in
// src/test/resources/robolectric.properties, so that the project's own Crypto class runs under
// Robolectric. The library "loads"; the cipher itself is ShadowNativeApi's.
package tv.newtv.screening.common;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Crypto.class)
public class ShadowCrypto {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }
}
