/*
 * Builds the cast-playback analytics payload and sends it through SensorData.track. playInvoker
 * starts from the fixed key set of createEmptyJson, then fills either the live or the on-demand
 * fields from the VideoDataStruct. It then chooses the tracked event name from the event string,
 * and a stop event also carries the played length. The play id is read from the shared static
 * PlayIdUtils.lastPlayId at call time, so the payload carries whatever id was stored there last.
 */
package com.renrofen.plugin.player.player.invoker;

import com.renrofen.host.libary.SensorData;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.plugin.player.player.util.PlayIdUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CntvSensorsPlayerInvoker {
    public static void playInvoker(String event, VideoDataStruct videoDataStruct, boolean
        IsLive, long playSecondDuration) {
        // Starting from the template gives every event the same key set, so fields the chosen
        // branch does not fill keep their blank defaults; for example, a live event still sends
        // programID "" and videoLength "".
        JSONObject jsonObject = CntvSensorsPlayerInvoker.createEmptyJson();
        if (IsLive) {
            CntvSensorsPlayerInvoker.liveProperties(videoDataStruct, jsonObject);
        } else {
            CntvSensorsPlayerInvoker.vodProperties(videoDataStruct, jsonObject);
        }

        // Only "playTure" and "stop" are tracked; any other event string builds the payload and
        // sends nothing, and a null event makes the switch throw NullPointerException.
        switch (event) {
            case "playTure":
                SensorData.track("throwscreenplaytrue", jsonObject);
                break;
            case "stop":
                try {
                    // playSecondDuration is treated as milliseconds, and integer division
                    // truncates it to whole seconds; for example, 95500 becomes 95.
                    jsonObject.put("playLengths", playSecondDuration / 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorData.track("throwscreenstop", jsonObject);
                break;

        }
    }

    private static void vodProperties(VideoDataStruct videoDataStruct, JSONObject jsonObject) {
        try {
            jsonObject.put("playType", "点播");//视频节目播放会话的播放点播类型：直播（LIVE）、点播（VOD）
            // A null videoDataStruct gives empty id and name strings instead of failing, and
            // resume then falls back to false.
            jsonObject.put("programID", (videoDataStruct != null) ?
                    videoDataStruct.getProgramId() : "");//二级节目id
            jsonObject.put("programName", (videoDataStruct != null) ?
                    videoDataStruct.getTitle() : "");//二级节目的名称
            //当前节目视频时长，单位为秒
            jsonObject.put("videoLength", NewTVLauncherPlayerViewManager.getInstance().getDuration() / 1000);
            jsonObject.put("resume", videoDataStruct != null && videoDataStruct.isResume);
            //播放的唯一标识
            jsonObject.put("playid", PlayIdUtils.lastPlayId);
            //内容类型
            jsonObject.put("contentType", "pg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void liveProperties(VideoDataStruct videoDataStruct, JSONObject jsonObject) {
        try {
            jsonObject.put("playType", "直播");//视频节目播放会话的播放点播类型：直播（LIVE）、点播（VOD）
            // Live payloads carry channel id and name instead of program fields, and they do not
            // overwrite videoLength or contentType.
            jsonObject.put("livechannelid", (videoDataStruct != null ? videoDataStruct.getChannelId
                    () : ""));//直播频道id
            jsonObject.put("livechannelnm", (videoDataStruct != null ? videoDataStruct.getChannelName
                    () : ""));//直播频道名称
            jsonObject.put("playid", PlayIdUtils.lastPlayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key is present with an empty string, except resume, which starts as false;
     * programSetID, programSetName and firstLevelProgramType are never overwritten in this class,
     * so they are always sent empty.
     */
    public static JSONObject createEmptyJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("programID", "");
            jsonObj.put("programName", "");
            jsonObj.put("playType", "");
            jsonObj.put("programSetID", "");
            jsonObj.put("programSetName", "");
            jsonObj.put("firstLevelProgramType", "");
            jsonObj.put("livechannelid", "");
            jsonObj.put("livechannelnm", "");
            jsonObj.put("resume", false);
            jsonObj.put("videoLength", "");
            jsonObj.put("playid", "");
            //内容类型
            jsonObj.put("contentType", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

}
