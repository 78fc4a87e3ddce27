/*
 * Static Android helpers for navigation. One commits a transaction that adds a fragment into a
 * container view. A private helper builds an explicit launcher intent for a package and class,
 * asks the PackageManager whether anything resolves it, and starts it only then.
 */
package com.renrofen.plugin.usercenter.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import java.util.List;

public class ActivityUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        // commit() schedules the add rather than running it at once, and throws
        // IllegalStateException once the host's state has been saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        transaction.commit();
    }

    public static void startDetailPageActivity(Context mContext, Bundle extras) {
    }

    /**
     * Returns true only after the activity has been started; returns false, starting nothing, when
     * no activity matches pkg/cls.
     */
    private static boolean isIntent(Context mContext,String pkg, String cls, Bundle bundle) {
        ComponentName component = new ComponentName(pkg, cls);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);
        if (bundle!=null){
            intent.putExtras(bundle);
        }
        PackageManager packageManager = mContext.getPackageManager();
        // Checking for an empty result first keeps startActivity from being called on a component
        // that nothing on the device resolves.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            mContext.startActivity(intent);
        } else {
            Log.i("HomePageFragment", "pkg is no find: " + pkg);
            return false;
        }
        return true;
    }


}
