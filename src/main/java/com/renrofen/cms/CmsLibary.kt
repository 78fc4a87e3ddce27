/*
 * Holds process-wide settings stored by init (context, app key, channel id, flavor and debug flag)
 * and exposes them through static getters for Java callers. Init also starts BootGuide with the
 * given listener.
 */
package com.renrofen.cms

import android.content.Context

import com.renrofen.libs.Libs

object CmsLibary {

    /**
     * Returned by getContext; reading it before init throws UninitializedPropertyAccessException,
     * while the string fields default to empty.
     */
    private lateinit var mContext: Context

    private var mDebug: Boolean = false
    private var mAppKey: String = ""
    private var mChannelId: String = ""
    private var mFlavor: String = ""

    /**
     * 需要在正式开始之前调用调用
     */
    @JvmStatic
    fun init(context: Context,
             appKey: String,
             channelId: String,
             flavor: String,
             debug: Boolean,
             listener: BootGuildListener) {

        this.mContext = context
        this.mAppKey = appKey
        this.mChannelId = channelId
        this.mFlavor = flavor
        this.mDebug = debug

        BootGuide.init(context, listener)

        val libs = Libs.get()
        libs.isDebug

    }

    @JvmStatic
    fun getContext(): Context {
        return mContext
    }

    @JvmStatic
    fun isDebug(): Boolean {
        return mDebug
    }

    @JvmStatic
    fun getAppKey(): String {
        return mAppKey
    }

    @JvmStatic
    fun getFlavor(): String {
        return mFlavor
    }

    @JvmStatic
    fun getChannelId(): String {
        return mChannelId
    }
}
