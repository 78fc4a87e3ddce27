/*
 * Announces play-history changes to other apps by sending broadcast intents: one adds or updates a
 * record, one deletes a single record and one clears all records. Each intent carries
 * FLAG_INCLUDE_STOPPED_PACKAGES and the sender's package name. The add broadcast is built from a
 * Content object. Its episode, payment and preview extras come from either tencentSubList or data,
 * depending on the exchange field. Every method catches and prints any exception instead of
 * throwing it.
 */
package com.renrofen.cms.utils

import android.content.Intent
import android.text.TextUtils
import android.util.Log

import com.renrofen.cms.CmsLibary
import com.renrofen.cms.bean.Content
import com.renrofen.pub.Constants
import com.renrofen.pub.PubLibary

import kotlin.jvm.JvmStatic

import org.json.JSONObject

/**
 * 播放记录广播发送
 */
object KJBroadcastSender {
    /**
     * Receivers must match these action strings exactly. The add action is also written out
     * literally in sendNewTvHistoryBroadcast.
     */
    private const val ADD_BROADCAST = "com.tv.playrecord.add.to.konka.videorecords"
    private const val DELETE_ALL_BROADCAST = "com.tv.playrecord.clear.to.konka.videorecords"
    private const val DELETE_SINGLE_BROADCAST = "com.tv.playrecord.delete.to.konka.videorecords"
    /**
     * 删除单条历史记录广播发送
     */
    @JvmStatic
    fun deleteHistoryBroadcastSingle(videoId: String?) {
        try {
            val intent = Intent()
            // Lets receivers in stopped packages get the broadcast, since by default such apps are
            // skipped.
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
            intent.action = DELETE_SINGLE_BROADCAST
            // The package name comes from PubLibary's context, while the broadcast is sent through
            // CmsLibary's. A null videoId is sent as an empty string.
            intent.putExtra("packageName", PubLibary.getContext().packageName ?: "")
            intent.putExtra("videoId", videoId ?: "")
            CmsLibary.getContext().sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 删除所有历史记录广播发送
     */
    @JvmStatic
    fun deleteHistoryBroadcastAll() {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
            intent.action = DELETE_ALL_BROADCAST
            intent.putExtra("packageName", CmsLibary.getContext().packageName ?: "")
            CmsLibary.getContext().sendBroadcast(intent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 历史记录广播发送
     * @see Content
     * @param playState         // 播放状态
     * @param index             //当前播放集数 0：第一集，1：第二集...
     * @param position          //播放进度
     * @param duration          // 时长,毫秒.
     *
     */
    @JvmStatic
    fun sendNewTvHistoryBroadcast(content: Content?, index: Int, position: Int, duration: Int, playState: Int) {
        try {
            // Logged before the null check, so calls with null content still appear in the log.
            Log.e("KJBroadcastSender", "sendNewTvHistoryBroadcast:playState:$playState,content:${content ?: ""},index:$index,position:$position,duration:$duration")
            // Null content sends no broadcast.
            if (content == null) return
            val intent = Intent()
            intent.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
            intent.action = "com.tv.playrecord.add.to.konka.videorecords"
            intent.putExtra("playState", playState)

            intent.putExtra("videoId", content.contentID ?: "")

            intent.putExtra("videoName", content.title ?: "")


            intent.putExtra("videoImgUrl", content.vImage
                    ?: "")

            intent.putExtra("videoType", content.videoType
                    ?: "")


            // Position is passed through unchanged, while duration below is converted.
            intent.putExtra("currentPosition", position)

            // Integer division turns milliseconds into whole seconds, e.g. 125,500 ms becomes 125.
            intent.putExtra("duration", duration / 1000)


            // An exchange value of 1 selects the tencentSubList episodes. Any other value,
            // including null, uses data.
            if (content.exchange == "1") {
                val tencentSubContents = content.tencentSubList
                // An index outside the list adds no episode, payment or preview extras at all.
                if (tencentSubContents != null && tencentSubContents.size > index) {
                    val tencentSubContent = tencentSubContents[index]
                    intent.putExtra("episodeId", tencentSubContent.programId ?: "")
                    // Variety shows (综艺) are named by issue from the parent content's
                    // coverCheckupTime. TV drama, children's and animation types are named by
                    // episode number, and any other type uses the episode title.
                    if (TextUtils.equals(tencentSubContent.typeName, "综艺")) {
                        intent.putExtra("episodeName", "第${content.coverCheckupTime}期")
                    } else if (TextUtils.equals("电视剧", tencentSubContent.typeName) || TextUtils.equals("少儿", tencentSubContent.typeName) ||
                            TextUtils.equals("动漫", tencentSubContent.typeName)) {
                        intent.putExtra("episodeName", "第${tencentSubContent.episode}集")
                    } else {
                        intent.putExtra("episodeName", tencentSubContent.title ?: "")
                    }
                    intent.putExtra("episodeCount", tencentSubContents.size)
                    //是否为付费内容（1：是；0：否）
                    if (isPay(tencentSubContent.vipFlag, tencentSubContent.drm)) {
                        intent.putExtra("vipVideo", "1")
                        //试看时长 单位是秒
                        var tryTimeSecond = 0
                        // A missing or non-numeric trial time falls back to 0, which also marks
                        // the video as having no preview.
                        try {
                            tryTimeSecond = Integer.parseInt(tencentSubContent.tryTimeSecond)
                        } catch (e: Exception) {
                        }
                        intent.putExtra("previewRange", tryTimeSecond)
                        intent.putExtra("preview", if (tryTimeSecond > 0) "1" else "0")
                    } else {
                        intent.putExtra("vipVideo", "0")
                        intent.putExtra("preview", "0")
                        intent.putExtra("previewRange", 0)
                    }

                }
                // For this content type the episode extras are blanked after the block above,
                // overwriting any values set there. episodeCount then holds an empty string
                // instead of a number.
                if (Constants.ContentType.CONTENTTYPE_TX_PG == content.contentType) {
                    intent.putExtra("episodeId", "")
                    intent.putExtra("episodeName", "")
                    intent.putExtra("episodeCount", "")
                }

            } else {
                val data = content.data
                // Same range check as the other branch, with episodeId taken from contentUUID.
                if (data != null && data.size > index) {
                    val subContent = data[index]
                    intent.putExtra("episodeId", subContent.contentUUID ?: "")
                    intent.putExtra("episodeName", subContent.title
                            ?: "")
                    intent.putExtra("episodeCount", data.size)

                    //是否为付费内容（1：是；0：否）
                    intent.putExtra("vipVideo", if (content.vipFlag != null && content.vipFlag != "0") "1" else "0")
                    intent.putExtra("preview", "0")
                    intent.putExtra("previewRange", 0)

                }
            }
            // The extras from here on go on every add broadcast, whichever branch ran above.
            intent.putExtra("packageName", CmsLibary.getContext().packageName ?: "")
            intent.putExtra("startType", 0)
            intent.putExtra("action", "com.renrofen.cboxtv.dancer.action.OPEN_APP")
            intent.putExtra("paramType", 1)
            val params = JSONObject()
            // Receivers get a JSON string, e.g. contentType MOVIE and contentID 42 give
            // {"action":"OPEN_DETAILS|MOVIE","params":"id=42"}.
            params.put("action", "OPEN_DETAILS|" + content.contentType)
            params.put("params", "id=" + content.contentID)
            intent.putExtra("paramsJson", params.toString())

            CmsLibary.getContext().sendBroadcast(intent)

            Log.e("KJBroadcastSender", "intent:$intent,params:${intent.extras}")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called only from the exchange branch, to set vipVideo and the preview extras.
     */
    private fun isPay(vipFlag: String?, drm: String?): Boolean {
        // vipFlag matches when it is a non-empty substring of "134", such as "1", "3", "4", "13" or "34".
        // drm matches "1", "2" or "12". The `or` evaluates both sides.
        return (vipFlag != null && vipFlag.isNotEmpty() && "134".contains(vipFlag)) or (drm != null && drm.isNotEmpty() && "12".contains(drm))
    }

}
