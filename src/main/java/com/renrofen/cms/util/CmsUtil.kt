package com.renrofen.cms.util

import android.text.TextUtils
import com.renrofen.cms.CmsLibary
import com.renrofen.libs.ServerTime
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Builds the parts of CMS requests that are derived from their arguments.
 */
object CmsUtil {

    private const val TIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

    /**
     * First path segment of a content's address: the id's first two characters ("00" when the
     * id is shorter).
     */
    @JvmStatic
    fun getLeft(id: String?): String {
        if (id == null || id.length < 2) {
            return "00"
        }
        return id.substring(0, 2)
    }

    /**
     * Second path segment: the id's last two characters ("00" when the id is shorter).
     */
    @JvmStatic
    fun getRight(id: String?): String {
        if (id == null || id.length < 2) {
            return "00"
        }
        return id.substring(id.length - 2)
    }

    /**
     * Query of the directed-upgrade check (IS_ORIENTED).
     */
    @JvmStatic
    fun createOrientedParam(hardware: String?, versionCode: String?): Map<String, String> {
        val params = HashMap<String, String>()
        params["appKey"] = CmsLibary.getAppKey()
        params["channelCode"] = CmsLibary.getChannelId()
        params["hardwareCode"] = hardware ?: ""
        params["versionCode"] = versionCode ?: ""
        return params
    }

    /**
     * Query of the version check (VERSION_UP).
     */
    @JvmStatic
    fun createUpParam(hardware: String?): Map<String, String> {
        val params = HashMap<String, String>()
        params["appKey"] = CmsLibary.getAppKey()
        params["channelCode"] = CmsLibary.getChannelId()
        params["hardwareCode"] = hardware ?: ""
        return params
    }

    /**
     * Body of the on-demand play check.
     */
    @JvmStatic
    fun createVodRequestBean(contentId: String?, seriesId: String?, isCarousel: Boolean, source: String?): Any {
        return PlayCheckBean(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId, seriesId,
                if (isCarousel) "1" else "0", source, null)
    }

    /**
     * Body of the live play check.
     */
    @JvmStatic
    fun createLiveRequestBean(contentId: String?, liveUrl: String?): Any {
        return PlayCheckBean(CmsLibary.getAppKey(), CmsLibary.getChannelId(), contentId, null,
                null, null, liveUrl)
    }

    /**
     * Body of the paid-live check.
     */
    @JvmStatic
    fun createPayLiveRequestBean(id: String?, contentType: String?): Any {
        return PayLiveCheckBean(CmsLibary.getAppKey(), CmsLibary.getChannelId(), id, contentType)
    }

    /**
     * True when now lies between start and end ("yyyy-MM-dd HH:mm:ss"); now is the server time
     * when useServerTime is set, else the device clock. An unreadable time gives false.
     */
    @JvmStatic
    fun checkInTime(start: String?, end: String?, useServerTime: Boolean): Boolean {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false
        }
        return try {
            val format = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
            val startTime = format.parse(start)!!.time
            val endTime = format.parse(end)!!.time
            val now = if (useServerTime) ServerTime.currentTimeMillis() else System.currentTimeMillis()
            now in startTime..endTime
        } catch (e: Exception) {
            false
        }
    }

    data class PlayCheckBean(val appKey: String?, val channelCode: String?, val contentId: String?,
                             val seriesId: String?, val isCarousel: String?, val source: String?,
                             val liveUrl: String?)

    data class PayLiveCheckBean(val appKey: String?, val channelCode: String?, val id: String?,
                                val contentType: String?)
}
