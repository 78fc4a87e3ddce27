/*
 * Acts on parsed external-launch requests. doAction closes every open activity and then handles
 * the request. A panel action restarts MainActivity with the action and params as extras. Anything
 * else logs an upload record and routes through Router. onParseComplete marks the session as
 * externally started and, for panel actions with no version, stores params in ActiveAuthService.
 * Both logging helpers catch every exception and only print the stack trace, so logging failures
 * never stop the jump.
 */
package com.renrofen.host

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.renrofen.external.ExternalListener
import com.renrofen.host.libary.ActivityStacks
import com.renrofen.host.libary.SensorData
import com.renrofen.libs.MainLooper
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.logger.LoggerManager
import com.renrofen.logger.LoggerMap
import com.renrofen.pub.Router
import com.renrofen.pub.uplog.UpLogProxy

import org.json.JSONObject

import tv.newtv.cboxtv.ActiveAuthService
import tv.newtv.cboxtv.MainActivity

class ExternalListenerImpl(val context: Context) : ExternalListener {
    override fun doAction(action: String?, params: String?, actionType: String?, contentType: String?) {
        // The activity stack is cleared first, so the target page opens as the only screen.
        ActivityStacks.get().finishAllActivity()
        if ("panel" == action) {
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK is needed because context may not be an Activity, and Android requires this
            // flag when starting an activity from a non-Activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("action_from", true)
            intent.putExtra("action", action)
            intent.putExtra("params", params)
            context.startActivity(intent)
        } else {
            // The upload record is sent before routing, so it is logged even when
            // Router.openExternal returns false.
            uploadLog(actionType, contentType, params)
            val ret: Boolean = Router.openExternal(context, action, params)
            if (!ret) {
                Log.e("Application", "跳转页面失败。 action=$action params=$params")
            }
        }
    }

    override fun onParseComplete(version: String?, action: String?, params: String?, actionType: String?, contentType: String?) {
        appOrigin("是")
        if ("panel" == action) {
            // TextUtils.isEmpty treats both null and "" as empty, so either case hands params to
            // ActiveAuthService.
            if (TextUtils.isEmpty(version)) {
                ActiveAuthService.params = params
            }
        }
    }

    private fun appOrigin(strStartOuter: String) {
        try {
            Log.d("SensorStart", "AppOrigin: $strStartOuter")
            val jsonObject = JSONObject()
            SensorData.is_start = strStartOuter
            // The empty JSONObject is sent 800 ms later on the main looper. The LoggerMap and
            // preference values below are written at once.
            MainLooper.get().postDelayed({
                LoggerManager.get().appOrigin(jsonObject) }, 800
            )
            LoggerMap.get().put("rePageID", "")
            LoggerMap.get().put("rePageName", "外部跳转")
            LoggerMap.get().put("pageType", "外部跳转")
            SPrefUtils.setValue("is_start", strStartOuter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun uploadLog(actionType: String?, contentType: String?, params: String?){
        try {
            val data = StringBuilder(32)
            // The record is "1,actionType,params,contentType". For example, "detail", "id=5" and
            // "movie" give "1,detail,id=5,movie". A null argument is appended as the text "null".
            data.append("1,")
                    .append(actionType)
                    .append(",")
                    .append(params)
                    .append(",")
                    .append(contentType)
            data.trimToSize()
            UpLogProxy.getInstance().uploadLog(68,
                    data.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
