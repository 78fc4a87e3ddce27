/*
 * Base for providers that cache a list of user center beans and push it to weakly held callbacks.
 * Subclasses override syncRecords to load data and call dispatchResult, which stores the list and
 * notifies each live callback with the current stamp and login state. updateLoginState derives
 * state 0 or 1 from the token preference and then resyncs. An optional SProviderFilter decides
 * which preference actions isAccept lets through.
 */
package com.renrofen.provider

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log

import com.renrofen.libs.uc.UserCenterPageBean

import java.lang.ref.WeakReference

open class BaseProvider(private val mFilter: SProviderFilter?) : ISharedPreference, ILoginState,
    IProvider<UserCenterPageBean.Bean> {

    /**
     * Weak references let registered callbacks be collected without clearCallback. Collected
     * entries stay in the list and are skipped at dispatch.
     */
    private val callbackList = ArrayList<WeakReference<ProviderCallback<UserCenterPageBean.Bean>>>()

    private var dataList: List<UserCenterPageBean.Bean>? = null

    var currentStamp: Long? = null
        private set

    protected var currentLoginState:Int = 0

    init {
        // "token" is always added, so a given filter accepts token changes.
        mFilter?.addAction("token")
    }

    protected fun dispatchResult( result: List<UserCenterPageBean.Bean>?){
        dataList = result

        if(callbackList.size >0 ){
            callbackList.forEach {
                it.get()?.onProviderResult(currentStamp,currentLoginState,dataList)
            }
        }

    }

    /**
     * When data is already cached, a new callback triggers a dispatch to all callbacks; otherwise
     * it triggers syncRecords.
     */
    fun addCallback( callback: ProviderCallback<UserCenterPageBean.Bean>?){
        if(callback != null){
            callbackList.add(WeakReference(callback))
            if(dataList == null){
                syncRecords()
            }else{
                dispatchResult(dataList)
            }
        }
    }

    fun clearCallback(callback: ProviderCallback<UserCenterPageBean.Bean>?){
        if(callback != null){
            callbackList.find {
                it.get() == callback
            }?.apply {
                callbackList.remove(this)
            }
        }
    }

    override fun getKey(): String {
        return ""
    }

    override fun isAccept(action: String): Boolean {
        // Without a filter, every action is accepted.
        return mFilter?.isAccept(action) ?: true
    }

    override fun onChange(key: String, sharedPreferences: SharedPreferences?) {

    }

    fun updateStamp(stamp: Long?){
        currentStamp = stamp
    }

    /**
     * Example: with currentStamp 5, sync(5) returns false, and sync(6) returns true and
     * redispatches the cached list. The stamp itself only changes through updateStamp.
     */
    fun sync(updateTime:Long):Boolean{
        val sync = (currentStamp == null) || updateTime != currentStamp
        if(sync){
            dispatchResult(dataList)
        }
        return sync
    }

    protected open fun syncRecords(){
        Log.d("BaseProvider","syncRecords()")
    }

    override fun updateLoginState(sharedPreferences: SharedPreferences?) {
        // A non-empty token gives state 1. A missing or empty token, or a null sharedPreferences,
        // gives 0.
        if(!TextUtils.isEmpty(sharedPreferences?.getString("token",""))){
            onLoginStateChange(1)
        }else{
            onLoginStateChange(0)
        }
        syncRecords()
    }

    protected open fun onLoginStateChange(state:Int){
        Log.d("BaseProvider","OnLoginStateChange -> $state")
        this.currentLoginState = state
    }

    override fun onActivityChange(context: Context) {

    }

    override fun getSpKey(): String {
        return ""
    }
}
