/*
 * Retrieves the user center's records under "subscribe" and forwards them as a list of
 * UserCenterPageBean.Bean. An onChange call with "subcribe_update" refreshes the stamp from
 * SharedPreferences and starts syncRecords. syncRecords gives this object to
 * UserCenter.getUserRecords as the callback. onResult stamps the current time, decodes the JSON
 * reply and passes the outcome to dispatchResult.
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
import com.renrofen.provider.SProviderFilter

class SubscribeProvider : BaseProvider(SProviderFilter(UPDATE_SP_KEY)), DBCallback<String> {

    companion object {
        const val UPDATE_SP_KEY = "subcribe_update"
        const val UPDATE_KEY = "subscribe"
        const val TAG = "SubscribeProvider"
    }

    override fun getKey(): String {
        return SubscribeProvider::class.java.canonicalName
    }

    override fun getSpKey(): String {
        return UPDATE_SP_KEY
    }

    override fun onActivityChange(context: Context) {
    }

    override fun onChange(key: String, sharedPreferences: SharedPreferences?) {
        if (UPDATE_SP_KEY == key) {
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
            // Malformed or null input that makes Gson throw ends up as null, and that null list is
            // still dispatched.
            GsonUtil.fromjson(result, object : TypeToken<MutableList<UserCenterPageBean.Bean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        dispatchResult(list)
    }
}
