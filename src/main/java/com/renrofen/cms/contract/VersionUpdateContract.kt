/*
 * Runs the update check as two chained CMS requests. checkCreateUpVersion reads the device model
 * and the installed version code, then asks whether this device is oriented. Both the result and
 * the error callback of that request go on to getUpVersion, which compares the server's version
 * code with the installed one and reports to the View. The presenter's only mutable state is
 * isDestroy: once destroy sets it, the second request's result and error are dropped.
 */
package com.renrofen.cms.contract

import android.content.Context
import android.os.Build
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.CmsRequests
import com.renrofen.cms.CmsResultCallback
import com.renrofen.cms.bean.ModelResult
import com.renrofen.cms.bean.UpVersion
import com.renrofen.pub.utils.GsonUtil

/**
 * The version check: first whether this device gets a directed (forced) upgrade, then the
 * newest version. An answer without a version newer than the installed one means no update
 * (versionCheckResult(null, false)).
 */
class VersionUpdateContract {

    interface View : ICmsView {
        fun versionCheckResult(versionBeen: UpVersion?, isForce: Boolean)
    }

    interface Presenter : IPresenter {
        fun checkCreateUpVersion(context: Context)
    }

    class UpdatePresenter(val context: Context, val view: View?) : Presenter {

        private var isDestroy = false

        override fun checkCreateUpVersion(context: Context) {
            val hardware = Build.MODEL ?: ""
            val versionCode = getVersionCode(context)
            CmsRequests.getIsOriented(hardware, versionCode.toString(), object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    // Oriented only when the answer parses, isOk holds and data is exactly "1".
                    // This callback doesn't check isDestroy, so the second request is still sent
                    // after destroy.
                    val oriented: ModelResult<String>? = GsonUtil.fromjson(result,
                            object : TypeToken<ModelResult<String>>() {}.type)
                    getUpVersion(hardware, versionCode, oriented?.isOk() == true && "1" == oriented.data)
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    // A failed first request doesn't stop the check; it goes on as not oriented.
                    getUpVersion(hardware, versionCode, false)
                }
            })
        }

        private fun getUpVersion(hardware: String, versionCode: Long, oriented: Boolean) {
            CmsRequests.getUpVersion(hardware, object : CmsResultCallback {
                override fun onCmsResult(result: String?, reqId: Long) {
                    if (isDestroy) {
                        return
                    }
                    val json: ModelResult<UpVersion>? = GsonUtil.fromjson(result,
                            object : TypeToken<ModelResult<UpVersion>>() {}.type)
                    // An unreadable body parses to null and also lands here, passing a null code
                    // and message to onError.
                    if (json?.isOk() != true) {
                        view?.onError(context, json?.errorCode, json?.errorMessage)
                        return
                    }
                    val upVersion = json.data
                    // A missing or non-numeric server code becomes 0, which is never newer. With
                    // installed 120, server "121" offers an update, while "120" or "abc" gives
                    // versionCheckResult(null, false).
                    val newCode = upVersion?.versionCode?.toLongOrNull() ?: 0L
                    if (upVersion == null || newCode <= versionCode) {
                        view?.versionCheckResult(null, false)
                    } else {
                        // Forced when the device is oriented or the version's upgradeType is "1".
                        view?.versionCheckResult(upVersion, oriented || "1" == upVersion.upgradeType)
                    }
                }

                override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                    if (!isDestroy) {
                        view?.onError(context, code, desc)
                    }
                }
            })
        }

        @Suppress("DEPRECATION")
        private fun getVersionCode(context: Context): Long {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
            } catch (e: Exception) {
                // On failure the installed code counts as 0, so any server code above 0 is
                // offered.
                0L
            }
        }

        override fun stop() {
        }

        /**
         * Requests already sent are not cancelled; their callbacks see the flag and return.
         */
        override fun destroy() {
            isDestroy = true
        }
    }
}
