/*
 * Plays Tencent content chosen by the PlayerInfo content type: a single program, a series or a
 * tidbit collection. prepareData picks the play type and asks TencentModel for the matching data.
 * The model's result callbacks store that data with its starting episode index and then call
 * playTencentVideo. That method initializes Tencent support through TencentManager on every call
 * and, once loading finishes, starts playback on the main looper. A single program first looks up
 * a saved position in the user center history. Failures become error codes passed to
 * callbackError, and finishing playback closes the hosting Activity.
 */
package com.renrofen.plugin.player.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.renrofen.AppContext;
import com.renrofen.IVideoPlayer;
import com.renrofen.TencentManager;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.player.PlayerInfo;
import com.renrofen.plugin.player.player.model.TencentModel;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;
import com.renrofen.pub.ErrorCode;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取电视剧相应的内容并设置给Detailcontrol
 */
public class TencentPsContentFactory extends BaseContentFactory implements TencentModel.TencentContentResultListener,
        TencentModel.TencentPsResultListener, PlayerCallback, TencentModel.TencentPsShotResultListener {
    private static final String TAG = "TencentPsContentFactory";

    private TencentModel mTencentModel;
    private TencentContent mTencentContent;
    /**
     * Set only for the single-program type; series and tidbit data go into mTencentContent.
     */
    private TencentProgram mTencentProgram;

    private static final int PLAY_TYPE_PS = 0;
    private static final int PLAY_TYPE_SINGLE = 1;
    private static final int PLAY_TYPE_TIBBIT = 2;

    /**
     * Defaults to series play (0) until prepareData chooses a type from the content type.
     */
    private int mPlayType = 0;

    public TencentPsContentFactory(Context context, Intent intent, PlayerInfo playerInfo, ViewGroup container) {
        super(context, intent, playerInfo, container);
        mTencentModel = new TencentModel();
    }

    @Override
    public void prepareData() {
        String contentId = getContentId();
        String contentType = getContentType();
        if (mTencentContent == null) {
            String focusId = getFocusId();
            // With no content type, no request is made and nothing plays. Content types other than
            // the four listed fall through the switch and likewise do nothing.
            if (TextUtils.isEmpty(contentType)) {
                return;
            }
            switch (contentType) {
                case "TX-PG":
                    mPlayType = PLAY_TYPE_SINGLE;
                    // A single program that is already loaded is replayed without another request.
                    if (mTencentProgram == null) {
                        mTencentModel.getTencentProgram(contentId, this);
                    } else {
                        playTencentVideo();
                    }
                    break;
                case "TX-PS":
                case "TX-CP":
                    mPlayType = PLAY_TYPE_PS;
                    if (mTencentContent == null) {
                        mTencentModel.getTencentPs(contentId, focusId, this);
                    } else {
                        playTencentVideo();
                    }
                    break;
                case "TX-TIDBIT":
                    mPlayType = PLAY_TYPE_TIBBIT;
                    if (mTencentContent == null) {
                        mTencentModel.getPsShort(contentId, focusId, this);
                    } else {
                        playTencentVideo();
                    }
                    break;
            }

        } else {
            playTencentVideo();
        }
    }


    @Override
    public void onTencentProgramResult(String id, @Nullable TencentProgram tencentProgram) {
        mTencentProgram = tencentProgram;
        playTencentVideo();
    }

    @Override
    public void onTencentPsResult(String id, @Nullable TencentContent tencentContent, int playIndex) {
        LogUtils.d(TAG, "onTencentPsResult: index=" + playIndex);
        mTencentContent = tencentContent;
        // The model supplies the starting episode, which replaces any index saved by an earlier
        // onPlayerRelease.
        this.playIndex = playIndex;

        playTencentVideo();
    }

    @Override
    public void onTencentPsShortResult(String id, int playIndex, @Nullable TencentContent  tencentContent) {
        this.playIndex = playIndex;
        this.mTencentContent = tencentContent;
        playTencentVideo();
    }

    private void playTencentVideo() {
        // 初始化腾讯
        TencentManager.getInstance().initTencent(AppContext.get(), new TencentManager.TencentCallback() {
            @Override
            public void onLoadComplete() {
                // Playback is posted to the main looper instead of running inside the load
                // callback.
                MainLooper.get().post(new Runnable() {
                    @Override
                    public void run() {
                        // Series or tidbit content takes precedence over a single program; with
                        // neither loaded, nothing plays and the failed fetch is reported.
                        if (mTencentContent != null) {
                            LogUtils.d(TAG, "playTencentVideo index=" + playIndex + " position=" + playPosition);
                            if (mPlayType == PLAY_TYPE_TIBBIT) {
                                // Tidbits start at playIndex only; the saved playPosition is not
                                // passed.
                                NewTVLauncherPlayerViewManager.getInstance().playTencentTidbits(mTencentContent, playIndex,
                                        TencentPsContentFactory.this);
                            } else {
                                NewTVLauncherPlayerViewManager.getInstance().playTencentVideo(mTencentContent,
                                        playIndex, playPosition, false, TencentPsContentFactory.this);
                            }
                        } else if (mTencentProgram != null) {
                            // Looks up stored history for this content ID so a single program can
                            // resume from a saved position.
                            UserCenter.getHistoryState("_content_id", getContentId(), "", new IHisoryStatusCallback() {
                                @Override
                                public void getHistoryStatus(String response) {
                                    try {
                                        Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                                        }.getType();
                                        List<UserCenterPageBean.Bean> list = GsonUtil.fromjson(response, type);
                                        // An empty or null list throws here. Like unparseable JSON
                                        // or a non-numeric playPosition, it lands in the catch,
                                        // which plays the program without a position.
                                        UserCenterPageBean.Bean bean = list.get(0);
                                        LogUtils.d(TAG, "playTencentVideo from history=" + bean);
                                        if (bean == null) {
                                            NewTVLauncherPlayerViewManager.getInstance().playTencentProgram(mTencentProgram);
                                        } else {
                                            // The history position string is parsed as an int and
                                            // passed on as the start position; for example
                                            // "120000" becomes 120000.
                                            NewTVLauncherPlayerViewManager.getInstance().playTencentProgram(mTencentProgram,
                                                    Integer.parseInt(bean.playPosition));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.e(TAG, e.getMessage());
                                        NewTVLauncherPlayerViewManager.getInstance().playTencentProgram(mTencentProgram);
                                    }
                                }

                                @Override
                                public void onError() {
                                    // A failed history request also plays the program without a
                                    // position.
                                    NewTVLauncherPlayerViewManager.getInstance().playTencentProgram(mTencentProgram);
                                }
                            });
                        } else {
                            // The single-program type reports one error code, while the series and
                            // tidbit types share another.
                            String code = mPlayType == PLAY_TYPE_SINGLE ? "61004" : "61003";
                            callbackError(code, ErrorCode.getErrorDesc(code));
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                // A failed load is reported straight from the callback, without posting to the
                // main looper, and nothing is played.
                callbackError("61006", ErrorCode.getErrorDesc("61006"));
            }
        });


    }

    @Override
    public void onEpisodeChange(int nowNum, int lastNum) {
        super.onEpisodeChange(nowNum, lastNum);
        // Tracking the current episode lets a later prepareData after onStop replay from the
        // episode being watched.
        this.playIndex = nowNum;
    }

    @Override
    public void allPlayComplete(boolean hasNext, String errorDesc, IVideoPlayer player) {
        // This replaces the base behavior entirely, so the listener's onAllPlayComplete is not
        // called. A host that is an Activity shows a short toast and is finished.
        if (getContext() != null && getContext() instanceof Activity) {
            Toast.makeText(getContext(), "播放结束", Toast.LENGTH_SHORT).show();
            ((Activity) getContext()).finish();
        }
    }

}
