/*
 * Builds one process-wide JSON object describing the device and screen, lets callers add extra
 * keys to it, and serializes it on request. generateDeviceInfo must run first. It replaces the
 * shared object with fresh device and screen groups and discards anything added before. Until that
 * object exists, addProperty does nothing. The Ethernet MAC comes from scanning network interfaces
 * for one named eth0 and formatting its hardware address as colon-separated hex.
 */
package com.renrofen.host.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.libs.Constant;
import com.renrofen.libs.util.SPrefUtils;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.SystemUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class WebViewUtil {
  /**
   * Group keys that match the two groups built by generateDeviceInfo, for use as the group
   * argument of addProperty.
   */
  public static final String ITEM_BUILD = "device";
  public static final String ITEM_SCREEN = "screen";
  /**
   * Shared state read and written by every public method here. It is null until generateDeviceInfo
   * is first called.
   */
  private static JSONObject deviceObject;

  public static void generateDeviceInfo(Context context) {
    try {
      deviceObject = new JSONObject();
      JSONObject build = new JSONObject();
      build.put("model", Build.MODEL);
      build.put("brand", Build.BRAND);
      build.put("board", Build.BOARD);
      build.put("device", Build.DEVICE);
      build.put("display", Build.DISPLAY);
      build.put("fingerprint", Build.FINGERPRINT);
      build.put("hardware", Build.HARDWARE);
      build.put("host", Build.HOST);
      build.put("id", Build.ID);
      build.put("manufacturer", Build.MANUFACTURER);
      build.put("product", Build.PRODUCT);
      build.put("wifi_mac", SystemUtils.getDeviceMac(context));
      build.put("ethernet_mac", getEthernetMacAddress());
      build.put("uuid", (String) SPrefUtils.getValue(Constant.UUID_KEY, ""));
      deviceObject.put("device", build);
      JSONObject screenObj = new JSONObject();
      screenObj.put("width", ScreenUtils.getScreenW());
      screenObj.put("height", ScreenUtils.getScreenH());
      screenObj.put("density", ScreenUtils.getScreenDensity());
      screenObj.put("xdpi", ScreenUtils.getXDpi());
      screenObj.put("ydpi", ScreenUtils.getYDpi());
      screenObj.put("densitydpi", ScreenUtils.getDensityDpi());
      deviceObject.put("screen", screenObj);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns the empty string when no interface is named eth0 or enumeration throws first. Returns
   * null when eth0 exists but reports no hardware address, because convertToMac maps null to null.
   */
  public static String getEthernetMacAddress() {
    byte[] mac = null;
    String macStr = "";
    try {
      Enumeration<NetworkInterface> e = NetworkInterface
          .getNetworkInterfaces();
      while (e.hasMoreElements()) {
        NetworkInterface networkInterface = e.nextElement();
        String name = networkInterface.getDisplayName();
        if (name != null) {
          if (name.equals("eth0")) {
            mac = networkInterface.getHardwareAddress();
            macStr = convertToMac(mac);
            if (macStr != null && macStr.startsWith("0:")) {
              // 确保mac地址合法
              macStr = "0" + macStr;
            }
            return macStr;
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return macStr;
  }

  private static String convertToMac(byte[] mac) {
    StringBuilder sb = new StringBuilder();
    if (mac==null){
      return null;
    }
    for (int i = 0; i < mac.length; i++) {
      // Java bytes are signed, so three cases cover the range. 0 to 15 get a leading zero (5 gives
      // 05), 16 to 127 print directly (26 gives 1a), and negatives are shifted by 256 (-1 gives
      // ff).
      if (mac[i] >= 0 && mac[i] < 16) {
        sb.append("0");
        sb.append(Integer.toHexString(mac[i]));
      } else if (mac[i] >= 16) {
        sb.append(Integer.toHexString(mac[i]));
      } else {
        sb.append(Integer.toHexString(mac[i] + 256));
      }
      if (i != mac.length - 1) {
        sb.append(":");
      }
    }
    return sb.toString();
  }

  private static String getWifiMacAddr(Context appContext, String defaultMacAddr) {
    WifiManager wifiMgr = (WifiManager) appContext.getApplicationContext().getSystemService(
        Context.WIFI_SERVICE);
    String macAddr;
    if (wifiMgr != null) {
      WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
      if (wifiInfo != null) {
        macAddr = wifiInfo.getMacAddress();
        if (macAddr != null) {
          Log.d("WebViewFragment", "getWifiMacAddr:" + macAddr);
          return macAddr;
        }
      }
    }
    return defaultMacAddr;
  }


  public static void addProperty(String group, String key, Object value) {
    if (deviceObject != null) {
      try {
        // A missing group is created as an empty object, so any group name works. If the group
        // already holds a non-object value, getJSONObject throws and the property is dropped.
        if (!deviceObject.has(group)) {
          deviceObject.put(group, new JSONObject());
        }
        JSONObject screenObj = deviceObject.getJSONObject(group);
        if (screenObj != null) {
          screenObj.put(key, value);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public static String getDeviceInfo() {
    // Serializes through the NBS instrumentation helper. The text holds both built groups plus any
    // properties added since.
    return deviceObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) deviceObject) : deviceObject.toString();
  }
}
