// Stands in for the Umeng "4 Aplus" SDK's Umeng4Aplus (com.umeng.umeng4aplus.ext), which no
// registry serves: the calls the app makes, doing nothing; env() answers an empty JSON object.
package com.umeng.umeng4aplus.ext;

public class Umeng4Aplus {

    public static void CALL(String message) {
    }

    public static String env() {
        return "{}";
    }

    public static void h5PageOnResume() {
    }
}
