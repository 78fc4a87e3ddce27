package com.renrofen.cms

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.renrofen.cms.utils.SPrefUtils
import com.renrofen.pub.utils.GsonUtil

/**
 * 启动引导: the list of server addresses (host keys such as CMS, SEARCH, ACTIVATE) and settings
 * (page ids, flags, images) the app reads by key.
 *
 * The list is fetched from the BOOT_GUIDE address, kept in preferences and replayed at the next
 * start before it is refreshed. The BOOT_GUIDE address itself comes from one setting, the system
 * property "cms.bootGuideUrl" (default http://127.0.0.1:8765/), unless the list names another.
 */
object BootGuide {

    private const val TAG = "BootGuide"

    /** The setting that names the boot guide's address. */
    const val BOOT_GUIDE_URL_PROPERTY = "cms.bootGuideUrl"
    private const val DEFAULT_BOOT_GUIDE_URL = "http://127.0.0.1:8765/"
    private const val CACHE_KEY = "boot_guide_cache"
    private const val BOOT_GUIDE = "BOOT_GUIDE"

    private var mContext: Context? = null
    private var entries: Map<String, BootGuideEntry> = HashMap()
    private val updateListeners = ArrayList<BootGuildUpdateListener>()

    /**
     * Replays the cached list (the app is ready at once when there is one), then fetches the
     * current list. Without a cache the listener hears of readiness when the fetch succeeds;
     * with one, update listeners hear of a changed list.
     */
    @JvmStatic
    fun init(context: Context, listener: BootGuildListener?) {
        mContext = context
        val cache = SPrefUtils.getValue(context, CACHE_KEY, "") as String
        val cached = parse(cache)
        var notified = false
        if (cached != null && cached.isNotEmpty()) {
            entries = cached
            notified = true
            listener?.onBootGuideReady()
        }
        CmsRequests.getBootGuide(CmsLibary.getAppKey(), object : CmsResultCallback {
            override fun onCmsResult(result: String?, reqId: Long) {
                val list = parse(result)
                if (list == null || list.isEmpty()) {
                    Log.e(TAG, "boot guide list unreadable: $result")
                    return
                }
                val changed = list != entries
                entries = list
                SPrefUtils.setValue(context, CACHE_KEY, result)
                if (!notified) {
                    listener?.onBootGuideReady()
                } else if (changed) {
                    for (updateListener in ArrayList(updateListeners)) {
                        updateListener.onBootGuideUpdate()
                    }
                }
            }

            override fun onCmsError(reqId: Long, code: String?, desc: String?) {
                Log.e(TAG, "boot guide request failed code=$code desc=$desc")
            }
        })
    }

    private fun parse(json: String?): Map<String, BootGuideEntry>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val list: List<BootGuideEntry>? = try {
            GsonUtil.fromjson(json, object : TypeToken<List<BootGuideEntry>>() {}.type)
        } catch (e: Exception) {
            null
        }
        if (list == null) {
            return null
        }
        val map = LinkedHashMap<String, BootGuideEntry>()
        for (entry in list) {
            entry.name?.let { map[it] = entry }
        }
        return map
    }

    /**
     * The boot guide's own address: the list's BOOT_GUIDE entry, else the setting.
     */
    @JvmStatic
    fun getBootGuideUrl(): String {
        val fromList = entries[BOOT_GUIDE]?.url
        if (!TextUtils.isEmpty(fromList)) {
            return if (fromList!!.endsWith("/")) fromList else "$fromList/"
        }
        val url = System.getProperty(BOOT_GUIDE_URL_PROPERTY)
        val address = if (TextUtils.isEmpty(url)) DEFAULT_BOOT_GUIDE_URL else url!!
        return if (address.endsWith("/")) address else "$address/"
    }

    /**
     * The address or value for key; "" when the list has no such key.
     */
    @JvmStatic
    fun getBaseUrl(key: String?): String {
        if (key == null) {
            return ""
        }
        if (BOOT_GUIDE == key) {
            return getBootGuideUrl()
        }
        return entries[key]?.url ?: ""
    }

    /**
     * One field of the key's entry: subKey "image1", "image2" or "value"; any other subKey reads
     * the address. "" when missing.
     */
    @JvmStatic
    fun getBaseUrl(key: String?, subKey: String?): String {
        val entry = (if (key == null) null else entries[key]) ?: return ""
        return when (subKey) {
            "image1" -> entry.image1
            "image2" -> entry.image2
            "value" -> entry.value
            else -> entry.url
        } ?: ""
    }

    @JvmStatic
    fun addUpdateListener(listener: BootGuildUpdateListener) {
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener)
        }
    }

    /**
     * One entry of the list.
     */
    data class BootGuideEntry(
            var name: String? = null,
            var url: String? = null,
            var value: String? = null,
            var image1: String? = null,
            var image2: String? = null
    )
}
