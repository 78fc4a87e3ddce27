/*
 * Plays Tencent-sourced media of several kinds in a sub-player, choosing both how to fetch the
 * data and how to play it from the content type string. The constructor starts one request,
 * through TencentReqModel or the content presenter. Each result callback fills the shared
 * TencentData holder and marks the player ready. play() then looks up watch history for the
 * current content, may move the episode index and position, and calls startPlay(), which
 * dispatches on curPlayType to the video view. Live playback runs first, and once it finishes or
 * fails it falls back to the converted on-demand content; onPlayerRelease saves index and position
 * so a later startPlay resumes there.
 */
package com.renrofen.plugin.special.player.sub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.player.SubPlayerFactory;
import com.renrofen.plugin.special.player.model.TencentReqModel;
import com.renrofen.plugin.special.util.ExchangeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;

/**
 * 腾讯Player
 */
public class TencentSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {

    private static final String TAG = "TencentSubPlayer";

    /**
     * TYPE_NONE stays set when the content type is not recognised, so startPlay matches no case
     * for it.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_PS = 1;             //点播
    private static final int TYPE_LB = 2;             //轮播
    private static final int TYPE_PROGRAM = 3;        //节目
    private static final int TYPE_TV = 4;             //直播

    /**
     * Set only in the constructor; startPlay uses it to pick the playback call, independently of
     * which request produced the data.
     */
    private int curPlayType = TYPE_NONE;

    /**
     * Created lazily, and only for TX-PS, TX-PG, TX-CP and TX-CS; for the other types it stays
     * null.
     */
    private TencentReqModel tencentModel = null;
    private ContentContract.Presenter mPresenter;

    private SubPlayerFactory.Data playerData;

    /**
     * Null until the first result arrives, and startPlay returns early while it is null; index and
     * position in it carry the resume point between plays.
     */
    private TencentData mData;
    //直播播放结束标记
    private boolean liveIsComplete = false;

    /**
     * setReady(false) comes first so that a play() before any result arrives only logs and
     * returns; the matching result callback is what sets the player ready.
     */
    public TencentSubPlayer(SubPlayerFactory.Data d, ViewGroup parent) {
        super(d, parent);
        setReady(false);

        if (TextUtils.equals("TX-PS", mContentType)) {
            //腾讯点播播放
            initTencentModel();
            curPlayType = TYPE_PS;
            tencentModel.getTencentPs(mContentId, d);
        } else if (TextUtils.equals("TX-PG", mContentType) || TextUtils.equals("TX-CP", mContentType)) {
            //腾讯节目播放
            initTencentModel();
            curPlayType = TYPE_PROGRAM;
            tencentModel.getTencentProgram(mContentId);
        } else if (TextUtils.equals("TX-TV", mContentType)) {
            //腾讯直播播放
            initContentPresenter();
            curPlayType = TYPE_TV;
            mPresenter.getContent(mContentId, true);
        } else if (TextUtils.equals("TX-CG", mContentType)) {
            initContentPresenter();
            curPlayType = TYPE_PS;
            mPresenter.getContent(mContentId, true);
        } else if (TextUtils.equals("TX-CS", mContentType)) {
            //腾讯点播视频集内容播放
            initTencentModel();
            curPlayType = TYPE_PS;
            tencentModel.getTencentPsCs(mContentId, d);
        } else if (TextUtils.equals("TX-LB", mContentType)) {
            //轮播
            initContentPresenter();
            curPlayType = TYPE_LB;
            mPresenter.getContent(mContentId, false);

        } else {
            // Unsupported types issue no request, so the player never becomes ready and play()
            // only logs.
            Log.e(TAG, "不支持的播放节目类型：" + mContentType);
        }
    }

    /**
     * Repeated calls reuse one presenter; it receives this as its view, so results come back
     * through onContentResult.
     */
    private void initContentPresenter() {
        if (mPresenter == null) {
            mPresenter = new ContentContract.ContentPresenter(MainPageApplication.getContext(), this);
        }
    }

    private void initTencentModel() {
        if (tencentModel == null) {
            // Content results are forwarded unfiltered, while program results are dropped unless
            // their id matches mContentId.
            tencentModel = new TencentReqModel(new TencentReqModel.TencentContentResultListener() {
                @Override
                public void onItemTencentContentResult(String contentId, TencentContent result, int requestIndex) {
                    TencentSubPlayer.this.onItemTencentContentResult(contentId, result, requestIndex);
                }

                @Override
                public void onTencentProgramResult(String contentId, TencentProgram tencentProgram) {
                    if (TextUtils.equals(mContentId, contentId)) {
                        TencentSubPlayer.this.onTencentProgramResult(contentId, tencentProgram);
                    }
                }
            });
        }
    }

    //节目内容返回
    private void onTencentProgramResult(String s, TencentProgram tencentProgram) {
        // A fresh holder is built, so any earlier index or position is discarded and the program
        // starts at position 0.
        mData = new TencentData();
        mData.tencentProgram = tencentProgram;
        setReady(true);
    }

    //请求点播视频集内容返回数据
    private void onItemTencentContentResult(String contentID, TencentContent result, int index) {
        // The holder is reused, so a saved position survives, while index is overwritten with the
        // index supplied by the request.
        if (mData == null) {
            mData = new TencentData();
        }
        mData.index = index;
        mData.tencentContent = result;
        setReady(true);
    }

    /**
     * Gives the key for the history lookup: the series id for on-demand content, or the program id
     * for programs; carousel data sets neither, so it yields an empty string.
     */
    private String getContentId() {
        String contentId = "";
        if (mData == null) {
            return contentId;
        }
        if (mData.tencentContent != null) {
            contentId = mData.tencentContent.seriessubId;
        } else if (mData.tencentProgram != null) {
            contentId = mData.tencentProgram.data.programId;
        }
        return contentId;
    }

    @Override
    public void play() {
        super.play();
        if (!isReady()) {
            Log.e(TAG, "player is not ready ");
            return;
        }

        String key = getContentId();
        // With no key there is nothing to look up, so playback starts from the current index and
        // position.
        if (TextUtils.isEmpty(key)) {
            startPlay();
            return;
        }
        /**
         * 判断是否有历史记录
         */
        UserCenter.getHistoryState("_content_id", key, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String result) {
                // The history result is a JSON array, and only its first entry is used; a null or
                // empty list starts playback unchanged.
                Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType();
                Gson gson = new Gson();
                List<UserCenterPageBean.Bean> list = gson.fromJson(result, type);
                UserCenterPageBean.Bean bean = (list != null && !list.isEmpty()) ? list.get(0) : null;
                if (bean == null) {
                    startPlay();
                    return;
                }

                // Only on-demand series content is repositioned from history; a program keeps its
                // current position.
                if (mData != null && mData.tencentContent != null) {
                    String playId = bean.playId;
                    String pos = bean.playPosition;
                    // Example: subData holds programs A, B and C, and the history has playId B
                    // with position "120000", giving index 1 and position 120000. If playId
                    // matches no entry, index and position are left as they were. An empty
                    // position or missing subData resets the position to 0 but keeps the index.
                    if (!TextUtils.isEmpty(pos) && mData.tencentContent.subData != null) {
                        //找不到记录中的剧集时保持当前播放位置
                        for (TencentSubContent subContent : mData.tencentContent.subData) {
                            if (TextUtils.equals(subContent.programId, playId)) {
                                mData.index = mData.tencentContent.subData.indexOf(subContent);
                                mData.position = Integer.parseInt(pos);
                                break;
                            }
                        }
                    } else {
                        mData.position = 0;
                    }
                }

                startPlay();
            }

            @Override
            public void onError() {
                // A failed history lookup still starts playback from the current data.
                startPlay();
            }
        });
    }

    private void startPlay() {
        if (mData == null) {
            return;
        }
        switch (curPlayType) {
            case TYPE_LB:
                if (mData.content != null && mVideoPlayerView != null) {
                    mVideoPlayerView.setSeriesInfo(GsonUtil.toJson(mData.content));
                    mVideoPlayerView.playAlternate(mData.content.getContentID(), mData.content.getTitle(), mData.content.getAlternateNumber(), mData.content.getVipFlag());
                }
                break;
            case TYPE_PS:
                if (mData.tencentContent != null && mVideoPlayerView != null) {
                    mVideoPlayerView.playTencentVideo(mData.tencentContent, mData.index, mData.position, false, this);
                }
                break;
            case TYPE_PROGRAM:
                if (mData.tencentProgram != null && mVideoPlayerView != null) {
                    mVideoPlayerView.playTencentProgram(mData.tencentProgram, mData.position);
                }
                break;
            case TYPE_TV:
                // Live is tried first: a LiveInfo built from the program's title and video is
                // played if isLiveTime() holds, with this as the listener. Otherwise the flag is
                // set so later calls skip the live check.
                if (!liveIsComplete) {
                    //判断时间是否正确
                    LiveInfo liveInfo = new LiveInfo(mProgram.getTitle(), mProgram.getVideo());
                    if (liveInfo.isLiveTime()) {
                        mVideoPlayerView.playLive(liveInfo, false, this);
                        return;
                    } else {
                        liveIsComplete = true;
                    }
                }

                // Once live is over, the same content is played as on-demand video with the saved
                // index and position.
                if (mData.tencentContent != null && mVideoPlayerView != null) {
                    mVideoPlayerView.playTencentVideo(mData.tencentContent, mData.index, mData.position, false, this);
                }
                break;
        }
    }

    @Override
    public void onPlayerRelease() {
        if (mData != null) {
            // Index and position are read back from the video view before the base release, so the
            // next startPlay resumes where playback stopped.
            mData.index = mVideoPlayerView.getIndex();
            mData.position = mVideoPlayerView.getCurrentPosition();
        }
        super.onPlayerRelease();
    }

    @Override
    public void release() {
        // Only the presenter is destroyed and cleared here; tencentModel is left in place.
        super.release();
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    /**
     * These are the two types whose presenter results must be converted to TencentContent, not
     * kept as plain Content.
     */
    private boolean isSupportTransTencent() {
        return "TX-CG".equals(mContentType) || "TX-TV".equals(mContentType);
    }

    @Override
    public void onContentResult(@NonNull String providerName, Content result) {
        if (mData == null) {
            mData = new TencentData();
        }
        //作如下兼容： 腾讯直播 或者 腾讯点播多影片集，之前作为腾讯内容处理。现在有可能是普通类型。
        //需要将其作为腾讯内容转换
        if (isSupportTransTencent()) {
            //CG 平台兼容 start
            if (!TextUtils.equals(mContentId, providerName)) {
                // Converted results whose provider name differs from mContentId are ignored, and
                // the player stays not ready.
                return;
            }
            // Converted content always starts at episode index 0, and readiness is set through the
            // same path as TencentReqModel results.
            TencentContent tencentContent = ExchangeUtil.contentExchangeToTencentContent(result);
            onItemTencentContentResult(providerName, tencentContent, 0);
            //CG 平台兼容 end
        } else {
            // Carousel content is kept as is and played with playAlternate in startPlay.
            mData.content = result;
            setReady(true);
        }
    }

    @Override
    public void onSubContentResult(String requestId, ArrayList<SubContent> result) {

    }

    @Override
    public void onTimeChange(String providerName, String time) {

    }

    @Override
    public void onError(Context context, String providerName, String error) {

    }

    public void tip(Context context, String providerName) {
    }

    @Override
    public void onComplete() {
        // Marking live as complete before restarting makes the TV case skip live and play the
        // on-demand content.
        liveIsComplete = true;
        startPlay();
    }

    @Override
    public void onLiveError(String errorCode, String errorMessage) {
        // A live error is handled like completion, falling back to on-demand playback.
        liveIsComplete = true;
        startPlay();

    }

    /**
     * Holds one result set per player; only the field that matches curPlayType is read by
     * startPlay.
     */
    private static class TencentData {
        TencentContent tencentContent;
        TencentProgram tencentProgram;
        Content content;
        int index; //播放索引
        int position; //播放位置
    }
}
