/*
 * Loads the user center's records under the "collect" key and delivers them as a list of
 * UserCenterPageBean.Bean. An onChange call carrying "collect_update" first updates the stamp from
 * that preference, then triggers syncRecords. syncRecords passes this object to
 * UserCenter.getUserRecords as its DBCallback. onResult later stamps the current time, parses the
 * JSON string and passes the list, or null, to dispatchResult.
 */
package com.renrofen.provider.impl

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.renrofen.UserCenter
import com.renrofen.libs.db.DBCallback
import com.renrofen.libs.uc.UserCenterPageBean
import com.renrofen.libs.util.GsonUtil
import com.renrofen.provider.BaseProvider
import com.renrofen.provider.IProvider
import com.renrofen.provider.SProviderFilter

class CollectProvider : BaseProvider(SProviderFilter(UPDATE_SP_KEY)), IProvider<UserCenterPageBean.Bean>, DBCallback<String> {

    companion object {
        const val UPDATE_SP_KEY = "collect_update"
        const val UPDATE_KEY = "collect"
        const val TAG = "CollectProvider"
    }

    override fun getKey(): String {
        return CollectProvider::class.java.canonicalName
    }

    override fun getSpKey(): String {
        return UPDATE_SP_KEY
    }

    override fun onActivityChange(context: Context) {
    }

    override fun onChange(key: String, sharedPreferences: SharedPreferences?) {
        if (UPDATE_SP_KEY == key) {
            // Yields null when sharedPreferences is null, and 0 when the preference has no stored
            // value.
            updateStamp(sharedPreferences?.getLong(UPDATE_SP_KEY, 0))
            syncRecords()
        }
    }

    override fun syncRecords() {
        Log.d(TAG, "syncRecords()")
        UserCenter.getUserRecords(UPDATE_KEY, this)
    }

    override fun onResult(code: Int, result: String?) {
        Log.d(TAG, "result=$result")
        // The stamp is taken before parsing, so it moves forward even when the reply cannot be
        // parsed.
        updateStamp(System.currentTimeMillis())
        val list = try {
            GsonUtil.fromjson<MutableList<UserCenterPageBean.Bean>>(result, object : TypeToken<MutableList<UserCenterPageBean.Bean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        dispatchResult(list)
    }
}
