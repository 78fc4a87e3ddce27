/*
 * Converts raw JSON response bodies from the smart API into result beans. Each parse method first
 * looks up its own method-specific response key. If that key is missing or empty, it reads code
 * and zh_desc from error_response instead. Otherwise it decodes the payload, usually through
 * unwrapResult, because the payload's "result" field is itself JSON text that needs a second
 * parse. A JSONException is printed and the partly filled bean is returned. Two of the parsers
 * also store a value in AppManager: the access token and the feed id.
 */
package com.jd.smartcloudmobilesdk.shopping.b;

import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.shopping.bean.ActivateAndBindDeviceRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AddToCartRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthQrcodeRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.AuthResultRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.BindStatusRecv;
import com.jd.smartcloudmobilesdk.shopping.bean.SkuInfoRecv;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * response解析类
 *
 */
@NBSInstrumented
public final class ResponseParser {
    public static String TAG = "ModleTransformUtil";

    /**
     * 解析查询绑定状态反馈.
     *
     * @param response 查询绑定状态反馈
     * @return 查询绑定状态反馈接口
     */
    public static BindStatusRecv parseBindStatus(String response) {
        BindStatusRecv bindStatusRecv = new BindStatusRecv();
        try {
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(response);
            // optString returns an empty string when the key is absent, so this one test routes
            // both a missing and an empty envelope to the error branch.
            if (TextUtils.isEmpty(responseJson.optString("smart_api_checkTvBindStatus_response"))) {
                // When the body has neither the envelope nor error_response, nothing is set and
                // the bean's code stays unset.
                JSONObject errorResponse = NBSJSONObjectInstrumentation.init(response).optJSONObject("error_response");
                if (errorResponse != null) {
                    String errorDesc = errorResponse.optString("zh_desc");
                    // optInt yields 0 when code is missing or not numeric, so the code string
                    // becomes "0". An error_response with code 30004 gives "30004".
                    String code = String.valueOf(errorResponse.optInt("code"));
                    bindStatusRecv.setCode(code);
                    bindStatusRecv.setErrorMsg(errorDesc);
                }
            } else {
                // optString also returns an object value as its JSON text, so unwrapResult gets a
                // string either way. unwrapResult then parses that text and parses its "result"
                // field a second time.
                JSONObject result = unwrapResult(responseJson.optString("smart_api_checkTvBindStatus_response"));
                JSONObject data = result.optJSONObject("data");
                // When data is absent, is_bind defaults to 0 while code and errorMsg are still
                // copied.
                int isBind = data != null ? data.optInt("is_bind") : 0;
                String msg = result.optString("errorMsg");
                String code = result.optString("code");
                bindStatusRecv.setIsBind(isBind);
                bindStatusRecv.setErrorMsg(msg);
                bindStatusRecv.setCode(code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bindStatusRecv;
    }

    /**
     * 解析二维码生成反馈.
     *
     * @param response 服务器返回body
     * @return 二维码生成反馈数据结构
     */
    public static AuthQrcodeRecv parseAuthQrcode(String response) {
        AuthQrcodeRecv authQrcodeRecv = new AuthQrcodeRecv();
        try {
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(response);
            if (TextUtils.isEmpty(responseJson.optString("jingdong_smart_api_auth_getqrcode_response"))) {
                JSONObject errorResponse = NBSJSONObjectInstrumentation.init(response).optJSONObject("error_response");
                if (errorResponse != null) {
                    String errorDesc = errorResponse.optString("zh_desc");
                    String code = String.valueOf(errorResponse.optInt("code"));
                    authQrcodeRecv.setCode(code);
                    authQrcodeRecv.setErrorMsg(errorDesc);
                }
            } else {
                JSONObject result = unwrapResult(responseJson.optString("jingdong_smart_api_auth_getqrcode_response"));
                JSONObject data = result.optJSONObject("data");
                // Unlike parseBindStatus, a missing data object leaves code and errorMsg unset as
                // well.
                if (data != null) {
                    String authCode = data.optString("auth_code");
                    String expiresIn = data.optString("expires_in");
                    String msg = result.optString("errorMsg");
                    String code = result.optString("code");
                    authQrcodeRecv.setAuthCode(authCode);
                    if (!TextUtils.isEmpty(expiresIn)) {
                        long nowTime = System.currentTimeMillis();
                        // expires_in is in seconds and becomes an absolute epoch-millisecond
                        // deadline. For example, "300" parsed at 1,000,000 ms gives 1,300,000. An
                        // empty expires_in leaves the bean's expiry untouched.
                        long newExpiresIn = Long.parseLong(expiresIn) * 1000 + nowTime;
                        authQrcodeRecv.setExpiresIn(newExpiresIn);
                    }
                    authQrcodeRecv.setErrorMsg(msg);
                    authQrcodeRecv.setCode(code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authQrcodeRecv;
    }

    /**
     * 解析授权结果反馈.
     *
     * @param response 授权结果JSON
     * @return 授权结果反馈数据结构
     */
    public static AuthResultRecv parseAuthResult(String response) {
        AuthResultRecv result = new AuthResultRecv();
        try {
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(response);
            String jdSmartApiAuthGetresultResponse = responseJson.optString("jingdong_smart_api_auth_getresult_response");
            // Same error-branch rule as the other parsers: an empty or absent envelope falls back
            // to error_response.
            if (TextUtils.isEmpty(jdSmartApiAuthGetresultResponse)) {
                JSONObject errorResponse = NBSJSONObjectInstrumentation.init(response).optJSONObject("error_response");
                if (errorResponse != null) {
                    String errorDesc = errorResponse.optString("zh_desc");
                    String code = String.valueOf(errorResponse.optInt("code"));
                    result.setCode(code);
                    result.setErrorMsg(errorDesc);
                }
            } else {
                JSONObject resultJson = unwrapResult(jdSmartApiAuthGetresultResponse);
                JSONObject data = resultJson.optJSONObject("data");
                if (data != null) {
                    String accessToken = data.optString("access_token");
                    String expiresIn = data.optString("expires_in");
                    String refreshToken = data.optString("refresh_token");
                    String time = data.optString("time");
                    String uid = data.optString("uid");
                    String userNick = data.optString("user_nick");
                    String avatar = data.optString("avatar");
                    String errorMsg = resultJson.optString("errorMsg");
                    String code = resultJson.optString("code");
                    result.setErrorMsg(errorMsg);
                    result.setCode(code);
                    // Here expires_in is stored as the raw string from the server, not turned into
                    // a deadline as parseAuthQrcode does.
                    result.setExpiresIn(expiresIn);
                    result.setTime(time);
                    result.setUid(uid);
                    result.setUserNick(userNick);
                    result.setAvatar(avatar);
                    // Saving the token into AppManager is a side effect of parsing. It runs
                    // whenever data is present, whatever the code value is, and with an empty
                    // string if access_token is missing.
                    AppManager.getInstance().setAccessToken(accessToken);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析激活并绑定设备反馈.
     *
     * @param response 服务器反馈内容
     * @return 激活并绑定设备反馈数据结构
     */
    public static ActivateAndBindDeviceRecv parseActivateAndBindDevice(String response) {
        ActivateAndBindDeviceRecv activateAndBindDeviceRecv = new ActivateAndBindDeviceRecv();
        try {
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(response);
            if (TextUtils.isEmpty(responseJson.optString("jingdong_jcloud_smart_activateAndBindDevice_response"))) {
                JSONObject errorResponse = NBSJSONObjectInstrumentation.init(response).optJSONObject("error_response");
                if (errorResponse != null) {
                    String errorDesc = errorResponse.optString("zh_desc");
                    String code = String.valueOf(errorResponse.optInt("code"));
                    activateAndBindDeviceRecv.setCode(code);
                    activateAndBindDeviceRecv.setErrorMsg(errorDesc);
                }
            } else {
                // This envelope must be a JSON object. It is read directly, without unwrapResult,
                // and holds data, which in turn holds result. A string value here throws
                // JSONException, which is caught and leaves the bean empty.
                JSONObject envelope = responseJson.getJSONObject("jingdong_jcloud_smart_activateAndBindDevice_response");
                JSONObject data = envelope.optJSONObject("data");
                if (data != null) {
                    JSONObject result = data.optJSONObject("result");
                    if (result != null) {
                        String serverTime = result.optString("server_time");
                        String accessKey = result.optString("access_key");
                        String feedId = result.optString("feed_id");
                        activateAndBindDeviceRecv.setAccessKey(accessKey);
                        activateAndBindDeviceRecv.setServerTime(serverTime);
                        activateAndBindDeviceRecv.setFeedId(feedId);
                        // The feed id is also kept in AppManager, so later calls can reach it
                        // without this bean.
                        AppManager.getInstance().setFeedId(feedId);
                    }
                    // status and msg sit on data, not on the result object. They are set even when
                    // result is missing.
                    String status = data.optString("status");
                    String msg = data.optString("msg");
                    activateAndBindDeviceRecv.setCode(status);
                    activateAndBindDeviceRecv.setErrorMsg(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activateAndBindDeviceRecv;
    }

    /**
     * 解析SKU信息反馈.
     *
     * @param response 服务器反馈内容
     * @return SKU信息反馈实体类
     */
    public static SkuInfoRecv parseSkuInfo(String response) {
        SkuInfoRecv skuInfoRecv = new SkuInfoRecv();
        try {
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(response);
            if (TextUtils.isEmpty(responseJson.optString("smart_api_getSkuInfo_response"))) {
                JSONObject errorResponse = NBSJSONObjectInstrumentation.init(response).optJSONObject("error_response");
                if (errorResponse != null) {
                    String errorDesc = errorResponse.optString("zh_desc");
                    String code = String.valueOf(errorResponse.optInt("code"));
                    skuInfoRecv.setCode(code);
                    skuInfoRecv.setErrorMsg(errorDesc);
                }
            } else {
                // Both get calls throw JSONException when the key is missing. unwrapResult returns
                // an empty object on failure, so getJSONObject("data") then throws, and the catch
                // returns an empty bean.
                JSONObject result = unwrapResult(responseJson.getString("smart_api_getSkuInfo_response"));
                JSONObject data = result.getJSONObject("data");
                if (data != null) {
                    String skuImg = data.optString("sku_img");
                    String skuPrice = data.optString("sku_price");
                    String skuName = data.optString("sku_name");
                    String msg = result.optString("errorMsg");
                    String code = result.optString("code");
                    skuInfoRecv.setSkuImg(skuImg);
                    skuInfoRecv.setSkuPrice(skuPrice);
                    skuInfoRecv.setSkuName(skuName);
                    skuInfoRecv.setErrorMsg(msg);
                    skuInfoRecv.setCode(code);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return skuInfoRecv;
    }

    /**
     * 加入购物车反馈.
     *
     * @param response 服务器返回内容
     * @return 加入购物车反馈实体
     */
    public static AddToCartRecv parseAddToCart(String response) {
        AddToCartRecv addToCartRecv = new AddToCartRecv();
        try {
            JSONObject responseJson = NBSJSONObjectInstrumentation.init(response);
            if (TextUtils.isEmpty(responseJson.optString("smart_api_addToCart_response"))) {
                JSONObject errorResponse = NBSJSONObjectInstrumentation.init(response).optJSONObject("error_response");
                if (errorResponse != null) {
                    String errorDesc = errorResponse.optString("zh_desc");
                    String code = String.valueOf(errorResponse.optInt("code"));
                    addToCartRecv.setCode(code);
                    addToCartRecv.setErrorMsg(errorDesc);
                }
            } else {
                JSONObject envelope = responseJson.getJSONObject("smart_api_addToCart_response");
                // The "result" text is parsed directly, with no data level, and only code and
                // errorMsg are read from it.
                JSONObject result = NBSJSONObjectInstrumentation.init(envelope.getString("result"));
                String msg = result.optString("errorMsg");
                String code = result.optString("code");
                addToCartRecv.setCode(code);
                addToCartRecv.setErrorMsg(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addToCartRecv;
    }

    /**
     * 解包response
     *
     * @param wrapped 分层的response
     * @return 解包后的body
     */
    private static JSONObject unwrapResult(String wrapped) {
        // The object starts empty, so a parse failure returns an empty JSONObject rather than
        // null. Callers' opt lookups then yield null or defaults.
        JSONObject result = new JSONObject();
        try {
            JSONObject wrappedJson = NBSJSONObjectInstrumentation.init(wrapped);
            // 去除里面第一层
            String resultText = wrappedJson.getString("result");
            result = NBSJSONObjectInstrumentation.init(resultText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
