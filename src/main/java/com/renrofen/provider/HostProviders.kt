/*
 * Keeps one registry of providers and feeds them preference changes and activity switches. init,
 * on a background thread, opens the "User" preferences, listens to them, registers the five
 * providers and subscribes to ActivityStacks. Registration stores each provider under its getKey
 * and immediately gives it the current login state and preference snapshot. Later preference edits
 * reach login-aware providers on the "token" or "update_userinfo" keys, and reach filtered
 * providers on keys they accept.
 */
package com.renrofen.provider

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.utils.Host
import com.renrofen.provider.impl.AttentionProvider
import com.renrofen.provider.impl.CollectProvider
import com.renrofen.provider.impl.HistoryProvider
import com.renrofen.provider.impl.SubscribeProvider
import com.renrofen.provider.impl.UserProvider

import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

/**
 * 全局的 Provider 管理类
 * 负责注册各个 provider 并分发登录状态、配置变化和页面切换
 */
object HostProviders :ActivityStacks.ActivityChangeListener{

    /**
     * The map is concurrent because providers are added on the init thread while getProvider and
     * the listeners may read it from other threads. A provider whose key is already present
     * replaces the earlier one.
     */
    private val linkedHashMap = ConcurrentHashMap<String,IProvider<*>>()

    private var sharedPreferences: SharedPreferences? = null

    private val sharedPreferenceChangeListener = object:SharedPreferences.OnSharedPreferenceChangeListener{
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?
        ) {
            // A provider that implements both interfaces can receive both updateLoginState and
            // onChange for one key.
            for (i in linkedHashMap.values){
                if(i is ILoginState){
                    if(key == "token" || key == "update_userinfo"){
                        Log.d("UserProvider","token == $key")
                        i.updateLoginState(sharedPreferences)
                    }
                }
                if(i is ISharedPreference){
                    // A null key is skipped here.
                    if(key != null && i.isAccept(key)){
                        i.onChange(key,sharedPreferences)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun init(){
        val application = Host.getContext()
        // Until this thread finishes, getProvider returns null for providers not yet registered,
        // and sharedPreferences may still be null.
        thread {
            sharedPreferences = application.getSharedPreferences("User",Context.MODE_PRIVATE)
            sharedPreferences?.registerOnSharedPreferenceChangeListener(sharedPreferenceChangeListener)
            registerProvider(HistoryProvider())
            registerProvider(CollectProvider())
            registerProvider(AttentionProvider())
            registerProvider(SubscribeProvider())
            registerProvider(UserProvider())
            ActivityStacks.get().addActivityChangeListenr(HostProviders)
        }
    }

    private fun registerProvider(iPreferenceProvider: IProvider<*>){
        Log.d("HostProvider","register Provider -> $iPreferenceProvider")
        linkedHashMap[iPreferenceProvider.getKey()] = iPreferenceProvider
        if(iPreferenceProvider is ILoginState){
            iPreferenceProvider.updateLoginState(sharedPreferences)
        }
        if(iPreferenceProvider is ISharedPreference){
            // The initial onChange uses getSpKey as its key and skips the isAccept check that the
            // listener applies.
            iPreferenceProvider.onChange(iPreferenceProvider.getSpKey(),sharedPreferences)
        }
    }

    @JvmStatic
    fun <T> getProvider( kClass: Class<T>):T?{
        // A provider is found only if its getKey equals the class's canonical name. Anonymous and
        // local classes have no canonical name and yield null. The cast is unchecked.
        val key = kClass.canonicalName ?: return null
        return if(linkedHashMap.containsKey(key)){
            linkedHashMap[key] as T?
        }else {
            null
        }
    }

    override fun onActivityChange(context: Context) {
        linkedHashMap.values.forEach {
            it.onActivityChange(context)
        }
    }
}
