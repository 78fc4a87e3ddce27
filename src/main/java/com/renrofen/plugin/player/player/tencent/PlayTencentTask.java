/*
 * Base class for every play task: it decides whether a pre-roll ad runs before the real video.
 * start() first writes the item's metadata to AdProxy. VIP items play at once; otherwise a
 * membership lookup runs on an io thread and is delivered on the main thread. A member with a
 * flagged first right plays directly; anyone else triggers an ad request. An ad's first material
 * plays in a StartUpAdPlayerView laid over the player frame; completion or error calls next(),
 * which removes the ad view, reports how long the ad was shown and calls the subclass's
 * playVideo(). destroy() undoes the same state if the task is dropped mid-flow.
 */
package com.renrofen.plugin.player.player.tencent;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrofen.AppContext;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.bean.AdBean;
import com.renrofen.libs.uc.NewTvMemInfo;
import com.renrofen.libs.uc.UserStatus;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.plugin.player.player.ad.PlayerAdManager;
import com.renrofen.plugin.player.player.ad.StartUpAdPlayerView;
import com.renrofen.plugin.player.player.model.RequestAdParameter;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerView;
import com.renrofen.pub.ad.AdProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class PlayTencentTask {
    private static final String TAG = "PlayTencentTask";
    /**
     * Set by subclasses before start(); chooses the live ad spaces (beforeLive) over the on-demand
     * ones (before).
     */
    protected boolean live;
    public NewTVLauncherPlayerView newTVLauncherPlayerView;
    private StartUpAdPlayerView videoView;
    /**
     * True from the first ad progress tick until next() runs; exposed through isPlaying().
     */
    private boolean isAdPlaying;
    /**
     * Guards preload() so it runs only once per task, however many ad progress ticks arrive.
     */
    private boolean preload;
    /**
     * Membership check started by start(); disposed in destroy().
     */
    private Disposable memberDisposable;

    public PlayTencentTask(NewTVLauncherPlayerView newTVLauncherPlayerView) {
        this.newTVLauncherPlayerView = newTVLauncherPlayerView;
        Log.e(TAG, "PlayTencentTask: " + PlayTencentTask.this.getClass().getName());
    }

    protected abstract void playVideo();

    /**
     * Plays directly for VIP content or members with valid rights, otherwise requests the pre-roll ad first.
     */
    protected void start() {
        // Ad metadata is written before any branch, so it is in place even when the ad request is
        // skipped.
        setDataToAdRemote();
        if (isVipVideo()) {
            Log.e(TAG, "vip影片,不去请求广告");
            playVideo();
            return;
        }
        Log.d(TAG, "getMemberInfo:");
        memberDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                              @Override
                              public void subscribe(final ObservableEmitter<Boolean> observableEmitter) throws Exception {
                                  // A logged-out user emits false straight away on the io thread
                                  // and so goes to requestAd().
                                  if (!UserStatus.getInstance().isLogin()) {
                                      observableEmitter.onNext(false);
                                  } else {
                                      String token = SharePreferenceUtils.getToken(AppContext.get());
                                      // An empty token sends an empty authorization string instead
                                      // of "Bearer " with nothing after it.
                                      CmsRequests.getMemberInfo(TextUtils.isEmpty(token) ? "" : "Bearer " + token, "", new CmsResultCallback() {
                                          @Override
                                          public void onCmsResult(String result, long reqId) {
                                              Log.e(TAG,"getMemberInfo onCmsResult: "+result);
                                              NewTvMemInfo newTvMemInfo = GsonUtil.fromjson(result,NewTvMemInfo.class);
                                              // A missing or unparsable response, or one with no
                                              // rights, counts as not a member.
                                              if (newTvMemInfo==null||newTvMemInfo.rights==null||newTvMemInfo.rights.size()<=0) {
                                                  observableEmitter.onNext(false);
                                                  return;
                                              }
                                              try {
                                                  // Only the first right is checked: isExpireFlag()
                                                  // true plays without an ad; false, or any exception,
                                                  // falls back to the ad request.
                                                  if (newTvMemInfo.rights.get(0).isExpireFlag()) {
                                                      observableEmitter.onNext(true);
                                                  } else {
                                                      observableEmitter.onNext(false);
                                                  }
                                              } catch (Exception e) {
                                                  e.printStackTrace();
                                                  observableEmitter.onNext(false);
                                              }
                                          }
                                          @Override
                                          public void onCmsError(long reqId, String code, String desc) {
                                              // Request failures also fall back to the ad path, so
                                              // playback never waits on a failed lookup.
                                              observableEmitter.onNext(false);
                                          }
                                      });
                                  }
                              }
                          }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Log.d(TAG, "accept vip=" + aBoolean);
                        if (aBoolean) {
                            playVideo();
                        } else {
                            requestAd();
                        }
                    }
                });
    }

    /**
     * Default is false, so subclasses that do not override it always run the membership check.
     */
    protected boolean isVipVideo() {
        return false;
    }

    protected void preload() {

    }

    /**
     * Replaced by each ad result and read by uploadAdLog() to fill the series, program and extra
     * fields of the report.
     */
    private RequestAdParameter requestAdParameter = new RequestAdParameter();

    private void requestAd() {
        // The bean and parameter are kept for the later log upload. Only the first ad space and
        // its first material are used. If either is missing, or the request fails, the video plays
        // with no ad.
        PlayerAdManager.getInstance().requestAd(new PlayerAdManager.AdCallback() {
            @Override
            public void onAdResult(String result, AdBean adBean, RequestAdParameter parameter) {
                mAdBean = adBean;
                requestAdParameter = parameter;
                Log.d(TAG, "requestAd Result=" + result);
                List<AdBean.AdspacesItem> itemList = getItemByLive(adBean);
                if (itemList != null && itemList.size() > 0) {
                    AdBean.AdspacesItem item = itemList.get(0);
                    if (item != null && item.materials != null && item.materials.size() > 0) {
                        prepareVideoView(item.materials.get(0).filePath, item.materials.get(0).playTime);
                        newTVLauncherPlayerView.setEventContent(item.materials.get(0).eventContent);
                        return;
                    }
                }
                playVideo();
            }

            @Override
            public void onAdError(String errorCode, String errorMsg) {
                Log.e(TAG, "onAdError: ");
                playVideo();
            }
        });
    }

    public void prepareVideoView(String path, int totalTime) {
        // Without a frame to host the ad view, the ad is skipped and the video plays.
        if (newTVLauncherPlayerView.getPlayerVideoFrameLayout() == null) {
            playVideo();
            return;
        }
        // The main player is released and loading is shown; loading stays up until the first ad
        // progress tick calls stopLoading().
        newTVLauncherPlayerView.releasePlayer();
        newTVLauncherPlayerView.updatePlayStatus(5, 0, 0, "");
        newTVLauncherPlayerView.startLoading();
        // The ad view is created once per task, starts hidden, and is reused while it exists;
        // next() and destroy() null it so a later call builds a new one.
        if (videoView == null) {
            FrameLayout videoWindow = newTVLauncherPlayerView.getPlayerVideoFrameLayout();
            videoView = new StartUpAdPlayerView(newTVLauncherPlayerView.getContext());
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoView.setVisibility(View.GONE);
            videoView.setCallback(new ADPlayerCallBack2() {
                @Override
                public void onError() {
                    Log.e(TAG, "onError: ");
                    next();
                }

                @Override
                public void videoPlayComplete() {
                    Log.e(TAG, "videoPlayComplete: ");
                    next();
                }

                @Override
                public void onTimeAD(int currentTime, int totalTime) {
                    isAdPlaying = true;
                    // The show start time is taken on the first tick where the ad has not already
                    // reached its end. That value marks the ad as actually shown for
                    // uploadAdLog().
                    if ((startShowTime == 0) && (currentTime != totalTime)) {
                        Log.e(TAG, "onTimeAD: " + currentTime + "," + totalTime);
                        startShowTime = System.currentTimeMillis();
                        newTVLauncherPlayerView.showPreLink();
                        newTVLauncherPlayerView.pushStatus(newTVLauncherPlayerView.isFullScreen(), true);
                    }
                    if (!preload) {
                        preload = true;
                        preload();
                    }
                    // The countdown shows the remaining time, clamped at 0. For example, totalTime
                    // 15 and currentTime 3 sets the timer to 12.
                    if (videoView != null && totalTime != currentTime) {
                        videoView.setTimer(Math.max(totalTime - currentTime, 0));
                    }
                    newTVLauncherPlayerView.stopLoading();
                }
            });
            videoView.setLayoutParams(p);
            videoWindow.addView(videoView, p);
        }
        videoView.setVisibility(View.VISIBLE);
        videoView.setDataSource(path);
        videoView.setTotalTime(totalTime);
        videoView.play();
    }

    private AdBean mAdBean;
    /**
     * Zero means no ad has been shown since the last report; uploadAdLog() skips reporting while
     * it is zero.
     */
    private long startShowTime = 0;

    private void next() {
        // Loading is shown before the ad view is removed so the screen is covered until the real
        // video starts. The log is uploaded before playVideo() so the shown time ends when the ad
        // does.
        isAdPlaying = false;
        newTVLauncherPlayerView.startLoading();
        if (newTVLauncherPlayerView.getPlayerVideoFrameLayout() != null) {
            newTVLauncherPlayerView.getPlayerVideoFrameLayout().removeView(videoView);
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        uploadAdLog();
        playVideo();
    }

    public boolean isPlaying() {
        Log.e(TAG, "isPlaying: " + isAdPlaying);
        return isAdPlaying;
    }

    /**
     * Shared helper for subclasses whose metadata is split into a series-level content and one
     * sub-item: series id, type, class and title come from content, while program id, duration,
     * source and tag come from contentData.
     */
    protected void setDataToAdRemote(TencentContent content, TencentSubContent contentData) {
        if (content == null || contentData == null) {
            return;
        }
        try {
            AdProxy adProxy = AdProxy.getInstance();
            adProxy.setSeriesID(content.seriessubId,true);
            adProxy.setProgramId(contentData.programId);
            adProxy.setDuration(contentData.duration);
            adProxy.setVideoType(content.typeName);
            adProxy.setVideoClass(content.subType);
            adProxy.setSource(contentData.cInjectId);
            adProxy.setTag(contentData.tag);
            adProxy.setpName(content.title);
            adProxy.setCategoryIds("");
            adProxy.setLiving(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void setDataToAdRemote();

    public void destroy() {
        // Disposing stops a late membership result from starting the ad or video after the task is
        // dropped.
        if (memberDisposable != null) {
            memberDisposable.dispose();
        }
        if (videoView != null) {
            Log.e(TAG, "destroy: ");
            if (newTVLauncherPlayerView.getPlayerVideoFrameLayout() != null) {
                newTVLauncherPlayerView.getPlayerVideoFrameLayout().removeView(videoView);
            }
            videoView.release();
            videoView = null;
        }
        // If next() already reported, startShowTime is 0 here and nothing is sent twice.
        uploadAdLog();
    }

    private void uploadAdLog() {
        Log.e(TAG, "uploadAdLog: " + startShowTime + "," + mAdBean);
        if (startShowTime == 0 || mAdBean == null) {
            return;
        }
        try {
            List<AdBean.AdspacesItem> list = getItemByLive(mAdBean);
            if (list != null && list.size() > 0) {
                String mid = list.get(0).mid;
                String aid = list.get(0).aid;
                String pid = list.get(0).materials.get(0).id;
                // Shown time is converted from milliseconds to whole seconds by integer division;
                // for example, 15800 ms is reported as "15".
                long endShowTime = System.currentTimeMillis();
                long playTime = endShowTime - startShowTime;
                Log.e(TAG, "uploadAdLog: 开始上报日志:" + playTime / 1000);
                AdProxy.getInstance().report(mid, aid, pid,
                        requestAdParameter.getSeriesId(), requestAdParameter.getProgram(), playTime / 1000 + "",
                        requestAdParameter.getExtend());
                // Reset after a successful report so a later next() or destroy() does not report
                // the same showing again.
                startShowTime = 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the bean or its ad spaces are absent; callers treat null like an empty
     * list and play without an ad.
     */
    private List<AdBean.AdspacesItem> getItemByLive(AdBean bean) {
        if (bean == null || bean.adspaces == null) {
            return null;
        }
        return live ? bean.adspaces.beforeLive : bean.adspaces.before;
    }
}
