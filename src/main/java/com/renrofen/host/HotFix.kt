/*
 * Sets up Bugly crash reporting and Tinker hot patching. attachBaseContext runs prepareHotFix,
 * which combines a built-in default with a switch stored in shared preferences to set
 * disableHotFix. While hot fix is enabled and Bugly is not yet initialized, it installs Tinker and
 * a logging patch listener. init then records whether this is a debug machine and registers a
 * boot-guide listener that stores remote switch changes. Last, it calls initBugly, which sets the
 * Beta patch flags and initializes Bugly. disableHotFix, isDebugMachine and buglyInitialized are
 * shared object state, so prepareHotFix must run before initBugly reads them.
 */
package com.renrofen.host

import android.content.Context
import android.util.Log

import com.renrofen.cms.BootGuide
import com.renrofen.cms.BootGuildUpdateListener
import com.renrofen.libs.util.DeviceUtil
import com.renrofen.libs.util.SPrefUtils
import com.renrofen.libs.util.SystemUtils
import com.renrofen.logger.ULogger
import com.tencent.bugly.Bugly
import com.tencent.bugly.BuglyStrategy
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.interfaces.BetaPatchListener
import com.tencent.bugly.crashreport.CrashReport

import java.util.Locale

/**
 * 热更新
 * 使用第三方方案 [https://bugly.qq.com/v2/]
 */
object HotFix {
    private const val TAG = "HotFix"
    /**
     * Set only at the end of initBugly. While true, prepareHotFix skips the Tinker install and the
     * enabled branch of initBugly returns early.
     */
    private var buglyInitialized = false
    /**
     * 是否禁用热更新
     */
    private var disableHotFix = false
    /**
     * 是否调试机器
     */
    private var isDebugMachine = false

    private const val TINKER_ID = "BUGLY_APP_ID_PLACEHOLDER"
    private const val DEBUG_APP_ID = "DEBUG_BUGLY_APP_ID_PLACEHOLDER"

    /**
     * Shared key for the boot-guide value and the stored preference, compared against ENABLE and
     * DISABLE.
     */
    private const val IS_ENABLE_HOTFIX = "ENABLE_HOT_FIX"
    private const val ENABLE = "1"
    private const val DISABLE = "0"

    /**
     * 是否禁用热更新
     */
    private fun disableHotFix(): Boolean {
        return "tcl" == "dancer"
    }

    /**
     * 默认的热更新修复key
     */
    private fun getDefaultHotKey(): String {
        // Used only as the fallback when no switch has been stored in preferences.
        if (disableHotFix()) {
            return DISABLE
        }
        return ENABLE
    }

    /**
     * 根据异常的app 获取修复使用的key
     */
    private fun getAppKey(isDebug: Boolean): String {
        // Debug machines always use the debug id and never ask the boot guide.
        if (isDebug) {
            return DEBUG_APP_ID
        }
        val tinkerId = BootGuide.getBaseUrl("BUGLY_APP_ID")
        // When the boot guide has no BUGLY_APP_ID, the built-in TINKER_ID is used.
        if (tinkerId.isEmpty()) {
            return TINKER_ID
        }
        return tinkerId
    }

    /**
     * 版本号超过三段的为调试机器
     */
    private fun isDebugMachine(context: Context): Boolean {
        val version = SystemUtils.getVersionName(context)
        return version.split("\\.".toRegex()).toTypedArray().size > 3
    }

    /**
     * 传递过来的baseContext
     */
    @JvmStatic
    fun attachBaseContext(base: Context?) {
        // A null base context skips preparation without error.
        base?.apply {
            prepareHotFix(base)
        }
    }

    @JvmStatic
    fun init(context: Context) {
        // Must be set before initBugly runs below, because getAppKey and
        // Bugly.setIsDevelopmentDevice both read it.
        isDebugMachine = isDebugMachine(context)
        // A remote "1" is stored and reruns setup; a remote "0" is stored and applies on the next
        // start. Any other value clears the stored key, so the default applies on the next start.
        BootGuide.addUpdateListener(object : BootGuildUpdateListener {
            override fun onBootGuideUpdate() {
                val key = BootGuide.getBaseUrl(IS_ENABLE_HOTFIX)
                Log.d(TAG, "onBootGuideUpdate: key=$key")
                if (ENABLE == key) {
                    SPrefUtils.setValue(IS_ENABLE_HOTFIX, key)
                    // Once Bugly is initialized, prepareHotFix skips the Tinker install and
                    // initBugly returns early. A remote enable therefore changes nothing in a
                    // process that already has Bugly running.
                    prepareHotFix(context)
                    initBugly(context)
                } else if (DISABLE == key) {
                    SPrefUtils.setValue(IS_ENABLE_HOTFIX, key)
                } else {
                    SPrefUtils.clear(IS_ENABLE_HOTFIX)
                }

            }
        })
        // disableHotFix is only computed in prepareHotFix, so this call relies on
        // attachBaseContext having run first.
        initBugly(context);
    }

    /**
     * 创建基础的配置
     */
    private fun prepareHotFix(context: Context) {
        // 默认走sp的key
        SPrefUtils.init(context)
        // 从sp的键值获取是否开启热更更新功能
        val key = SPrefUtils.getValue(IS_ENABLE_HOTFIX, getDefaultHotKey()) as String
        // 赋值默认禁用热更新
        disableHotFix = disableHotFix()
        if (disableHotFix) {
            // 禁用热更新
            // 判断当前的热更新key是否为启用
            // 如果key开启热更新 则开启
            if (ENABLE == key) {
                disableHotFix = false
            }
        } else {
            // 启用热更新
            // 判断当前的热更新key是否为禁用
            // 如果key禁用 则禁用
            if (DISABLE == key) {
                disableHotFix = true
            }
        }

        // 如果启用了热更新 且尚未初始化bugly
        // 则初始化热更新
        if (!disableHotFix && !buglyInitialized) {
            // Tinker and the patch listener are installed here, before initBugly calls Bugly.init.
            Beta.installTinker()
            Beta.betaPatchListener = object : BetaPatchListener {
                override fun onPatchReceived(patchFile: String) {
                    ULogger.info(TAG, "补丁下载地址:$patchFile")
                }

                override fun onDownloadReceived(savedLength: Long, totalLength: Long) {
                    val s = String.format(Locale.getDefault(), "%s %d%%",
                            Beta.strNotificationDownloading,
                            (if (totalLength == 0L) 0L else savedLength * 100 / totalLength).toInt())
                    Log.d(TAG, s)
                }

                override fun onDownloadSuccess(msg: String) {
                    ULogger.info(TAG, "补丁下载成功")
                }

                override fun onDownloadFailure(msg: String) {
                    ULogger.error(TAG, "补丁下载失败:$msg")
                }

                override fun onApplySuccess(msg: String) {
                    ULogger.info(TAG, "补丁应用成功")
                }

                override fun onApplyFailure(msg: String) {
                    ULogger.error(TAG, "补丁应用失败:$msg")
                }

                override fun onPatchRollback() {
                    ULogger.info(TAG, "补丁回滚")
                }
            }
        }
    }

    private fun initBugly(context: Context) {
        val key = getAppKey(isDebugMachine)

        ULogger.info(TAG, "flavor=dancer key=${key} disableHotFix=$disableHotFix")
        // 构建热更新策略
        if (disableHotFix) {
            // 禁用热更新
            Beta.enableHotfix = false
            // The disabled branch does not check buglyInitialized, so every call on this path goes
            // on to Bugly.init.
            Beta.canAutoDownloadPatch = false
            Beta.canAutoPatch = false
        } else {
            // 启用热更新
            if (buglyInitialized) return
            Beta.enableHotfix = true
            Beta.canAutoDownloadPatch = true
            Beta.canAutoPatch = true
        }

        // A device counts as a development device exactly when its version name has more than
        // three parts.
        Bugly.setIsDevelopmentDevice(context, isDebugMachine)
        val strategy = CrashReport.UserStrategy(context)
        strategy.appChannel = "dancer"
        strategy.appPackageName = context.packageName
        // The crash-report device ID is the MAC address reported by SystemUtils.
        strategy.deviceID = SystemUtils.getMac(context)
        strategy.appVersion = DeviceUtil.getAppVersion(context)
        // The key comes from getAppKey, which uses the debug id on debug machines and the
        // boot-guide or built-in id elsewhere.
        Bugly.init(context, key, isDebugMachine, strategy)
        // Set only after Bugly.init returns, so an exception thrown there leaves the flag false.
        buglyInitialized = true
    }
}
