/*
 * Extracts a native library from an APK archive into a target directory, trying the device's
 * supported ABIs in order and taking the first one the archive has an entry for. An existing file
 * whose length equals the entry's size is treated as current and left alone. Failures, including a
 * library found for no ABI, are only logged; nothing is thrown or returned to the caller.
 */
package tv.pelbevex.adsdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies a native library out of the package (lib/&lt;abi&gt;/&lt;name&gt;) into a private
 * directory, so that it can be loaded from there by absolute path.
 */
public class SoLibManager {
    private static final String TAG = "adsdk";

    public void copyPluginSoLib(Context context, String apkPath, String libPathDir, String soName) {
        File target = new File(libPathDir, soName);
        try (ZipFile apk = new ZipFile(apkPath)) {
            // Build.SUPPORTED_ABIS lists the most preferred ABI first, so on a device listing
            // arm64-v8a then armeabi-v7a, an APK holding both yields the arm64-v8a copy.
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + soName);
                if (entry == null) {
                    continue;
                }
                // An up-to-date copy is kept.
                if (target.exists() && target.length() == entry.getSize()) {
                    return;
                }
                try (InputStream in = apk.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
                Log.d(TAG, "copied " + entry.getName() + " to " + target);
                return;
            }
            Log.e(TAG, soName + " not found in " + apkPath);
        } catch (Exception e) {
            Log.e(TAG, "copyPluginSoLib: " + e);
        }
    }
}
