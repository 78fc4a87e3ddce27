/*
 * Two static methods that pass their arguments unchanged to the libs preferences utility. Reads
 * and writes through either class reach the same store.
 */
package com.renrofen.pub.utils;

import android.content.Context;

/**
 * The pub name of the app's preferences store (com.renrofen.libs.util.SPrefUtils).
 */
public class SPrefUtils {

    public static Object getValue(Context context, String key, Object def) {
        return com.renrofen.libs.util.SPrefUtils.getValue(context, key, def);
    }

    public static void setValue(Context context, String key, Object value) {
        com.renrofen.libs.util.SPrefUtils.setValue(context, key, value);
    }
}
