/*
 * Chooses a crash-report app key per build flavor: one flavor has its own, all others share one.
 */
package com.renrofen.host

/**
 * 渠道包的bugly区分
 * 不同的渠道包使用不同的appKey
 */
object BugKeyGenerator {
    /**
     * 根据渠道包获取对应的bug key
     */
    @JvmStatic
    fun getKey(flavor: String): String {

        return when (flavor) {
            "pptv" -> "PPTV_BUGLY_APP_KEY"
            else -> "DEFAULT_BUGLY_APP_KEY"
        }
    }
}
