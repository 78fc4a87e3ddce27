/*
 * Scales ad sizes and positions from a 1920x1080 design to the screen's pixel size from the
 * display metrics; X and Y reuse the width and height scaling. getExtendMap parses pipe-separated
 * key:value pairs, splitting each one at its first colon.
 */
package tv.pelbevex.icntvplayersdk.playerutils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Screen size and the scaling of ad coordinates given for a 1920x1080 screen; the ad extension
 * string ("key:value|key:value") as a map.
 */
public class DisplayUtil {
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int p1080AdapterWidth(Context context, int width) {
        // Multiplying before dividing keeps integer precision: a width of 300 on a 1280-pixel
        // screen gives 300 * 1280 / 1920 = 200.
        return width * getScreenWidth(context) / 1920;
    }

    public static int p1080AdapterHeigth(Context context, int height) {
        return height * getScreenHeight(context) / 1080;
    }

    public static int p1080AdapterX(Context context, int x) {
        return p1080AdapterWidth(context, x);
    }

    public static int p1080AdapterY(Context context, int y) {
        return p1080AdapterHeigth(context, y);
    }

    public static Map<String, String> getExtendMap(String ext) {
        Map<String, String> map = new LinkedHashMap<>();
        // A null string gives an empty map.
        if (ext == null) {
            return map;
        }
        for (String pair : ext.split("\\|")) {
            int colon = pair.indexOf(':');
            // Pairs without a colon, or starting with one, are dropped, and a later duplicate key
            // overwrites an earlier one. For example, "a: 1|b:x:y" gives a=1 and b=x:y.
            if (colon > 0) {
                map.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
            }
        }
        return map;
    }
}
