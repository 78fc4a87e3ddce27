/*
 * Builds and sends click analytics events for content picked on the detail page.
 * upLoadDetailClick(Object, String) picks a helper by runtime type, and upLoadDetailTencentContent
 * picks a Tencent child by position. Every path reaches the private upLoadDetailClick, then
 * upLoadProPerties, then properiesUpload, which hands a JSONObject to LoggerManager. The static
 * properties object carries substanceid and substancename between these steps.
 */
package com.renrofen.plugin.details.util;

import android.util.Log;

import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 详情页按键监听
 */
public class SensorDetailClickUtils {
    private static final String TAG = "SensorDetailClickUtils";
    /**
     * Recreated only by upLoadDetailTencentContent and otherwise created on first use, so keys
     * written by an earlier click stay until overwritten.
     */
    private static JSONObject properties;

    /**
     * 点击详情
     *
     * @param contentObject 详情内容
     * @param contentName   详情内容标题
     */
    public static void upLoadDetailClick(Object contentObject, String contentName) {

        //播放
        if (contentObject instanceof Program) {
            Log.d(TAG, "upLoadDetailClick: Program = " + contentObject.toString());
            //详情页播放
            Program program = (Program) contentObject;
            upLoadDetailProgram(program, contentName);
        } else if (contentObject instanceof SubContent) {
            Log.d(TAG, "upLoadDetailClick: SubContent = " + contentObject.toString());
            SubContent subContent = (SubContent) contentObject;
            upLoadDetailSubContent(subContent, contentName);
        } else if (contentObject instanceof TencentSubContent) {
            Log.d(TAG, "upLoadDetailClick: TencentSubContent = " + contentObject.toString());
            //未开播 提示
            TencentSubContent tencentSubContent = (TencentSubContent) contentObject;
            uploadDetailNoTencentSubContent(tencentSubContent, contentName);
        } else {
            // Any other type, including null, is logged and sends no event.
            Log.e(TAG, "upLoadDetailClick: 未知上传类型 ====");
        }
    }

    /**
     * tencent 未开播的点击
     * @param tencentSubContent 腾讯小视频/节目的对象
     * @param contentName  contentName
     */
    private static void uploadDetailNoTencentSubContent(TencentSubContent tencentSubContent, String contentName) {
        // Passes an empty contentType, which is not null, so the program id and title are still
        // written into properties and the event's contentType is empty.
        upLoadDetailClick(tencentSubContent != null, "", "", tencentSubContent.programId, tencentSubContent.title, contentName);
    }

    private static void upLoadTencentContent(TencentContent tencentContent, String substancetitle, String tencentTittle) {
        upLoadDetailClick(tencentContent != null, substancetitle, tencentContent.contentType, tencentContent.seriessubId, tencentContent.title, tencentTittle);
    }

    private static void upLoadTencentContent(TencentContent tencentContent, String substancetitle, TencentSubContent subContent, String tencentTittle) {
        upLoadDetailClick(tencentContent != null, substancetitle, tencentContent.contentType, subContent.programId, subContent.title, tencentTittle);
    }

    private static void upLoadDetailProgram(Program program, String contentName) {
        // Program and SubContent clicks send an empty substanceName, so the final substancename
        // field is empty; the title only reaches buildButtonClick through properties.
        upLoadDetailClick(program != null, "", program.getContentType(), program.getContentId(), program.getTitle(), contentName);
    }

    private static void upLoadDetailSubContent(SubContent subContent, String fromBlockName) {
        upLoadDetailClick(subContent != null, "", subContent.getContentType(), subContent.getContentID(), subContent.getTitle(), fromBlockName);
    }

    /**
     * 腾讯 CS 点击
     *
     * @param selectTencent 选中
     * @param postion       position
     */
    public static void upLoadDetailTencentContent(TencentContent selectTencent, int postion, String substanceName, String fromBlockName) {
        if (selectTencent == null) {
            return;
        }
        Log.d(TAG, "upLoadDetailTencentContent: content =  " + selectTencent.toString());
        properties = new JSONObject();
        // A position of -1 or past the list end skips that list. For example, with three tidbits,
        // position 2 selects the last one, while position 3 falls through to the subData check and
        // then to the whole content.
        if (selectTencent.tidbits != null && postion != -1 && postion < selectTencent.tidbits.size()) {
            List<TencentSubContent> subContents = selectTencent.tidbits;
            upLoadTencentContent(selectTencent, substanceName, subContents.get(postion), fromBlockName);
        } else if (selectTencent.subData != null && postion != -1 && postion < selectTencent.subData.size()) {
            TencentSubContent subContent = selectTencent.subData.get(postion);
            // Here the episode title fills the fromBlock slot that the other branches fill with
            // fromBlockName.
            upLoadTencentContent(selectTencent, substanceName, subContent, subContent.title);
            try {
                upLoadContentType(properties, selectTencent.contentType, subContent.programId, subContent.title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no usable position, the content's own seriessubId and title are reported.
            upLoadTencentContent(selectTencent, substanceName, fromBlockName);
        }
    }

    /**
     * 上传点击数据
     *
     * @param hasContent  内容是否存在
     * @param substanceName 内容标题
     * @param contentType 内容类型
     * @param contentId   内容id
     * @param contentName 内容名称
     * @param fromBlock   来自模块
     */
    private static void upLoadDetailClick(boolean hasContent, String substanceName,
                                          String contentType, String contentId, String contentName, String fromBlock) {
        try {
            if (hasContent) {
                upLoadProPerties(substanceName, contentType, contentId, contentName, fromBlock);
            } else {
                Log.d(TAG, "uploadDetailTencentSubContent: content == null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 组装并上传点击属性
     *
     * @param contentType content
     * @param contentId   id
     * @param contentName name
     * @throws JSONException exception
     */
    private static void upLoadProPerties(String substanceName, String contentType, String contentId, String contentName, String fromBlock) throws JSONException {
        if (properties == null) {
            properties = new JSONObject();
        }
        String contentTypeY = "";
        if (contentType != null) {
            // With a null contentType the id and title are not written, so values left from an
            // earlier click are sent. On a new object, getString in properiesUpload throws
            // JSONException instead, which upLoadDetailClick catches.
            upLoadContentType(properties, contentType, contentId, contentName);
            contentTypeY = changeContentType(contentType, contentTypeY);
        }
        properiesUpload(substanceName, properties, contentTypeY, contentType, fromBlock);
    }

    private static void upLoadContentType(JSONObject properties, String contentType, String contentId, String contentName) throws JSONException {
        // properiesUpload reads these two keys back with getString, so both must be present before
        // it runs.
        properties.put("substanceid", contentId);
        properties.put("substancename", contentName);
    }

    private static String changeContentType(String sourceType, String type) {
        // Appends "Y" to the four Tencent type codes, so "TX-CS" becomes "TX-CSY"; any other value
        // returns type unchanged. The caller checks for null first because a switch on a null
        // String throws NullPointerException.
        switch (sourceType) {
            case "TX-CG":
                type = "TX-CGY";
                break;
            case "TX-CS":
                type = "TX-CSY";
                break;
            case "TX-PG":
                type = "TX-PGY";
                break;
            case "TX-PS":
                type = "TX-PSY";
                break;
            default:
                break;
        }
        return type;
    }

    private static void properiesUpload(String substanceName, JSONObject property, String contentTypeY, String contentType, String fromBlockName) throws JSONException {
        Log.d(TAG, "properiesUpload: properties" + property.toString() + ";button1=" + LoggerMap.get().get("recommendPositioncontentType2;blockTitle=" +fromBlockName));

/** - 点击详情
 *  - contentType（内容类型）
 *  - substanceid 为""
 *  - substancename 为内容标题
 *  - recommendPosition 推荐序号
 */
        JSONObject logMap = LoggerMap.get().buildButtonClick(property.getString("substanceid"),
                property.getString("substancename"), contentType);
        // These puts replace any values buildButtonClick stored under the same names, so the id
        // and title taken from properties do not remain under substanceid or substancename.
        logMap.put("contentType",contentType);
        logMap.put("substanceid", "");
        logMap.put("substancename", substanceName);
        logMap.put("recommendPosition", LoggerMap.get().get("recommendPosition"));

        LoggerManager.get().buttonClick(logMap);

    }


}
