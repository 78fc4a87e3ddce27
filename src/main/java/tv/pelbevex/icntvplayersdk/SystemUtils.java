package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device facts the SDK sends along: the MAC address and the app version.
 */
public class SystemUtils {
    public static String getMac(Context context) {
        return com.renrofen.libs.util.SystemUtils.getMac(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
