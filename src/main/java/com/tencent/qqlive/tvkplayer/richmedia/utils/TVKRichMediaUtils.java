/*
 * Parses JSON from the rich-media and smart-speed services into result objects.
 * parseRichMediaResult reads the wrapper's error fields and stops early on a nonzero err_code.
 * Otherwise it gives each rich_media_info entry whose data_format is "master" to parseMaster,
 * which parses that entry's data text as JSON a second time. parseSmartSpeedResult reads a list of
 * segments and uses parseSmartSpeed to take a two-decimal speed_rate out of each segment's nested
 * component JSON, dropping segments without a valid rate. JSON errors are logged and never thrown;
 * callers get a partly filled result, or null from parseMaster.
 */
package com.tencent.qqlive.tvkplayer.richmedia.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.aispeed.objects.SmartSpeedResult;
import com.tencent.qqlive.tvkplayer.richmedia.objects.RichMediaResult;
import com.tencent.qqlive.tvkplayer.tools.utils.Logger2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RichMedia的工具类：解析cgi返回的丰富媒体结果
 */

public class TVKRichMediaUtils {

    private static final String TAG = "TVKRichMedia[" + TVKRichMediaUtils.class.getSimpleName() + ".java]";


    // SpeedRate非法的标记值
    public static final float SPEED_RATE_INVALID_VALUE = -1.0f;

    /**
     * 保留两位小数
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

    /**
     * 解析master格式的数据，解析失败返回null
     */
    private static RichMediaResult.MasterInfo parseMaster(@NonNull String data) {
        // Fields are filled in as parsing goes on. On a JSONException the whole object is set to
        // null, so index entries already added are never returned.
        RichMediaResult.MasterInfo masterInfo = new RichMediaResult.MasterInfo();
        try {
            JSONObject masterData = new JSONObject(data);

            masterInfo.mProtocol = masterData.optString("protocol");
            masterInfo.mVersion = masterData.optString("version");
            masterInfo.mDate = masterData.optString("date");

            JSONArray resultList = masterData.optJSONArray("result");
            if (resultList != null && resultList.length() > 0) {
                for (int i = 0; i < resultList.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which makes the
                    // whole master fail rather than only that entry.
                    JSONObject resultItem = resultList.getJSONObject(i);
                    if(resultItem != null) {
                        RichMediaResult.MasterInfo.IndexInfo indexInfo = new RichMediaResult.MasterInfo.IndexInfo();

                        indexInfo.mType = resultItem.optString("type");
                        // optInt gives 0 when segmentLength is missing or not numeric.
                        indexInfo.mSegmentLength = resultItem.optInt("segmentLength");

                        JSONArray bindingList = resultItem.optJSONArray("binding");
                        // A binding list that is absent or empty leaves mBindingList as it was
                        // created.
                        if (bindingList != null && bindingList.length() > 0) {
                            for (int j = 0; j < bindingList.length(); j++) {
                                indexInfo.mBindingList.add(bindingList.getString(j));
                            }
                        }

                        indexInfo.mDetail = resultItem.optString("detail");
                        masterInfo.mIndexInfoList.add(indexInfo);
                        Logger2.info(TAG, "parseMaster add indexInfo, type:" + indexInfo.mType +
                                ", segmentLength:" + indexInfo.mSegmentLength + ", detail:" + indexInfo.mDetail);
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseMaster jsonException: " + e.getMessage());
            masterInfo = null;
        }
        return masterInfo;
    }



    /**
     * 解析cgi返回的丰富媒体结果，err_code非0时直接返回
     */
    public static RichMediaResult parseRichMediaResult(@NonNull String data) {
        RichMediaResult result = new RichMediaResult();

        try {
            // Malformed input is caught below and keeps whatever fields were already set. The
            // returned object is never null.
            JSONObject wrapperData = new JSONObject(data);

            result.mErrCode = wrapperData.optInt("err_code");
            result.mErrSubCode = wrapperData.optInt("err_sub_code");
            result.mMsg = wrapperData.optString("msg");

            // A nonzero err_code skips rich_media_info entirely, so no masters are added and the
            // caller sees only the error fields.
            if (result.mErrCode != 0) {
                Logger2.warn(TAG, "parseRichMediaResult err_code:" + result.mErrCode +
                        ", err_sub_code:" + result.mErrSubCode +
                        ", msg:" + result.mMsg);
                return  result;
            }

            JSONArray jsonArray = wrapperData.optJSONArray("rich_media_info");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item != null) {
                        String dataFormat = item.optString("data_format");
                        String dataInfo = item.optString("data");
                        // The comparison is exact and case-sensitive. A missing data_format
                        // becomes an empty string through optString and falls to the else branch.
                        if (dataFormat.equals("master")) {
                            // If this nested parse fails, only this entry is lost; the other
                            // entries are still processed.
                            RichMediaResult.MasterInfo masterInfo = parseMaster(dataInfo);
                            if (masterInfo != null) {
                                result.mMasterList.add(masterInfo);
                            }
                        } else {
                            // 其他的丰富媒体信息不解析
                            Logger2.error(TAG, "parseRichMediaResult unKnow data_format:" +
                                    dataFormat + ", ignore it");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseRichMediaResult jsonException: " + e.getMessage());
        }

        Logger2.info(TAG, "parseRichMediaResult over, masterList.size:" +
                result.mMasterList.size() +
                ", detail.size:" + result.mDetailList.size());

        return result;
    }

    /**
     * 解析器速率，如果解析失败 返回 {@link #SPEED_RATE_INVALID_VALUE}
     * @param component 速率字符串
     * @return 速率，未解析到时是-1f
     */
    private static float parseSmartSpeed(String component) {
        // Null or empty input returns the sentinel without trying to parse.
        if (TextUtils.isEmpty(component)) {
            return SPEED_RATE_INVALID_VALUE;
        }

        float speedRate = SPEED_RATE_INVALID_VALUE;

        // 如果没有解析到, speedRate会保持默认状态
        try {
            JSONObject componentObj = new JSONObject(component);
            if (componentObj.has("speed_rate")) {
                speedRate = (float) componentObj.optDouble("speed_rate");
                // Rounds to two places by formatting and parsing again. For example, 1.5 becomes
                // "1.50" and then 1.5f, and 0.333 becomes 0.33f. Locale.US keeps a dot as the
                // decimal point, so parseFloat accepts the text.
                speedRate = Float.parseFloat(DECIMAL_FORMAT.format(speedRate));
            }
        } catch (JSONException e) {
            Logger2.error(TAG, "parseSmartSpeed jsonException: " + e.getMessage());
        }
        return speedRate;
    }

    /**
     * 解析智能倍速结果，速率非法的片段不加入结果
     */
    public static SmartSpeedResult parseSmartSpeedResult(@NonNull String data) {
        SmartSpeedResult result = new SmartSpeedResult();

        try {
            JSONObject wrapperData = new JSONObject(data);

            result.mProtocol = wrapperData.optString("protocol");
            result.mVersion = wrapperData.optString("version");
            result.mAiVersion = wrapperData.optString("aiVersion");
            result.mType = wrapperData.optString("type");
            result.mNamespace = wrapperData.optString("namespace");


            JSONArray resultList = wrapperData.optJSONArray("result");
            if (resultList != null && resultList.length() > 0) {
                for (int i = 0; i < resultList.length(); i++) {
                    JSONObject resultItem = resultList.getJSONObject(i);
                    if(resultItem != null) {
                        SmartSpeedResult.SmartSpeedSegment speedSegment = new SmartSpeedResult.SmartSpeedSegment();

                        // Missing times become 0.
                        speedSegment.mStartTime = resultItem.optInt("startTime");
                        speedSegment.mEndTime = resultItem.optInt("endTime");

                        // component is itself JSON text and is parsed separately by
                        // parseSmartSpeed.
                        String component = resultItem.optString("component");

                        speedSegment.mSpeedRate = parseSmartSpeed(component);

                        // Exact comparison works because the sentinel is returned unchanged when
                        // parsing fails. A parsed rate equal to -1.00 is also treated as invalid
                        // and dropped.
                        if(speedSegment.mSpeedRate == SPEED_RATE_INVALID_VALUE){
                            Logger2.error(TAG, "component: " + component);
                        } else {
                            result.mSegmentList.add(speedSegment);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // An exception partway through keeps the segments already added.
            Logger2.error(TAG, "parseSmartSpeedResult jsonException: " + e.getMessage());
        }

        return result;
    }
}
