/*
 * Runs a one-time version check at startup and shares its result with listeners. On creation, the
 * installed version name and code are compared with the values saved in preferences, so the
 * version that ran before an upgrade can be recorded. The presenter's callbacks then store the
 * check result or error in the companion's shared state and notify every queued listener.
 * Listeners added after the check completes get the stored outcome right away. Most getters return
 * null until init has created the instance.
 */
package com.renrofen.cms

import android.content.Context
import android.util.Log

import com.renrofen.cms.bean.UpVersion
import com.renrofen.cms.contract.VersionUpdateContract
import com.renrofen.libs.util.SystemUtils
import com.renrofen.pub.utils.SPrefUtils

import java.util.ArrayList

class VersionUpdate private constructor(val context: Context) {

    companion object {
        private const val TAG = "VersionUpdate"
        private const val SP_PRE_VERSION_NAME = "PreVersionName"
        private const val SP_CURRENT_VERSION_NAME = "VersionName"
        private const val SP_PRE_VERSION_CODE = "PreVersionCode"
        private const val SP_CURRENT_VERSION_CODE = "VersionCode"
        private var currentVersionName: String? = null
        private var currentVersionCode: Int? = null
        private var preVersionCode: Int? = null

        private var preVersionName: String? = null

        /**
         * Volatile so that the second check in init sees an instance another thread has already
         * published.
         */
        @Volatile
        private var instance: VersionUpdate? = null

        internal var updateInfo: UpVersion? = null // 更新应用的信息
        internal var errInfo: ErrorInfo? = null
        internal var isCheckComplete: Boolean = false
        internal var isCheckError: Boolean = false
        /**
         * Holds only listeners waiting for a check that has not finished. Both dispatch methods
         * empty it, so each queued listener is called once.
         */
        private val callbackList: MutableList<VersionUpdateListener>? = ArrayList()
        /**
         * Kept so that listeners added after the result was dispatched receive the same force
         * flag.
         */
        private var isForce: Boolean = false

        internal fun dispatchUpdateResult(updateInfo: UpVersion?, force: Boolean) {
            isForce = force
            callbackList?.forEach {
                it.onVerComplete(updateInfo, force)
            }
            callbackList?.clear()
        }

        internal fun dispatchUpdateError(code: String?, desc: String?) {
            callbackList?.forEach {
                it.onChkVerErr(code, desc)
            }
            callbackList?.clear()
        }

        /**
         * Only the first call builds an instance, and that instance's init block starts the check.
         * Later calls do nothing, even with a different context.
         */
        @JvmStatic
        fun init(context: Context) {
            if (instance == null) {
                synchronized(VersionUpdate::class.java) {
                    if (instance == null) {
                        instance = VersionUpdate(context)
                    }
                }
            }
        }

        @JvmStatic
        fun removeUpdateListener(listener: VersionUpdateListener) {
            callbackList?.remove(listener)
        }

        @JvmStatic
        fun addUpdateListener(listener: VersionUpdateListener) {
            // Once the check is finished, the listener is answered at once and never queued, so it
            // is not held after the result.
            if (isCheckComplete) {
                if (isCheckError) {
                    errInfo?.run {
                        listener.onChkVerErr(code, desc)
                    }
                } else {
                    listener.onVerComplete(updateInfo, isForce)
                }
            } else {
                callbackList?.add(listener)
            }
        }

        @JvmStatic
        fun hasNewVersion(): Boolean {
            // True only if the check returned a non-null UpVersion. This includes an error or a
            // check still running, which both leave it null.
            return null != updateInfo
        }

        @JvmStatic
        fun getUpVersionInfo(): UpVersion? {
            return updateInfo
        }

        @JvmStatic
        fun getCurrentVersionName(): String? {
            return currentVersionName
        }

        @JvmStatic
        fun getCurVersionCode(): Int? {
            return currentVersionCode
        }

        @JvmStatic
        fun getPreVersionCode(): Int? {
            return preVersionCode
        }

        @JvmStatic
        fun getPreVersionName(): String? {
            return preVersionName
        }

        @JvmStatic
        fun isCheckComplete(): Boolean {
            return isCheckComplete
        }

        @JvmStatic
        fun isCheckError(): Boolean {
            return isCheckError
        }
    }

    //初始化数据
    init {
        currentVersionName = SystemUtils.getVersionName(context)
        currentVersionCode = SystemUtils.getVersionCode(context)

        // 记录最后两次的版本信息
        val preDefault = ""
        val preVersionCodeDefault = 0
        var tPreVersionName = SPrefUtils.getValue(context, SP_CURRENT_VERSION_NAME, preDefault) as String
        var tPreVersionCode: Int = SPrefUtils.getValue(context, SP_CURRENT_VERSION_CODE, preVersionCodeDefault) as Int
        // Example: saved name "1.0", installed "1.1". "1.0" becomes the previous name and "1.1" is
        // saved as current. On the next launch they match, so the previous name is read back as
        // "1.0".
        if (tPreVersionName != currentVersionName) {
            SPrefUtils.setValue(context, SP_PRE_VERSION_NAME, tPreVersionName)
            preVersionName = tPreVersionName
            SPrefUtils.setValue(context, SP_CURRENT_VERSION_NAME, currentVersionName)
        } else {
            preVersionName = SPrefUtils.getValue(context, SP_PRE_VERSION_NAME, preDefault) as String
        }
        // On a first launch no code is saved yet, so the default 0 is taken as the previous code
        // and stored.
        if (tPreVersionCode != currentVersionCode) {
            SPrefUtils.setValue(context, SP_PRE_VERSION_CODE, tPreVersionCode)
            preVersionCode = tPreVersionCode
            SPrefUtils.setValue(context, SP_CURRENT_VERSION_CODE, currentVersionCode)
        } else {
            preVersionCode = SPrefUtils.getValue(context, SP_PRE_VERSION_CODE, preVersionCodeDefault) as Int
        }
        Log.d(TAG, "{curVerName=$currentVersionName curVerCode=${currentVersionCode} preVerName=${preVersionName} preVerCode=${preVersionCode}}")

        //检测更新
        val presenter = VersionUpdateContract.UpdatePresenter(context, object : VersionUpdateContract.View {

            override fun versionCheckResult(versionBeen: UpVersion?, isForce: Boolean) {
                updateInfo = versionBeen
                // Completion is marked before dispatching. A listener added during dispatch is
                // then answered directly instead of being put into the list being iterated.
                isCheckComplete = true

                Log.d(TAG, "updateInfo = $updateInfo")
                dispatchUpdateResult(updateInfo, isForce)
            }

            override fun onError(context: Context?, code: String?, desc: String?) {
                isCheckError = true
                // errInfo is set before isCheckComplete. A listener added at that point then finds
                // the error details that addUpdateListener needs.
                errInfo = ErrorInfo(code, desc)
                isCheckComplete = true

                Log.d(TAG, "updateInfo error , msg=$desc code=$code")
                dispatchUpdateError(code, desc)
            }
        })
        presenter.checkCreateUpVersion(context)
    }

    /**
     * Saves the error so that listeners added after a failed check can replay it.
     */
    data class ErrorInfo(val code: String?, val desc: String?)


    interface VersionUpdateListener {
        fun onVerComplete(upVersion: UpVersion?, force: Boolean)
        fun onChkVerErr(code: String?, desc: String?)
    }
}
