package com.renrofen.cms.utils

import android.content.Context

/**
 * The cms name of the app's preferences store (com.renrofen.libs.util.SPrefUtils): getValue
 * returns the type of the default it is given, setValue stores by the value's type. "uuid" written
 * here is read elsewhere through libs Constant.UUID_KEY.
 */
object SPrefUtils {

    @JvmStatic
    fun getValue(context: Context, key: String, defaultValue: Any): Any {
        return com.renrofen.libs.util.SPrefUtils.getValue(context, key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun setValue(context: Context, key: String, value: Any?) {
        com.renrofen.libs.util.SPrefUtils.setValue(context, key, value)
    }
}
