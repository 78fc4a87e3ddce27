/*
 * Sends cast-session tracking events to YmLogProxy as custom events, with a field map built from
 * CntvPlayInfo. uploadLog handles on-demand playback and hands off to uploadLogLive when
 * CntvPlayInfo reports a live stream. Live events are renamed from the 92 prefix to 93. The
 * enter-playback event 920001 sends its content fields blank. Both paths add the same four cast
 * fields and swallow any exception, so a failed event is never sent.
 */
package com.renrofen.plugin.player.player.log;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.AppContext;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.plugin.player.screening.notice.CntvPlayInfo;
import com.renrofen.pub.uplog.YmLogProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投屏日志
 */
public class YsScreenLog {

/**
 *920001		进入播放
920005		播放成功
920006		播放失败
920003		播放心跳
920007		切换视频
920008		切换码率
920002		退出播放

 */

    private final static String TAG = "YsScreenLog";
    /**
     * Holds the seven event ids documented above; the upload methods send whatever eventId they
     * receive.
     */
    private static List<String> eventList;

    static {
        eventList = new ArrayList<>();
        eventList.add("920001");
        eventList.add("920005");
        eventList.add("920006");
        eventList.add("920003");
        eventList.add("920007");
        eventList.add("920008");
        eventList.add("920002");
    }

    /**
     * 点播埋点
     * type	点播/直播/直播回看
     * cdn	节目来源
     * v_n	点播视频名称
     * v_id	点播视频id
     * v_url	点播视频url
     * v_len	点播视频时长（单位秒）
     * v_sec	点播已播放时长（单位秒）
     * v_set	剧集ID
     * v_set_n	剧集名称
     * v_fc	视频关联的专题ID
     * v_sc	视频关联的栏目ID
     * hbss	投屏请求返回的hbss
     * cast	用户是否开启投屏
     * cast_utdid	投屏用户id
     * cast_hbss	投屏用户hbss
     */
    public static void uploadLog(String eventId,String hbss) {
        try {
            if (CntvPlayInfo.isLive()) {
                uploadLogLive(eventId, hbss);
                return;
            }

            Map<String, Object> trackInfo = new HashMap<>();
            // The play type is sent upper-cased, so "vod" becomes "VOD"; a null play type throws
            // here and the event is skipped.
            trackInfo.put("type", CntvPlayInfo.getPlayType().toUpperCase());//播放类型
            // Blanking applies only when the play type is exactly "vod"; other non-live types send
            // full fields even for event 920001.
            if("920001".equals(eventId) && TextUtils.equals(CntvPlayInfo.getPlayType(), "vod")){
                trackInfo.put("cdn","");
                trackInfo.put("v_n","");
                trackInfo.put("v_id","");
                trackInfo.put("v_url","");
                trackInfo.put("v_len","");
                trackInfo.put("v_sec","");
                trackInfo.put("v_set","");
                trackInfo.put("v_set_n","");
                trackInfo.put("v_fc","");
                trackInfo.put("v_sc","");
            }else {
                trackInfo.put("cdn", CntvPlayInfo.getCdnCode());//节目来源
                trackInfo.put("v_n", StringUtils.getStrFormatEncode(CntvPlayInfo.getTitle()));//点播视频名称
                trackInfo.put("v_id", CntvPlayInfo.getGuid());//点播视频id
                trackInfo.put("v_url", CntvPlayInfo.getUrl());//点播视频url
                // Keeps only the whole-second part of the length string; for example, "120.50"
                // becomes "120".
                trackInfo.put("v_len", TextUtils.isEmpty(CntvPlayInfo.getLen()) ? "" : CntvPlayInfo.getLen().split("\\.")[0]);//点播视频时长（单位秒）
                // The current position is in milliseconds and is sent as whole seconds; for
                // example, 65400 becomes 65.
                trackInfo.put("v_sec", NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition()/1000);//点播已播放时长（单位秒）
                trackInfo.put("v_set", "");//剧集ID
                trackInfo.put("v_set_n", "");//剧集名称
                trackInfo.put("v_fc", "");//视频关联的专题ID
                trackInfo.put("v_sc", "");//视频关联的栏目ID
            }

            // These four cast fields are added to every on-demand event, whatever its id.
            trackInfo.put("hbss", hbss);//投屏请求返回的hbss
            trackInfo.put("cast", "1");//用户是否开启投屏
            trackInfo.put("cast_utdid", CntvPlayInfo.getUserId());//投屏用户id
            trackInfo.put("cast_hbss", CntvPlayInfo.getHbss());//投屏用户hbss
            YmLogProxy.getInstance().customEvent(AppContext.get(), eventId, trackInfo);
            // Each sent event is printed at error level with its parameters.
            Log.e(TAG, "eventId: " + eventId + ",position:" + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ",params:" + trackInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播埋点，事件id前缀由92改为93
     */
    public static void uploadLogLive(String eventId,String hbss) {
        try {
            Map<String, Object> trackInfo = new HashMap<>();
            trackInfo.put("type", "LIVE");//视频节目播放会话的播放点播类型：直播（LIVE）、点播（VOD）

            // For live playback, event 920001 blanks the channel fields regardless of play type,
            // while other events fill in the channel id and stream URL and leave the name empty.
            if("920001".equals(eventId)){
                trackInfo.put("cdn","");
                trackInfo.put("ch_n","");
                trackInfo.put("ch_id","");
                trackInfo.put("ch_url","");
            }else {
                trackInfo.put("cdn", CntvPlayInfo.getCdnCode());
                trackInfo.put("ch_n", "");
                trackInfo.put("ch_id", CntvPlayInfo.getChannelId());
                trackInfo.put("ch_url", CntvPlayInfo.getUrl());
            }

            trackInfo.put("hbss", hbss);//投屏请求返回的hbss
            trackInfo.put("cast", "1");//用户是否开启投屏
            trackInfo.put("cast_utdid", CntvPlayInfo.getUserId());//投屏用户id
            trackInfo.put("cast_hbss", CntvPlayInfo.getHbss());//投屏用户hbss

            // Replaces the first two characters with "93"; for example, "920005" becomes "930005",
            // and an id shorter than two characters throws and the event is dropped.
            String liveEventId = "93"+eventId.substring(2);
            YmLogProxy.getInstance().customEvent(AppContext.get(), liveEventId, trackInfo);
            Log.e(TAG, "eventId: " + liveEventId  + ",position:" + NewTVLauncherPlayerViewManager.getInstance().getCurrentPosition() + ",params:" + trackInfo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
