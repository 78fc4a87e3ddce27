/*
 * Builds JSON event payloads for the filter page and hands them to LoggerManager. filterResult
 * describes a chosen item and the two panel levels it came from. filterWayUpload sends only the
 * filter way.
 */
package com.renrofen.plugin.filter.utils;

import android.util.Log;

import com.renrofen.cms.bean.SubContent;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.filter.bean.TreeNode;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsFilterUtils {
    /**
     * 筛选页 公共字段收集
     */
    public static void addSensorsCommon() {
        LoggerMap.get().addSensorsTopic("", "筛选页");
    }

    /**
     * 筛选结果
     * contentType 节目类型，
     * substanceid 节目id，
     * substancename 节目名称，
     * firstLevelPanelID 一级面板id，
     * firstLevelPanelName，
     * secondLevelPanelID 二级面板id，
     * secondLevelPanelName
     */
    public static void filterResult(SubContent content,
                                    TreeNode firstNode, TreeNode secondNode) {
        // A null content sends nothing and raises nothing.
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                String contentType = content.getContentType();
                Log.e("filterlog", "filterResult:-----SubContent=" + content.toString());
                String contentID = content.getContentID();
                String title = content.getTitle();
                // With org.json, putting a null value removes the key, so a null ID or title
                // leaves that field out instead of sending it empty.
                jsonObject.put("substanceid", contentID);
                jsonObject.put("substancename", title);
                // Missing panel nodes are sent as empty strings, so both panel ID and name keys
                // are present whenever the node is null.
                if (firstNode != null) {
                    jsonObject.put("firstLevelPanelID", firstNode.getId());
                    jsonObject.put("firstLevelPanelName", firstNode.getTitle());
                } else {
                    jsonObject.put("firstLevelPanelID", "");
                    jsonObject.put("firstLevelPanelName", "");
                }
                if (secondNode != null) {
                    jsonObject.put("secondLevelPanelName", secondNode.getTitle());
                    jsonObject.put("secondLevelPanelID", secondNode.getId());
                } else {
                    jsonObject.put("secondLevelPanelName", "");
                    jsonObject.put("secondLevelPanelID", "");
                }
                // contentType follows the same null rule: a null type omits the key.
                jsonObject.put("contentType", contentType);
                // The event is sent only after every put succeeds; a JSONException skips the send
                // entirely.
                LoggerManager.get().filterResult(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 上传筛选方式。
     *
     * @param filterWay 筛选方式
     */
    public static void filterWayUpload(String filterWay) {
        // A null filterWay still sends the event, but with no filterWay key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("filterWay", filterWay);
            LoggerManager.get().filter(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
