/*
 * Builds device identifiers. getDeviceId joins the Android ID, the Wi-Fi MAC address, Build.SERIAL
 * and Build.FINGERPRINT, and getClientId turns that string into a 32-character hex value through a
 * name-based UUID. Values saved in the private "deviceInfo" preferences are read separately, by
 * key.
 */
package com.renrofen.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class CidUtils {

    public static String getDeviceId(Context context) {
        // The parts are joined with no separator, and any null part is appended as the text "null"
        // by string concatenation.
        return SystemUtil.getAndroidID(context) +
                getWifiMacAddress(context) +
                Build.SERIAL +
                Build.FINGERPRINT;
    }

    public static String getClientId(Context context) {
        String deviceId = getDeviceId(context);
        String uniqueId = "unknown";
        try {
            // nameUUIDFromBytes gives an MD5-based UUID, so the same deviceId always yields the
            // same value, and removing its four dashes leaves 32 hex characters; "unknown" is
            // returned only if UTF-8 encoding fails.
            uniqueId = UUID.nameUUIDFromBytes(deviceId.getBytes("utf-8")).toString().replace("-", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return uniqueId;
    }

    /**
     * Reads a value PushManager.initialize saved in the private "deviceInfo" preferences
     * (deviceId, appChannelId, endAppKey, serverUrl); empty when not saved.
     */
    public static String getDeviceIdByShared(Context context, String key) {
        SharedPreferences device = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        return device.getString(key, "");
    }

    @SuppressLint("HardwareIds")
    public static String getWifiMacAddress(Context context) {
        String macAddress = "";
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        if (wifiMan != null) {
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            if (wifiInfo != null) {
                // A non-empty address loses its colons and is upper-cased, for example
                // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", while a null address is returned as
                // null.
                macAddress = wifiInfo.getMacAddress();
                if (!TextUtils.isEmpty(macAddress)) {
                    macAddress = macAddress.replace(":", "").toUpperCase();
                }
            }
        }
        return macAddress;
    }
}
