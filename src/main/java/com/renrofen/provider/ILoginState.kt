package com.renrofen.provider

import android.content.SharedPreferences

/**
 * Told when the "User" preferences' token or user info changes.
 */
interface ILoginState {
    fun updateLoginState(sharedPreferences: SharedPreferences?)
}
