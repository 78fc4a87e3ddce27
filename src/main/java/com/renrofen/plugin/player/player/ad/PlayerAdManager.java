/*
 * Fetches ad data for the current program through AdProxy and shares one result among all callers.
 * Each requestAd call is keyed by the program id that AdProxy reports. A cached bean is returned
 * at once; if a fetch is already running for that id, the callback joins its waiting list.
 * Otherwise the cache is cleared and a new fetch is sent with the program metadata. When the fetch
 * returns, every waiting callback receives the same raw string, parsed AdBean and
 * RequestAdParameter, or the same error. The waiting list for that id is then dropped.
 */
package com.renrofen.plugin.player.player.ad;

import android.text.TextUtils;
import android.util.Log;

import com.renrofen.AppContext;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.plugin.player.player.PlayerConfig;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerAdManager {
    private static final String TAG = "PlayerAdManager";
    /**
     * Parsed beans by program id; only non-empty responses are stored, so a program whose response
     * was empty is fetched again on the next request.
     */
    private Map<String, AdBean> requestedMap = new HashMap<>();
    private Map<String, String> requestedStringMap = new HashMap<>();
    private Map<String, RequestAdParameter> requestAdParameterMap = new HashMap<>();

    /**
     * Callbacks waiting for a fetch that is still running, keyed by program id; an entry exists
     * only between the first request and the result or error.
     */
    private Map<String, List<AdCallback>> requestingCallBack = new HashMap<>();

    /**
     * Holder class initialisation creates the single instance lazily the first time getInstance
     * runs, with the JVM class-loading guarantees.
     */
    private static class Holder {
        private static final PlayerAdManager instance = new PlayerAdManager();
    }

    public static PlayerAdManager getInstance() {
        return Holder.instance;
    }

    public interface AdCallback {
        void onAdResult(String result, AdBean adBean, RequestAdParameter parameter);

        void onAdError(String errorCode, String errorMsg);
    }

    public void requestAd(final AdCallback callback) {
        if (callback == null) {
            return;
        }
        final AdProxy helper = AdProxy.getInstance();
        String programId = "";
        if (helper != null) {
            programId = helper.getProgramId();
        }
        // Cache hit: answers synchronously with the stored string, bean and parameters without
        // calling AdProxy.
        if (requestedMap.get(programId) != null) {
            callback.onAdResult(requestedStringMap.get(programId), requestedMap.get(programId), requestAdParameterMap.get(programId));
            return;
        }

        // Example: PauseAd and ProgressBarAd both request program P. The first creates the list
        // and goes on to fetch; the second only joins the list, and both get the same result when
        // it arrives.
        if (requestingCallBack.containsKey(programId)) {
            putRequest(programId, callback);
            return;
        } else {
            putRequest(programId, callback);
        }

        // Drops the cached results of every program before a new fetch, so the cache mostly holds
        // the latest program's data.
        clearCache();

        //builder the request parameters
        StringBuilder extraBuilder = new StringBuilder();
        StringUtils.addExtend(extraBuilder, "program", helper.getProgramId());
        StringUtils.addExtend(extraBuilder, "type", helper.getVideoType());
        StringUtils.addExtend(extraBuilder, "secondtype", helper.getVideoClass());
        StringUtils.addExtend(extraBuilder, "psource", helper.getSource());
        StringUtils.addExtend(extraBuilder, "topic", PlayerConfig.getInstance().getTopicId());
        StringUtils.addExtend(extraBuilder, "tags", helper.getTag());
        StringUtils.addExtend(extraBuilder, "pname", helper.getpName());
        StringUtils.addExtend(extraBuilder, "appversion", SystemUtils.getVersionName(AppContext.get()));
        StringUtils.addExtend(extraBuilder, "panel", PlayerConfig.getInstance().getFirstChannelId());
        StringUtils.addExtend(extraBuilder, "secondpanel", PlayerConfig.getInstance().getSecondChannelId());
        //keep the program id and the seriesId for the log
        RequestAdParameter requestAdParameter = new RequestAdParameter();
        requestAdParameter.setProgram(helper.getProgramId());
        requestAdParameter.setSeriesId(helper.getSeriesID());
        requestAdParameter.setExtend(extraBuilder.toString());
        // Stored before the fetch so the success callbacks can hand the same parameters to every
        // waiter and to later cache hits.
        requestAdParameterMap.put(programId, requestAdParameter);

        Log.e(TAG, "requestAd: ");

        final String finalProgramId = programId;
        String adSpaceId;
        // The requested slots differ only in the first one: before_live for live streams, before
        // for on-demand content.
        if (helper.isLiving()) {
            adSpaceId = "before_live,buffer,progress_bar,pause,float";
        } else {
            adSpaceId = "before,buffer,progress_bar,pause,float";
        }
        // The duration is passed as a decimal string built from getIntSecondDuration.
        helper.getAd(adSpaceId, "", helper.getSeriesID(), "", helper.getIntSecondDuration() + "", extraBuilder.toString(),
                new IAdCallback() {
                    @Override
                    public void onAdResult(String data) {
                        Log.e(TAG, "onAdResult: " + data);
                        // The raw string is kept even when empty, but a bean is only parsed and
                        // cached when there is text to parse.
                        requestedStringMap.put(finalProgramId, data);
                        if (!TextUtils.isEmpty(data)) {
                            AdBean adbean = GsonUtil.fromjson(data, AdBean.class);
                            requestedMap.put(finalProgramId, adbean);
                        }
                        callbackSuccess(finalProgramId);
                    }

                    @Override
                    public void onAdError(String errorCode, String errorMsg) {
                        Log.e(TAG, "onAdError: " + errorCode);
                        callbackError(finalProgramId, errorCode, errorMsg);

                    }
                });
    }

    /**
     * Notifies every waiting callback in the order they joined, then removes the list, so a later
     * request for this id either hits the cache or starts a new fetch.
     */
    private synchronized void callbackSuccess(String programId) {
        List<AdCallback> requestCallbacks = requestingCallBack.get(programId);
        if (requestCallbacks != null) {
            for (AdCallback callback : requestCallbacks) {
                if (callback != null) {
                    callback.onAdResult(requestedStringMap.get(programId), requestedMap.get(programId), requestAdParameterMap.get(programId));
                }
            }
        }
        requestingCallBack.remove(programId);
    }

    /**
     * Errors are not cached, so the next request for the same program fetches again.
     */
    private synchronized void callbackError(String programId, String errorCode, String errorMsg) {
        List<AdCallback> requestCallbacks = requestingCallBack.get(programId);
        if (requestCallbacks != null) {
            for (AdCallback callback : requestCallbacks) {
                if (callback != null) {
                    callback.onAdError(errorCode, errorMsg);
                }
            }
        }
        requestingCallBack.remove(programId);
    }

    private void putRequest(String programId, AdCallback callback) {
        List<AdCallback> requestCallbacks = requestingCallBack.get(programId);
        if (null == requestCallbacks) {
            requestCallbacks = new ArrayList<>();
            requestingCallBack.put(programId, requestCallbacks);
        }
        requestCallbacks.add(callback);
    }

    public void clearCache() {
        requestedMap.clear();
        requestedStringMap.clear();
        requestAdParameterMap.clear();
    }
}
