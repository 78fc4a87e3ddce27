package com.renrofen.provider

import android.content.SharedPreferences

/**
 * Told about changes of the "User" preference keys it accepts; getSpKey is the key it follows.
 */
interface ISharedPreference {
    fun isAccept(action: String): Boolean

    fun onChange(key: String, sharedPreferences: SharedPreferences?)

    fun getSpKey(): String
}
