/*
 * Adds a non-null fragment into the container whose id is frameId.
 */
@file:JvmName("ExtensionUtilKt")

package com.renrofen.cboxtv.plugin.search.extension

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

fun FragmentManager.addFragmentToActivity(fragment: Fragment?, frameId: Int) {
    if (fragment != null) {
        val transaction = beginTransaction()
        transaction.add(frameId, fragment)
        // Won't throw after state is saved, though the add can then be lost.
        transaction.commitAllowingStateLoss()
    }
}
