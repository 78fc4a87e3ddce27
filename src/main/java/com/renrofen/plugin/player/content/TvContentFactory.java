/*
 * Fetches a content record by id, works out which episode to focus, then starts playback through
 * the player view manager. It prefers a live stream when the record has a live id and its live
 * window is open. prepareData asks the presenter for the record, and the answer arrives in
 * onContentResult. Records of the two Tencent types become a TencentContent built from the
 * record's sub JSON and play only after the Tencent SDK starts. All other records play directly.
 * Both paths share one live-or-on-demand choice, and any live failure sets mLiveError so that
 * every later choice goes on-demand.
 */
package com.renrofen.plugin.player.content;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.renrofen.TencentManager;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.LiveUrls;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TvContentFactory extends BaseContentFactory implements ContentContract.View, LiveListener {

    private static final String TAG = "TvContentFactory";
    private ContentContract.ContentPresenter contentPresenter;
    /**
     * Set once a Tencent-type record arrives and never reset. playVod uses it to pick playTencent
     * over playVideo.
     */
    private boolean mIsTencent = false;
    private Content mContent = null;
    /**
     * Once true it stays true, so every later live-or-on-demand choice takes the on-demand branch.
     */
    private boolean mLiveError = false;
    private TencentContent tencentContent = null;

    public TvContentFactory(Context mContext, Intent mPayload, PlayerInfo playerInfo, ViewGroup viewGroup) {
        super(mContext, mPayload, playerInfo, viewGroup);
        contentPresenter = new ContentContract.ContentPresenter(mContext, this);
    }

    @Override
    public void prepareData() {
        String contentUuid = getContentId();
        // The answer comes back through this object's onContentResult or onError.
        contentPresenter.getContent(contentUuid, true);
    }

    /**
     * Left empty because episode lists come from the content record itself, through its data list
     * or its sub JSON.
     */
    @Override
    public void onSubContentResult(@NotNull String id, @Nullable ArrayList<SubContent> arrayList) {

    }

    @Override
    public void onContentResult(@NotNull String id, @Nullable Content content) {
        // A null record or a released factory ends the flow silently: nothing plays and no error
        // is reported.
        if (content == null) {
            return;
        }
        if (isReleased()) {
            return;
        }

        String focusId = getFocusId();
        if (TextUtils.equals(content.getContentType(), "TX-CG") ||
                "TX-TV".equals(content.getContentType())) {
            tencentContent = new TencentContent();
            TencentSubList result = GsonUtil.fromjson(content.getSubJson(), TencentSubList.class);
            if (result != null) {
                tencentContent.subData = result.data;
                // When no programId equals focusId, playIndex keeps the value it already had.
                for (TencentSubContent subContent : tencentContent.subData) {
                    if (TextUtils.equals(subContent.programId, focusId)) {
                        playIndex = tencentContent.subData.indexOf(subContent);
                    }
                }
            }
            tencentContent.contentType = content.getContentType();
            tencentContent.seriessubId = content.getContentID();
            tencentContent.coverId = content.getContentUUID();
            tencentContent.title = content.getTitle();
            tencentContent.description = content.getDescription();
            tencentContent.director = content.getDirector();
            tencentContent.newPicHz = content.getHImage();
            tencentContent.newPicVt = content.getVImage();
            mIsTencent = true;
        } else {
            // Only searches when a focus id is given and the record has episodes; otherwise
            // playIndex is left unchanged.
            if (!TextUtils.isEmpty(focusId) && content.getData() != null && content.getData().size() > 0) {
                for (SubContent subContent : content.getData()) {
                    if (TextUtils.equals(subContent.getContentID(), focusId)) {
                        playIndex = content.getData().indexOf(subContent);
                    }
                }
            }
        }

        // Stored before any playback starts because getLiveInfo and getLiveId read this field
        // rather than their arguments.
        mContent = content;
        if (mIsTencent) {
            // Tencent playback waits for SDK init. If init fails, nothing plays and the failure is
            // reported as 61006.
            TencentManager.getInstance().initTencent(getContext(),
                    new TencentManager.TencentCallback() {
                        @Override
                        public void onLoadComplete() {
                            playTencent(tencentContent);
                        }

                        @Override
                        public void onLoadFailed() {
                            callbackError("61006", ErrorCode.getErrorDesc("61006"));
                        }
                    });
        } else {
            playVideo(content);
        }
    }

    /**
     * A null live record counts as a live failure and falls back. Otherwise the stream is built
     * from the first live URL entry, and an empty or null list leaves the URL as an empty string.
     */
    private void parseLive(LiveInfo liveInfo, Content content) {
        if (content == null) {
            mLiveError = true;
            playVod();
            return;
        }

        if (isReleased()) {
            return;
        }

        String urls = "";
        List<LiveUrls> list = content.getLiveUrls();
        if (list != null && list.size() > 0) {
            liveInfo.setLiveUrls(list.get(0));
            urls = list.get(0).url;
        }
        liveInfo.setLiveUrl(urls);
        liveInfo.setContentUUID(content.getContentUUID());
        liveInfo.setAlwaysPlay(true);
        liveInfo.setmTitle(content.getTitle());
        //播放
        NewTVLauncherPlayerViewManager.getInstance().playLive(liveInfo, this);
    }

    /**
     * Re-runs the live-or-on-demand choice rather than forcing on-demand play. Callers that set
     * mLiveError first reach on-demand play, but onComplete calls this without setting it, so an
     * open live window starts live again.
     */
    private void playVod() {
        if (isReleased()) {
            return;
        }
        if (mIsTencent) {
            playTencent(tencentContent);
        } else {
            playVideo(mContent);
        }
    }

    /**
     * An empty live id skips the lookup. Otherwise the live record is fetched with a one-off
     * listener so that its answer does not reach this object's onContentResult.
     */
    private void playLive(LiveInfo liveInfo, String lvID) {
        if (TextUtils.isEmpty(lvID)) {
            playVod();
            return;
        }

        contentPresenter.getContent(lvID, false, new ContentContract.View() {
            @Override
            public void onSubContentResult(@NotNull String id, @Nullable ArrayList<SubContent> arrayList) {
            }

            @Override
            public void onContentResult(@NotNull String id, @Nullable Content content) {
                parseLive(liveInfo, content);
            }

            @Override
            public void onError(@Nullable Context context, @Nullable String code, @Nullable String desc) {
                // A failed live lookup is treated like a live playback error, so the retry through
                // playVod goes on-demand.
                mLiveError = true;
                playVod();
            }
        });
    }

    private void playTencent(TencentContent content) {
        if (content == null) {
            return;
        }
        LiveInfo liveInfo = getLiveInfo();
        String lvId = getLiveId();
        // Live play needs all four conditions: a loaded record, an open live window, a non-empty
        // live id and no earlier live failure. For example, once onLiveError has fired, the last
        // condition alone sends every later call to the Tencent player.
        if (liveInfo != null && liveInfo.isLiveTime() && !TextUtils.isEmpty(lvId) && !mLiveError) {
            liveInfo.setSubstanceId(content.seriessubId);
            liveInfo.setSubstanceName(content.title);
            playLive(liveInfo, lvId);
        } else {
            NewTVLauncherPlayerViewManager.getInstance()
                    .playTencentVideo(tencentContent, playIndex, playPosition, false, this);
        }
    }

    @Nullable
    private LiveInfo getLiveInfo() {
        // Null until onContentResult has stored a record, which makes the live branch impossible.
        if (null == mContent) {
            return null;
        }
        return new LiveInfo(mContent);
    }

    @Nullable
    private String getLiveId() {
        // Returns an empty string rather than null when no record is loaded, so the isEmpty checks
        // reject live play.
        if (null == mContent) {
            return "";
        }
        return mContent.getLvID();
    }

    private void playVideo(Content content) {
        if (content == null) {
            return;
        }
        LiveInfo liveInfo = getLiveInfo();
        String lvId = getLiveId();
        // Same four-way live test as playTencent, but the on-demand branch plays the stored
        // mContent through the regular player.
        if (liveInfo != null && liveInfo.isLiveTime() && !TextUtils.isEmpty(lvId) && !mLiveError) {
            liveInfo.setSubstanceId(content.getContentID());
            liveInfo.setSubstanceName(content.getTitle());
            playLive(liveInfo, lvId);
        } else {
            NewTVLauncherPlayerViewManager.getInstance().playVod(getContext(), mContent, playIndex, playPosition);
        }
    }

    @Override
    public void onError(@Nullable Context context, @Nullable String code, @Nullable String msg) {
        callbackError(code, msg);
    }

    @Override
    public void onComplete() {
        playVod();
    }

    @Override
    public void onTimeChange(String formatCurrentPosition, String formatDuration) {

    }

    @Override
    public void onLiveError(String code, String msg) {
        // Marks the live failure before falling back, so playVod cannot pick live again.
        Log.e(TAG, "onLiveError code=" + code + " desc=" + msg);
        mLiveError = true;
        playVod();
    }

    @Override
    public boolean onEpisodeChangeToEnd() {
        // Always false: reaching the last episode is never handled here.
        return false;
    }
}
