/*
 * Plays CMS content in an embedded view, either as a carousel, as live TV, or as a single item or
 * series. The constructor starts loading the content; when it arrives, onContentResult picks the
 * starting episode, stores it in mData and marks the player ready, which replays any play() made
 * earlier. play then looks up watch history to resume the last episode and position before
 * startPlay picks the playback mode. Live playback falls back to series playback once it ends,
 * fails or is outside its live time.
 */
package com.renrofen.plugin.special.player.sub;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.UserCenter;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.cms.factory.RequestFactory;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.special.player.SubPlayerFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;

public class NewTvSubPlayer extends BaseSubPlayer implements ContentContract.View, LiveListener {

    private static final String TAG = "NewTvSubPlayer";
    /**
     * True for type "LB", which plays as a carousel via playAlternate.
     */
    private boolean mIsAlternate;
    private NewTvData mData;
    /**
     * Set once live playback ended, failed or was outside its live time, so startPlay goes to the
     * series instead.
     */
    private boolean liveIsComplete = false;


    @Override
    public void play() {
        // super.play records MODE_PLAY first, so an early call is replayed by setReady(true) when
        // the content arrives.
        super.play();
        if (!isReady()) {
            return;
        }
        // mData is non-null past the readiness check, since readiness is only set after it is
        // filled.
        UserCenter.getHistoryState("_content_id", mContentId, "", new IHisoryStatusCallback() {
            @Override
            public void getHistoryStatus(String status) {
                Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType();
                Gson gson = new Gson();
                List<UserCenterPageBean.Bean> history = gson.fromJson(status, type);
                // Only the first history entry is used. If its playId matches an episode's UUID,
                // index and position resume there; an empty playPosition resets only the position
                // to 0; no match leaves both as loaded.
                UserCenterPageBean.Bean lastPlay = (history != null && !history.isEmpty()) ? history.get(0) : null;
                if (null != lastPlay && null != mData.content) {
                    if (!TextUtils.isEmpty(lastPlay.playPosition) && null != mData.content.getData()) {
                        for (SubContent subContent : mData.content.getData()) {
                            if (TextUtils.equals(subContent.getContentUUID(), lastPlay.playId)) {
                                mData.index = mData.content.getData().indexOf(subContent);
                                mData.position = Integer.parseInt(lastPlay.playPosition);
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
                // A history failure still starts playback from the loaded index and position.
                startPlay();
            }
        });
    }

    private void startPlay() {
        // Does nothing before content is loaded or after release has cleared the view.
        if (mData == null || mData.content == null || mVideoPlayerView == null) {
            return;
        }
        if (mIsAlternate) {
            //轮播
            mVideoPlayerView.playAlternate(mData.content.getContentID(),
                    mData.content.getTitle(), mData.content.getAlternateNumber(), mData.content.getVipFlag());
        } else {
            //bind content
            if ("TV".equals(mContentType) && !liveIsComplete) {
                // Live info is built from the program's title and video; outside live time,
                // playback drops to the series path below and stays there.
                LiveInfo liveInfo = new LiveInfo(mProgram.getTitle(), mProgram.getVideo());
                if (liveInfo.isLiveTime()) {
                    // This player is the live listener, so onComplete or onLiveError re-enters
                    // startPlay.
                    mVideoPlayerView.playLive(liveInfo, false, this);
                    return;
                } else {
                    liveIsComplete = true;
                }
            }
            // The whole content is passed as JSON before playing from the stored index and
            // position.
            mVideoPlayerView.setSeriesInfo(GsonUtil.toJson(mData.content));
            mVideoPlayerView.playSingleOrSeries(mData.index, mData.position);
        }
    }

    public NewTvSubPlayer(SubPlayerFactory.Data data, ViewGroup parent) {
        super(data, parent);
        // Not ready until content arrives, so play() calls before then are only recorded.
        setReady(false);
        mIsAlternate = false;
        mPresenter = new ContentContract.ContentPresenter(parent.getContext(), NewTvSubPlayer.this);
        // With an empty id no request is made, so the player never becomes ready.
        if (TextUtils.isEmpty(mContentId)) {
            ToastUtil.showToast(MainPageApplication.getContext(), "ID为空，请检查ID设置");
            return;
        }
        if ("LB".equals(mContentType)) {
            mIsAlternate = true;
        }
        // Types other than "CS" load through the presenter; "CS" builds its request from the
        // program instead.
        if (!"CS".equals(mContentType)) {
            mPresenter.getContent(mContentId, true, mContentType);
        } else {
            new RequestFactory(data.program, (code, msg, result, resultType) -> {
                // Only code "0" with a non-empty result type is handled; a type other than
                // "Content" is logged and the result is still passed on as Content.
                if ("0".equals(code)) {
                    if (TextUtils.isEmpty(resultType)) {
                        return;
                    }
                    if (!resultType.equals("Content")) {
                        Log.e(TAG, "error resultType != ModelResultCallback.RESULT_TYPE_CONTENT, is " + resultType);
                    }
                    onContentResult(mContentId, (Content) result);
                }
            }).request();
        }
    }

    private ContentContract.Presenter mPresenter;


    @Override
    public void release() {
        super.release();
        //释放presenter
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onError(Context context, String errorCode, String errorMessage) {

    }

    @Override
    public void onSubContentResult(String s, ArrayList<SubContent> arrayList) {

    }

    /**
     * Drops null data and results for any id other than mContentId. Focus ids are matched against
     * each item's content id, or its program id when that is empty. Any action type other than
     * OPEN_VIDEO or OPEN_DETAILS, with a focus id set, leaves the player not ready.
     */
    @Override
    public void onContentResult(String contentId, Content data) {
        if (data == null) {
            return;
        }
        if (!TextUtils.equals(mContentId, contentId)) {
            return;
        }
        if (!TextUtils.isEmpty(mFocusId)) {
            if ("OPEN_VIDEO".equals(mActionType)) {
                //只剩下一个单集
                List<SubContent> subContents = data.getData();
                ArrayList<SubContent> subContentList = new ArrayList<>();
                if (subContents != null && subContents.size() > 0) {

                    for (SubContent subContent : subContents) {
                        String focusId = !TextUtils.isEmpty(subContent.getContentID()) ? subContent.getContentID() : subContent.getProgramId();
                        if (TextUtils.equals(focusId, mFocusId)) {
                            subContentList.add(subContent);
                            break;
                        }
                    }
                    // With no match the list becomes empty; a null or empty list is left as is.
                    data.setData(subContentList);
                }
                callBackOnItemContentResult(contentId, data, 0);
            } else if ("OPEN_DETAILS".equals(mActionType)) {
                //正常单集
                int index = 0;
                List<SubContent> subContents = data.getData();
                if (subContents != null && subContents.size() > 0) {
                    // No break, so with several matches the last one is used; ids [a, b, c] with
                    // focus c give index 2.
                    for (SubContent subContent : subContents) {
                        String focusId = !TextUtils.isEmpty(subContent.getContentID()) ? subContent.getContentID() : subContent.getProgramId();
                        if (TextUtils.equals(focusId, mFocusId)) {
                            index = subContents.indexOf(subContent);
                        }
                    }
                }
                callBackOnItemContentResult(contentId, data, index);
            }
        } else {
            callBackOnItemContentResult(contentId, data, 0);
        }
    }

    /**
     * Each result replaces mData with position 0, then setReady(true) replays a pending play or
     * pause.
     */
    private void callBackOnItemContentResult(String contentId, Content data, int index) {
        mData = new NewTvData();
        mData.content = data;
        mData.index = index;
        mData.position = 0;
        setReady(true);
    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        if (mData != null) {
            // Saves where the view stopped so the next series playback resumes there.
            mData.index = mVideoPlayerView.getIndex();
            mData.position = mVideoPlayerView.getCurrentPosition();
        }

    }


    /**
     * 直播 onComplete
     */
    @Override
    public void onComplete() {
        // Marks live as over so the retried startPlay plays the series.
        liveIsComplete = true;
        startPlay();
    }

    /**
     * 直播错误
     */
    @Override
    public void onLiveError(String errorCode, String errorMessage) {
        liveIsComplete = true;
        startPlay();
    }

    @Override
    public void onTimeChange(String s, String s1) {

    }

    public void tip(Context context, String message) {

    }

    /**
     * Playback target: the content plus the episode index and position passed to
     * playSingleOrSeries.
     */
    private static class NewTvData {
        Content content;
        int index = 0;
        int position = 0;
    }


}
