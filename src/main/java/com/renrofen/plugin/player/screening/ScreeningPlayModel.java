/*
 * Turns each request into a CmsRequests call, parses the JSON reply with GsonUtil into the
 * matching bean and hands it to the ScreeningCallBack given to the constructor. Failed live, video
 * and guide requests are reported as a null result, so the caller handles failure in the same
 * callback. A failed on-air guide request reports nothing. Each delivery first checks that the
 * callback is not null.
 */
package com.renrofen.plugin.player.screening;

import com.google.android.exoplayer2.util.Log;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.screening.bean.CntvEpgInfo;
import com.renrofen.plugin.player.screening.bean.CntvLiveProgram;
import com.renrofen.plugin.player.screening.bean.CntvVideoProgram;

public class ScreeningPlayModel implements IScreeningPlayModel {
    private static final String TAG = "ScreeningPlayModel";
    /**
     * The single receiver of all results; if it is null, results are dropped.
     */
    private ScreeningCallBack screeningCallBack;

    public ScreeningPlayModel(ScreeningCallBack screeningCallBack) {
        this.screeningCallBack=screeningCallBack;
    }

    @Override
    public void getLiveParam(String externalId) {
        // The reply is parsed as CntvLiveProgram; if parsing gives null, that null is passed on as
        // it is.
        CmsRequests.getLiveProgram(externalId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String responseString, long millTime) {
                Log.i(TAG, "getNewPrograms onNext: responseString = " + responseString);
                CntvLiveProgram liveProgram = GsonUtil.fromjson(responseString, CntvLiveProgram.class);
                if (screeningCallBack!=null){
                    screeningCallBack.onLiveCallBack(liveProgram);
                }
            }

            // Failure is passed on as null, so the receiver treats it like a missing live address.
            @Override
            public void onCmsError(long code, String msg, String millTime) {
                if (screeningCallBack!=null){
                    screeningCallBack.onLiveCallBack(null);
                }
            }
        });

    }

    @Override
    public void getVideoParam(String externalId) {

        // Same pattern for on-demand video: parsed reply on success, null on failure.
        CmsRequests.getVideoProgram(externalId, new CmsResultCallback() {
            @Override
            public void onCmsResult(String responseString, long millTime) {
                Log.e(TAG, "onCmsResult: " + responseString);
                CntvVideoProgram videoProgram = GsonUtil.fromjson(responseString, CntvVideoProgram.class);
                if (screeningCallBack != null) {
                    screeningCallBack.onVideoCallBack(videoProgram);
                }
            }
            @Override
            public void onCmsError(long code, String msg, String millTime) {
                if (screeningCallBack != null) {
                    screeningCallBack.onVideoCallBack(null);
                }
            }
        });
    }
    @Override
    public void getProgramList(String channelId) {
        // Guide reply for the channel; failure passes null, which the receiver stores as the
        // guide.
        CmsRequests.getProgramList(channelId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String responseString, long millTime) {
                Log.e(TAG, "onCmsResult: " + responseString);
                CntvEpgInfo epgInfo = GsonUtil.fromjson(responseString, CntvEpgInfo.class);
                if (screeningCallBack != null) {
                    screeningCallBack.onProgramListCallBack(epgInfo);
                }
            }

            @Override
            public void onCmsError(long code, String msg, String millTime) {
                if (screeningCallBack != null) {
                    screeningCallBack.onProgramListCallBack(null);
                }
            }
        });
    }

    @Override
    public void getPlayingEpg(String channelId) {
        CmsRequests.getPlayingEpg(channelId, new CmsResultCallback() {

            @Override
            public void onCmsResult(String responseString, long millTime) {
                Log.e(TAG, "onCmsResult: " + responseString);
                CntvEpgInfo epgInfo = GsonUtil.fromjson(responseString, CntvEpgInfo.class);
                if (screeningCallBack != null) {
                    screeningCallBack.onPlayingEpgCallBack(epgInfo);
                }
            }

            @Override
            public void onCmsError(long code, String msg, String millTime) {

            }

        });
    }
}
