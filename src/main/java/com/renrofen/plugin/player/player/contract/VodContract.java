/*
 * A caller builds VodPresenter or TencentVodPresenter with a View and calls checkVod. The
 * presenter sends the ids, the carousel flag, the saved token and its source string, parses the
 * answer into VodCheckBean, and calls onVodchkResult on success or onChkError otherwise.
 * TencentVodPresenter reuses the whole request and changes only the package-private hooks resultId
 * and toVideoData.
 */
package com.renrofen.plugin.player.player.contract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.contract.ICmsView;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.player.PlayerConstants;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.pub.ErrorCode;

/**
 * The on-demand play check: asks the play-check server whether this user may play the content
 * and hands the playable data (URL, duration, VIP flag, try-see length) to the view.
 */
public class VodContract {

    /**
     * onVodchkResult gets the built struct and the id from resultId: the answer's contentId under
     * VodPresenter, the requested contentId under TencentVodPresenter.
     */
    public interface View extends ICmsView {
        void onVodchkResult(VideoDataStruct videoDataStruct, String id);

        void onChkError(String code, String msg);
    }

    public interface Presenter {
        void checkVod(String contentId, String seriesId, boolean isCarousel);
    }

    /**
     * The check server's answer.
     */
    static class VodCheckBean {
        /**
         * Any int the answer leaves unset stays 0, so a missing freeDuration means no try-see in
         * toVideoData.
         */
        String errorCode;
        String errorMessage;
        Data data;

        static class Data {
            String contentId;
            String title;
            String playUrl;
            int duration;
            String vipFlag;
            int freeDuration;
            int headTime;
            int tailTime;
        }
    }

    /**
     * The NEWTV content check: on success a VideoDataStruct that plays the answered URL directly
     * (play type 3, data source 0).
     */
    public static class VodPresenter implements Presenter {
        private static final String TAG = "VodPresenter";
        final Context context;
        final View view;
        /**
         * Sent with each check; the public constructor fixes it to NEWTV, and the package-private
         * one lets TencentVodPresenter pass TENCENT.
         */
        final String source;

        public VodPresenter(Context context, View view) {
            this(context, view, "NEWTV");
        }

        VodPresenter(Context context, View view, String source) {
            this.context = context;
            this.view = view;
            this.source = source;
        }

        @Override
        public void checkVod(final String contentId, final String seriesId, final boolean isCarousel) {
            String token = SharePreferenceUtils.getToken(context);
            // A null or empty token is sent as an empty string, not as a bare Bearer prefix.
            CmsRequests.chkVodPlay(contentId, seriesId, isCarousel,
                    TextUtils.isEmpty(token) ? "" : "Bearer " + token, source, new CmsResultCallback() {
                        @Override
                        public void onCmsResult(String result, long reqId) {
                            Log.d(TAG, "checkVod result=" + result);
                            VodCheckBean bean = GsonUtil.fromjson(result, VodCheckBean.class);
                            // A null parse becomes error 80027, with the text
                            // ErrorCode.getErrorDesc gives for it.
                            if (bean == null) {
                                view.onChkError("80027", ErrorCode.getErrorDesc("80027"));
                                return;
                            }
                            // Success needs both errorCode "0" and data: an answer with errorCode
                            // "0" but no data still reaches onChkError, with code "0" and the
                            // server's message.
                            if (!"0".equals(bean.errorCode) || bean.data == null) {
                                view.onChkError(bean.errorCode, bean.errorMessage);
                                return;
                            }
                            VideoDataStruct data = toVideoData(contentId, seriesId, isCarousel, bean.data);
                            view.onVodchkResult(data, resultId(contentId, bean.data));
                        }

                        @Override
                        public void onCmsError(long reqId, String code, String desc) {
                            Log.e(TAG, "checkVod error " + code + " " + desc);
                            // Request failures pass the code and description on unchanged.
                            view.onChkError(code, desc);
                        }
                    });
        }

        String resultId(String contentId, VodCheckBean.Data data) {
            return data.contentId;
        }

        /**
         * Builds a direct-URL play from the answer. contentUUID falls back to contentId when
         * seriesId is null or empty: contentId "a" with seriesId null gives contentUUID "a", while
         * seriesId "s" gives "s".
         */
        VideoDataStruct toVideoData(String contentId, String seriesId, boolean isCarousel, VodCheckBean.Data data) {
            VideoDataStruct struct = new VideoDataStruct();
            struct.setPlayType(3);
            struct.setDataSource(PlayerConstants.DATASOURCE_PELBEVEX);
            struct.setPlayUrl(data.playUrl);
            struct.setProgramId(contentId);
            struct.setContentUUID(TextUtils.isEmpty(seriesId) ? contentId : seriesId);
            struct.setTitle(data.title);
            struct.setVipFlag(data.vipFlag);
            struct.setHeadTime(data.headTime);
            struct.setTailTime(data.tailTime);
            // For example, freeDuration 360 with duration 2700 stores duration 360 and trySee
            // true; freeDuration 0 stores 2700 and leaves trySee false.
            if (data.freeDuration > 0) {
                // Not paid: only the first freeDuration seconds may be seen.
                struct.setTrySee(true);
                struct.setDuration(data.freeDuration);
            } else {
                struct.setDuration(data.duration);
            }
            return struct;
        }
    }

    /**
     * The check of a Tencent episode that needs it (cInjectId "1"): the answer names the vid, and
     * the Tencent SDK plays it.
     */
    public static class TencentVodPresenter extends VodPresenter {

        public TencentVodPresenter(Context context, View view) {
            super(context, view, "TENCENT");
        }

        @Override
        String resultId(String contentId, VodCheckBean.Data data) {
            // Returns the requested contentId, the same value set as the vid below, whatever id
            // the answer holds.
            return contentId;
        }

        @Override
        VideoDataStruct toVideoData(String contentId, String seriesId, boolean isCarousel, VodCheckBean.Data data) {
            // Keeps the parent's play type 3, URL, times and try-see handling, then overrides the
            // data source. It sets the vid to contentId and the cid to the raw seriesId, which may
            // be empty even when contentUUID fell back to contentId.
            VideoDataStruct struct = super.toVideoData(contentId, seriesId, isCarousel, data);
            struct.setDataSource(PlayerConstants.DATASOURCE_TENCENT);
            struct.setTencentVid(contentId);
            struct.setTencentCid(seriesId);
            return struct;
        }
    }
}
