/*
 * Static helpers that add or remove a fragment in a single transaction, after checking both
 * arguments for null.
 */
package com.renrofen.plugin.special.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.internal.$Gson$Preconditions;

/**
 * Fragment帮助类
 */

public class ActivityUtils {
    /**
     * 添加Fragment到Activity中
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        // Fails fast with an exception on a null manager or fragment, before any transaction is
        // opened.
        $Gson$Preconditions.checkNotNull(fragmentManager);
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commitAllowingStateLoss commits even after the activity has saved its state, instead of
        // throwing; the change can then be lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 从Activity中删除Fragment
     */
    public static void removeFragmentFromActivity(@NonNull FragmentManager fragmentManager,
                                                  @NonNull Fragment fragment) {
        $Gson$Preconditions.checkNotNull(fragmentManager);
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commitAllowingStateLoss();
    }
}
