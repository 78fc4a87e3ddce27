/*
 * Requests the user center's "history" records and republishes them as a list of
 * UserCenterPageBean.Bean. When onChange is given "history_update", it copies that preference's
 * stamp and then calls syncRecords. syncRecords registers this provider as the DBCallback for
 * UserCenter.getUserRecords. The answer comes back through onResult, which stamps the current
 * time, decodes the JSON and calls dispatchResult.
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

class HistoryProvider : BaseProvider(SProviderFilter(UPDATE_SP_KEY)), IProvider<UserCenterPageBean.Bean>, DBCallback<String> {

    companion object {
        const val UPDATE_SP_KEY = "history_update"
        const val UPDATE_KEY = "history"
        const val TAG = "HistoryProvider"
    }

    override fun getKey(): String {
        return HistoryProvider::class.java.canonicalName
    }

    override fun getSpKey(): String {
        return UPDATE_SP_KEY
    }

    override fun onActivityChange(context: Context) {
    }

    override fun onChange(key: String, sharedPreferences: SharedPreferences?) {
        if (UPDATE_SP_KEY == key) {
            // Only the matching key leads to a fetch, and any other key is ignored.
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
        updateStamp(System.currentTimeMillis())
        val list: MutableList<UserCenterPageBean.Bean>? = try {
            // The anonymous TypeToken subclass keeps the generic list type at run time, so Gson
            // can build Bean elements rather than untyped maps.
            GsonUtil.fromjson(result, object : TypeToken<MutableList<UserCenterPageBean.Bean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        dispatchResult(list)
    }
}
