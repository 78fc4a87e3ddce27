// Stands in for Alibaba's UT device-id SDK (com.ut.device.UTDevice), which no registry serves:
// the device id is the Android id ("" where none is set, as on Robolectric's device).
package com.ut.device;

import android.content.Context;
import android.provider.Settings;

public class UTDevice {

    public static String getUtdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
