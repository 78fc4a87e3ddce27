/*
 * Contract for providers that HostProviders keeps under getKey and notifies on activity changes.
 */
package com.renrofen.provider

import android.content.Context

interface IProvider<T>{

    fun getKey():String

    fun onActivityChange(context: Context)
}
