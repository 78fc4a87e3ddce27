// Stands in for Alibaba's utdid2 device-id SDK (com.ta.utdid2.device.UTDevice), which no registry
// serves: the device id is the Android id.
package com.ta.utdid2.device;

import android.content.Context;
import android.provider.Settings;

public class UTDevice {

    public static String getUtdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
