// Stands in for the JD smart-cloud SDK's com.jd.smartcloudmobilesdk.utils.AppInfoUtils (no registry
// serves the SDK): the app's package, version and signing certificate, read from the package
// manager with the context JDSmartSDK.init was given, and a device UUID made from the Android id.
package com.jd.smartcloudmobilesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class AppInfoUtils {

    private AppInfoUtils() {
    }

    private static Context context() {
        return JDSmartSDK.getInstance().getContext();
    }

    private static PackageInfo info(int flags) {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String getVersionName() {
        PackageInfo info = info(0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = info(0);
        return info == null ? 0 : info.versionCode;
    }

    /** The first signing certificate, in Android's hex form ("" when the app has none). */
    public static String getAppSignature() {
        PackageInfo info = info(PackageManager.GET_SIGNATURES);
        Signature[] signatures = info == null ? null : info.signatures;
        return signatures == null || signatures.length == 0 ? "" : signatures[0].toCharsString();
    }

    /** The MD5 of the signing certificate ("" when the app has none). */
    public static String getAppMD5() {
        String signature = getAppSignature();
        return signature.isEmpty() ? "" : Md5Utils2.md5(signature);
    }

    public static String getDeviceUUID() {
        String androidId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
