/*
 * Fetches the user center's records stored under "follow" and passes them on as a list of
 * UserCenterPageBean.Bean. When onChange sees the "attention_update" key, it records that
 * preference's stored stamp and calls syncRecords. syncRecords hands this provider to
 * UserCenter.getUserRecords as the callback. The reply arrives in onResult, which stamps the
 * current time, parses the JSON and calls dispatchResult.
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

class AttentionProvider : BaseProvider(SProviderFilter(UPDATE_SP_KEY)), IProvider<UserCenterPageBean.Bean>, DBCallback<String> {

    companion object {
        const val UPDATE_SP_KEY = "attention_update"
        const val UPDATE_KEY = "follow"
        const val TAG = "AttentionProvider"
    }

    override fun getKey(): String {
        return AttentionProvider::class.java.canonicalName
    }

    override fun getSpKey(): String {
        return UPDATE_SP_KEY
    }

    override fun onActivityChange(context: Context) {
    }

    override fun onChange(key: String, sharedPreferences: SharedPreferences?) {
        if (UPDATE_SP_KEY == key) {
            // The safe call makes the stamp null when no SharedPreferences is given, and a missing
            // entry reads as 0.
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
            // A parse failure is caught and turned into null, so dispatchResult receives null and
            // the exception does not escape the callback.
            GsonUtil.fromjson(result, object : TypeToken<MutableList<UserCenterPageBean.Bean>>() {}.type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        dispatchResult(list)
    }
}
