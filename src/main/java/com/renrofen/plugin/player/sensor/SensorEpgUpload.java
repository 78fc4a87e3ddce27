/*
 * Builds JSON event payloads for opening the EPG page and for clicking an item in it, and hands
 * them to LoggerManager. Each click overload maps its own content type onto the five string fields
 * of the last clickUpload, which builds and sends the payload.
 */
package com.renrofen.plugin.player.sensor;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.logger.LoggerManager;
import com.renrofen.plugin.player.menu.model.Program;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorEpgUpload {
    /**
     * Private constructor; the class is used only through its static methods.
     */
    private SensorEpgUpload(){
    }
    //浮层打开
    public static void showUpload(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("operation", "打开epg页面");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoggerManager.get().epgList(jsonObject);

    }

    public static void clickUpload(Program program) {
        if(program == null){
            return;
        }
        // An entry whose content UUID is "collect" is logged with an empty id and a fixed title
        // instead of its own fields.
        if ("collect".equals(program.getContentUUID())) {
            clickUpload("", "收藏", "","","");
        } else {
            clickUpload(program.getContentID(), program.getTitle(), "","",program.getContentType());
        }
    }

    public static void clickUpload(TencentSubContent program) {
        if(program == null){
            return;
        }
        clickUpload(program.programId, program.title, program.typeName, program.subType,program.contentType);
    }

    public static void clickUpload(Content data, int pos) {
        // Returns without logging when the list is missing or pos is past its end, e.g. pos 3 on a
        // list of size 3.
        if(data ==null||data.getData() ==null||data.getData().size()<=pos){
            return;
        }
        SubContent subContent = data.getData().get(pos);
        String typeName = "";
        String subType = "";
        if(subContent != null){
            typeName = subContent.getTypeName();
            subType = subContent.getSubType();
        }
        // Falls back to the Content's video type and class only when both sub-content values are
        // empty; if either one is set, both are kept.
        if(TextUtils.isEmpty(typeName)&&TextUtils.isEmpty(subType)) {
            typeName = data.getVideoType();
            subType = data.getVideoClass();
        }
        clickUpload(subContent == null?"":subContent.getContentID(), subContent == null?"":subContent.getTitle(), typeName
                , subType, subContent == null?"":subContent.getContentType());
    }

    public static void clickUpload(String substanceid, String substancename, String firstLevelProgramType, String secondLevelProgramType,String contentType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("substanceid", substanceid);
            jsonObject.put("substancename", substancename);
            // Null category types become empty strings; for the other fields a null value makes
            // JSONObject.put drop the key.
            jsonObject.put("firstLevelProgramType", firstLevelProgramType ==null?"":firstLevelProgramType);
            jsonObject.put("secondLevelProgramType", secondLevelProgramType ==null?"":secondLevelProgramType);
            jsonObject.put("contentType",contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even when a put above threw, with whatever keys were added before the failure.
        LoggerManager.get().epgListClick(jsonObject);

    }
}
