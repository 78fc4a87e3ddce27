/*
 * Checks interfaces through NetworkInterface in a fixed order and returns the first hardware
 * address found, formatted as lowercase hex pairs.
 */
package tv.newtv.screening.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device MAC helper.
 */
public class MacUtils {

    /**
     * The MAC of the Wi-Fi (wlan0) or Ethernet (eth0) interface, else of the first other interface
     * that has one, as "aa:bb:cc:dd:ee:ff"; "" when none is known.
     */
    public static String getMac(Context context) {
        try {
            String mac = format(NetworkInterface.getByName("wlan0"));
            // A missing interface (getByName returns null) and an interface with no hardware
            // address both give "", which moves the search on to the next candidate.
            if (mac.isEmpty()) {
                mac = format(NetworkInterface.getByName("eth0"));
            }
            if (mac.isEmpty()) {
                // Interfaces come in the order the system lists them, so which one is picked here
                // can differ between devices.
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    mac = format(ni);
                    if (!mac.isEmpty()) {
                        break;
                    }
                }
            }
            return mac;
        } catch (SocketException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String format(NetworkInterface ni) throws SocketException {
        byte[] address = ni == null ? null : ni.getHardwareAddress();
        if (address == null || address.length == 0) {
            return "";
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : address) {
            if (mac.length() > 0) {
                mac.append(':');
            }
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints "ff" and
            // not a sign-extended value.
            mac.append(String.format("%02x", b & 0xff));
        }
        return mac.toString();
    }
}
