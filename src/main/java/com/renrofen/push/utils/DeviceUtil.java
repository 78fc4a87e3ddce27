/*
 * Static helpers that read device details: MAC address, Android ID, local IP, memory use, screen
 * size and orientation, Wi-Fi or Ethernet link state, and a system property read through
 * reflection. One helper also kills background processes. Two static fields carry state between
 * calls. mac caches the first non-empty MAC address found. memory holds the total memory recorded
 * by the last getMemoryUsage call, and getTotalMemory returns it.
 */
package com.renrofen.push.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;

public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    /**
     * Once non-empty, this value is returned for the rest of the process without checking the
     * network again.
     */
    static String mac;
    /**
     * Total memory in bytes from the last getMemoryUsage call, or 0 if that has never run.
     */
    static long memory;

    /**
     * 获取系统MAC地址（Wi-Fi/LAN）
     */
    @SuppressLint("all")
    public static String getMACAddress(Context cxt) {
        if (mac != null && mac.length() > 0)
            return mac;
        if (cxt == null)
            return "";
        ConnectivityManager connMan = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network type with no NetworkInfo counts as disconnected.
        NetworkInfo.State wifiState = NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifiNetInfo = connMan
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null)
            wifiState = wifiNetInfo.getState();
        NetworkInfo.State lanState = NetworkInfo.State.DISCONNECTED;
        NetworkInfo lanInfo = connMan
                .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        if (lanInfo != null)
            lanState = lanInfo.getState();
        // Wi-Fi is checked before Ethernet. When neither is connected, the cached value is
        // returned unchanged, whether null or empty.
        if (wifiState == NetworkInfo.State.CONNECTED) {
            WifiManager wifiMan = (WifiManager) cxt
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            mac = wifiInfo.getMacAddress();
        } else if (lanState == NetworkInfo.State.CONNECTED) {
            mac = getEthernetNetworkMACAddress();
        }
        return mac;
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLANMacAddress() {
        // Reads the whole sysfs file in 1024-character chunks and keeps the text exactly as read,
        // including any trailing newline. A missing file gives an empty string.
        StringBuilder mac = new StringBuilder(1000);
        try {
            FileReader sb = new FileReader("/sys/class/net/eth0/address");
            BufferedReader buf = new BufferedReader(sb);
            char[] s = new char[1024];
            int len;
            while ((len = buf.read(s)) != -1) {
                mac.append(new String(s, 0, len));
            }
            buf.close();
        } catch (FileNotFoundException e) {
            // Both failure paths return whatever text was read before the error.
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, e);
        }
        return mac.toString();
    }

    /**
     * 已用内存/总内存*100%
     * 0-100的百分比
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static int getMemoryUsage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // A zero total returns 0 instead of dividing by zero, and in that case the cached total is
        // not updated.
        if (memoryInfo.totalMem == 0)
            return 0;
        memory = memoryInfo.totalMem;
        // Multiplying before dividing keeps precision in long arithmetic. With total 2000 and
        // available 500: 500*100/2000 = 25, and 100-25 = 75 percent used.
        return 100 - (int) ((memoryInfo.availMem * 100) / (memoryInfo.totalMem));
    }

    public static long getTotalMemory() {
        return memory;
    }

    /**
     * 获取后台运行进程的应用信息
     */
    @SuppressLint("all")
    public static void clearMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The list can be null, and then nothing is killed.
        List<ActivityManager.RunningAppProcessInfo> mList = activityManager.getRunningAppProcesses();
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                ActivityManager.RunningAppProcessInfo result = mList.get(i);
                Log.d(TAG, "pid            "
                        + result.pid);
                Log.d(TAG, "processName              "
                        + result.processName);
                Log.d(TAG, "importance            "
                        + result.importance);
                String[] pkgList = result.pkgList;
                // Larger importance values mean less important, so this picks processes ranked
                // below service importance, such as background or cached ones.
                if (result.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    for (String aPkgList : pkgList) {
                        try {
                            // Processes whose name contains this substring are skipped. Each
                            // package of every other chosen process is passed to
                            // killBackgroundProcesses, and a failure is logged per package so the
                            // loop goes on.
                            if (!result.processName.contains("newtv"))
                                activityManager.killBackgroundProcesses(aPkgList);
                        } catch (Exception e) {
                            Log.e(TAG, e);
                        }
                    }
                }

            }
        }

    }

    /**
     * 根据手机的分辨率从 dip (dp) 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest int: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dip (dp)
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, which
        // truncates to 3.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * @return 本地ip
     * 获取本地IP函数
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkInterface
                        .getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Returns the first non-loopback address in the order the interfaces are
                    // listed, which may be IPv4 or IPv6. It returns null when there is none or on
                    // a SocketException.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }

            }
        } catch (SocketException ignored) {
        }

        return null;
    }

    /**
     * 获取以太网卡的物理地址
     */
    public static String getEthernetNetworkMACAddress() {
        NetworkInterface iFace = null;
        byte[] bytHardwareAddress = null;

        StringBuilder strMacAddr = new StringBuilder();
        try {
            // Looks only at the interface named eth0. Each byte becomes two lowercase hex digits
            // with no separators, and & 0xFF turns a negative byte into 0–255, so (byte)0xAB gives
            // "ab" and 0x0A gives "0a". A missing interface or missing address gives "".
            iFace = NetworkInterface.getByName("eth0");
            if (iFace != null) {
                bytHardwareAddress = iFace.getHardwareAddress();
                if (bytHardwareAddress != null)
                for (byte aBytHardwareAddress : bytHardwareAddress) {
                    String strHex = Integer.toHexString(aBytHardwareAddress & 0xFF);
                    if (strHex.length() == 1)
                        strMacAddr.append("0").append(strHex);
                    else
                        strMacAddr.append(strHex);
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, e);
        }
        return strMacAddr.toString();
    }

    /**
     * 获取分辨率
     */
    public static Point getResolution(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * 判断当前屏幕是否横屏
     */
    public static boolean isScreenOriatationLandscape(Context context) {
        int o = context.getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, returns false.
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return false;
    }

    /**
     * 检测网络是否连接
     */
    @SuppressLint("all")
    public static boolean getNetWorkState(Context cxt) {
        ConnectivityManager connMan = (ConnectivityManager) cxt
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo lanInfo = connMan.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // A missing NetworkInfo counts as disconnected. The result is true only when Wi-Fi or
        // Ethernet is connected; other network types are not checked.
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State lanState = lanInfo != null ? lanInfo.getState() : NetworkInfo.State.DISCONNECTED;
        if (wifiState == NetworkInfo.State.CONNECTED
                || lanState == NetworkInfo.State.CONNECTED)
            return true;
        else
            return false;
    }

    /**
     * 获取地区编码
     */
    public static String getGzyxAreacode() {
        String areacode = "";
        try {
            // android.os.SystemProperties is not in the public SDK, so its get(key, default) is
            // called through reflection with "" as the default. Any reflection failure is logged
            // and "" is returned.
            Class<?> cLocal = Class.forName("android.os.SystemProperties");
            Method method = cLocal.getMethod("get", new Class[]{String.class, String.class});
            areacode = (String) method.invoke(cLocal, "persist.sys.logicnum.areacode", "");
            Log.d("ConfigLogicImp", "arecode = " + areacode);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, e);
        }

        return areacode;
    }
}
