package com.renrofen.libs.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.renrofen.libs.Libs;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and package queries: MAC address, version, memory class and a double-click guard.
 */
public class SystemUtils {

    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /**
     * The device MAC as "aa:bb:cc:dd:ee:ff": the wired interface first, then Wi-Fi; "" if neither.
     */
    public static String getDeviceMac(Context context) {
        String mac = readMac("/sys/class/net/eth0/address");
        if (mac.isEmpty()) {
            mac = readMac("/sys/class/net/wlan0/address");
        }
        if (mac.isEmpty() && context != null) {
            try {
                WifiManager wifi = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
                if (info != null && info.getMacAddress() != null) {
                    mac = info.getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac;
    }

    /**
     * The device MAC without separators, e.g. "aabbccddeeff".
     */
    public static String getMac(Context context) {
        return getDeviceMac(context).replace(":", "");
    }

    private static String readMac(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_MS);
    }

    /**
     * True when the previous call came less than ms milliseconds ago.
     */
    public static synchronized boolean isFastDoubleClick(long ms) {
        long now = SystemClock.uptimeMillis();
        long delta = now - lastClickTime;
        lastClickTime = now;
        return delta >= 0 && delta < ms;
    }

    /**
     * True on a device the system reports as low on RAM.
     */
    public static boolean isLowMemDevice() {
        Context context = Libs.get().getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * True on a device with a small memory class (heap of 128 MB or less): such devices get the
     * same light layouts as low-RAM ones.
     */
    public static boolean isSpecialDevice() {
        Context context = Libs.get().getContext();
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getMemoryClass() <= 128;
    }
}
