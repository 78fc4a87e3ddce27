/*
 * Passes ad requests from the page to AdProxy and routes the results back through a Handler. getAd
 * parses a JSON request with Gson and asks AdProxy for an ad. setAd wraps each result as a GETAD
 * message carrying the ad string and the page's callback name, and sends it to the Handler given
 * to setHandler. adReport parses a report JSON and passes its fields to AdProxy.report. setHandler
 * must be called before results arrive, because setAd drops any result while no handler is set.
 */
package com.renrofen.plugin.special.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renrofen.plugin.special.Bean.AdBean;
import com.renrofen.pub.ad.AdProxy;
import com.renrofen.pub.ad.IAdCallback;

public class AdSdkFunction {
    public static final int GETAD = 0;
    public static final String JSCALLBACK = "jscallback";
    public static final String ADSTRING = "adstring";
    private Handler mHandler;

    public void getAd(String jsonStrig, final String jsCallback) {
        AdBean mAdBean = new Gson().fromJson(jsonStrig, AdBean.class);
        String adType = mAdBean.getAdType();
        String columnID = mAdBean.getColumnID();
        String seriesID = mAdBean.getSeriesID();
        String position = mAdBean.getPosition();
        String duration = mAdBean.getDuration();
        String extend = mAdBean.getExtend();
        try {
            // Only successful results reach the handler; onAdError sends no message, so the page's
            // callback is not invoked for a failed request.
            AdProxy.getInstance().getAd(adType, columnID, seriesID, position, duration, extend, new IAdCallback() {
                @Override
                public void onAdResult(String result) {
                    setAd(result, jsCallback);
                }

                @Override
                public void onAdError(String code, String errormsg) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAd(String adString, String jsCallback) {
        if (mHandler != null) {
            // A receiving handler can identify this message by what == GETAD and must read the ad
            // string and callback name back under the ADSTRING and JSCALLBACK keys.
            Message message = new Message();
            message.what = GETAD;
            Bundle bundle = new Bundle();
            bundle.putString(ADSTRING, adString);
            bundle.putString(JSCALLBACK, jsCallback);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    public void adReport(String jsonString) {
        Gson gson = new Gson();
        AdBean mAdBean = gson.fromJson(jsonString, AdBean.class);
        String mid = mAdBean.getMid();
        String aid = mAdBean.getAid();
        String mtid = mAdBean.getMtid();
        String seriesId = mAdBean.getSeriesID();
        String programId = mAdBean.getProgramID();
        String location = mAdBean.getLocation();
        String extend = mAdBean.getExtend();
        try {
            // Exceptions from the report call are only printed, so the page cannot see that a
            // report failed.
            AdProxy.getInstance().report(mid, aid, mtid, seriesId, programId, location, extend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }
}
