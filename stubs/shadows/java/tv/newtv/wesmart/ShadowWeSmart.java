// Stands in for the maker's native hot-tag library behind tv.newtv.wesmart.WeSmart
// (System.loadLibrary "wesmart", not to be had): a Robolectric shadow, registered in
// src/test/resources/robolectric.properties, so that the project's own WeSmart class runs under
// Robolectric. init succeeds, tags set are dropped, and there are no hot tags (the result is left
// empty, so getHotTag answers null).
package tv.newtv.wesmart;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WeSmart.class)
public class ShadowWeSmart {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected void setDebugLevel(int level) {
    }

    @Implementation
    protected int initNative(String basePath) {
        return 0;
    }

    @Implementation
    protected int setMovieTagNative(String tag) {
        return 0;
    }

    @Implementation
    protected int getHotTagNative(TransferData transferData) {
        return 0;
    }
}
