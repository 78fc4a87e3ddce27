package tv.pelbevex.icntvplayersdk.playerutils;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splits the app's extend string ("key=value&key=value&") into a map for the ad reports.
 */
public class NewTVSDKUtils {
    public static Map<String, String> getExtendMap(String extend) {
        Map<String, String> map = new LinkedHashMap<>();
        if (TextUtils.isEmpty(extend)) {
            return map;
        }
        for (String pair : extend.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
