/*
 * Chooses which AI TV program to play when the user picks a program, a category or a channel, and
 * hands it to the shared player and the view. playProgram is the entry point: with no cached
 * channel list it fetches channels (and the program-list display flag) first; on a channel change
 * it stops the video and loads the channel's stored history and live schedule; otherwise it goes
 * straight to selectProgramToPlay. selectProgramToPlay ranks the requested program, the live
 * program, the history record, the category list and cached random programs, and startPlayer plays
 * the choice. A handler polls every 5 seconds for a live program that has just started so the view
 * can show a reminder. release stops the polling, disposes subscriptions and detaches the view,
 * after which late results play nothing.
 */
package com.renrofen.plugin.aitv.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.CmsRequests;
import com.renrofen.cms.CmsResultCallback;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.aitv.Constants;
import com.renrofen.plugin.aitv.bean.AiChannels;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.bean.AiPrograms;
import com.renrofen.plugin.aitv.db.AiTvDatabaseManager;
import com.renrofen.plugin.aitv.model.AiProgramInfoManager;
import com.renrofen.plugin.aitv.player.AiTvPlayer;
import com.renrofen.plugin.aitv.util.AiTvTimeUtils;
import com.renrofen.plugin.aitv.view.AiPlayerView;
import com.renrofen.pub.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@NBSInstrumented
public class AiPlayerViewPresenter {

    private static final String TAG = "AiPlayerViewPresenter";

    /**
     * Message code handled by PresenterHandler; queryLiveProgram posts it again after each run, so
     * polling continues until release removes it.
     */
    private static final int QUERY_LIVE_PROGRAM = 1001;//查询直播节目是否开播

    /**
     * Also the reminder window in queryLiveProgram: a live program counts as just started only
     * within 5000 ms of its start time.
     */
    private static final long QUERY_LIVE_PROGRAM_DELAY = 5000;//每隔5秒查询直播节目是否开播

    private static final String AI_TV_SHOW_PROGRAMLIST_KEY = "aitv-show-programlist";//用于控制能否显示节目列表的key

    /**
     * Only the exact string "1" hides the list; any other value, or a missing value, shows it.
     */
    private static final String AI_TV_SHOW_PROGRAMLIST_FALSE_VALUE = "1";//用于控制能否显示节目列表的false值如果是true或者其他则显示节目列表

    private AiPlayerView.PlayerViewConfig mPlayerViewConfig;

    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Stays null until a live-schedule response arrives, and is reset on every history/live load;
     * getCurrentLiveProgram scans it.
     */
    private ArrayList<com.renrofen.plugin.aitv.bean.AiProgram> mLivePrograms;//当前播放频道的直播节目

    private PresenterHandler mHandler;

    /**
     * The program last requested through playProgram, or chosen in onProgramCompletion. Its id and
     * category id choose the branch in selectProgramToPlay, and its channel id is used to drop
     * results for other channels.
     */
    private AiProgram mAiProgram;

    /**
     * Last played program read from the database for the current channel. It is set only when the
     * stored record's channel matches, and cleared by each history/live load and by deleteHistory.
     */
    private AiProgram mHistoryProgram;

    private AiPlayerView mView;

    public AiPlayerViewPresenter(AiPlayerView view) {
        this.mView = view;
        // Read once; its playerCallback receives every error report and its viewContainer is
        // passed to the player on each start.
        mPlayerViewConfig = mView.getPlayerViewConfig();
        mHandler = new PresenterHandler(this);
        // Polling starts as soon as the presenter exists; the first check runs 5 seconds later.
        mHandler.sendEmptyMessageDelayed(QUERY_LIVE_PROGRAM, QUERY_LIVE_PROGRAM_DELAY);//每隔5秒查询直播节目是否开播
    }

    /**
     * 播放点播指定的节目
     *
     * @param aiProgram 指定的节目
     */
    public void playProgram(AiProgram aiProgram) {
        Log.i(TAG, "playProgram: ");
        // Stored before branching because every asynchronous callback below reads mAiProgram to
        // decide what to play or whether its result is stale.
        mAiProgram = aiProgram;
        // First-time path: getAllChannel continues to getHistoryAndLiveProgram once channels
        // arrive, and the display-flag request runs in parallel.
        if (AiProgramInfoManager.getInstance().getChannelList() == null) {//缓存里没有channellist
            Log.i(TAG, "playProgram: channel list is null");
            getAllChannel();
            getCanShowProgramList();
        } else if (AiProgramInfoManager.getInstance().getPlayingChannel() != aiProgram.getChannelId()) {//切换到其他频道
            Log.i(TAG, "playProgram: current mChannelId != point mChannelId");
            AiTvPlayer.getInstance().releaseVideo();//停止播放当前视频
            mView.changeChannel();
            // A new channel needs fresh history and live data before anything can be chosen, so
            // playback waits for that load.
            getHistoryAndLiveProgram(mAiProgram.getChannelId());
        } else { //仍是当前播放的频道
            Log.i(TAG, "playProgram: current mChannelId == point mChannelId");
            selectProgramToPlay();
        }
        // Updated after the branches so the comparison above sees the previous channel; it changes
        // even while the asynchronous loads are still pending.
        AiProgramInfoManager.getInstance().setPlayingChannel(aiProgram.getChannelId());
    }

    /**
     * 获取是否显示节目列表
     */
    private void getCanShowProgramList() {
        Log.i(TAG, "getCanShowProgramList: ");
        CmsRequests.getTerminalConfig(new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long traceId) {
                Log.i(TAG, "getCanShowProgramList onSubscribe: onNext");
                // The error callback leaves the manager's flag as it was.
                AiProgramInfoManager.getInstance().setCanShowProgramList(parseCanShowProgramList(data));
            }

            @Override
            public void onCmsError(long traceId, @Nullable String errCode, @Nullable String errMsg) {

            }
        });
    }

    /**
     * 解析是否可以展示节目列表的结果
     *
     * @param result 结果
     * @return 是否可以显示节目列表
     */
    private boolean parseCanShowProgramList(String result) {
        Log.i(TAG, "parseCanShowProgramList: ");
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
            // Any errorCode other than "0", including a missing one, keeps the list visible.
            if (!"0".equals(jsonObject.optString("errorCode"))) {
                Log.i(TAG, "parseCanShowProgramList: errorCode != 0");
                return true;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) return true;
            JSONObject aitvJson = data.optJSONObject(AI_TV_SHOW_PROGRAMLIST_KEY);
            if (aitvJson == null) return true;
            String value = aitvJson.optString("value");
            // Example: {"errorCode":"0","data":{"aitv-show-programlist":{"value":"1"}}} gives
            // false; value "0", "true" or absent gives true.
            return !AI_TV_SHOW_PROGRAMLIST_FALSE_VALUE.equals(value);//如果不是false
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, e.getMessage());
        }
        // Reached when parsing throws, for example on null or malformed input.
        return true;//默认返回true,不隐藏节目列表
    }

    /**
     * 播放频道时，要先获取频道列表，确保频道列表获取到了
     */
    private void getAllChannel() {
        Log.i(TAG, "getAllChannel: ");
        CmsRequests.getAiAllChannel(new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long traceId) {
                AiChannels aiChannels = GsonUtil.fromjson(data, AiChannels.class);
                // An empty list is treated like no list: it returns quietly, without an error
                // report and without loading programs.
                if (aiChannels == null || aiChannels.getData() == null || aiChannels.getData().size() < 1) {
                    Log.i(TAG, "getAllChannel onNext: get channel list failed");
                    return;
                }
                // Caching the list makes the next playProgram call take the channel-comparison
                // path instead of fetching again.
                AiProgramInfoManager.getInstance().setChannelList(aiChannels.getData());
                if (mView != null) {
                    mView.getChannelListResult(aiChannels.getData());//ai界面
                }
                // Continues with the channel of the program requested most recently, not the one
                // requested when the fetch started.
                getHistoryAndLiveProgram(mAiProgram.getChannelId());
            }

            @Override
            public void onCmsError(long traceId, @Nullable String errCode, @Nullable String errMsg) {
                Log.i(TAG, "getAllChannel onError: ");
                mPlayerViewConfig.playerCallback.onError(Constants.ERROR_CODE_NO_CHANNELS, Constants.ERROR_CODE_NO_CHANNELS, "暂无频道列表");//没有频道列表
            }
        });
    }

    /**
     * 获取分类列表
     *
     * @param channelId 频道id
     */
    public void getCategoryList(String channelId) {
        Log.i(TAG, "getCategoryList: ");
        CmsRequests.getAiCategoryList(channelId, new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long traceId) {

            }

            @Override
            public void onCmsError(long traceId, @Nullable String errCode, @Nullable String errMsg) {

            }
        });
    }

    /**
     * 获取分类中的节目列表，只取第一个节目来播放
     *
     * @param categoryId 分类id
     */
    public void getProgramList(int categoryId) {
        Log.i(TAG, "getProgramList: ");
        // The category id is sent as its decimal string.
        CmsRequests.getAiProgramList(categoryId + "", new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long traceId) {
                AiPrograms aiPrograms = GsonUtil.fromjson(data, AiPrograms.class);
                Log.i(TAG, "getProgramList onNext: ");
                if (aiPrograms == null || aiPrograms.getData() == null || aiPrograms.getData().size() < 1) {
                    Log.i(TAG, "getProgramList onNext: this category has no aiprogram");
                    // Before reporting the empty category, the requested program is recorded as
                    // playing, and the current video is stopped.
                    AiProgramInfoManager.getInstance().setPlayingProgram(mAiProgram);
                    mPlayerViewConfig.playerCallback.onError(Constants.ERROR_CODE_CATEGORY_NO_PROGRAMS, Constants.ERROR_CODE_CATEGORY_NO_PROGRAMS, AppContext.get().getResources().getString(R.string.this_catogory_has_no_program));
                    AiTvPlayer.getInstance().releaseVideo();//停止播放当前视频
                    return;
                }
                // Only the first program of the category plays; the rest of the list is not kept.
                startPlayer(aiPrograms.getData().get(0));
            }

            @Override
            public void onCmsError(long traceId, @Nullable String errCode, @Nullable String errMsg) {
                Log.i(TAG, "getProgramList onError: ");
                // A failed request reports the same error as an empty category but, unlike it,
                // leaves the current video playing.
                mPlayerViewConfig.playerCallback.onError(Constants.ERROR_CODE_CATEGORY_NO_PROGRAMS, Constants.ERROR_CODE_CATEGORY_NO_PROGRAMS, AppContext.get().getResources().getString(R.string.this_catogory_has_no_program));
            }
        });
    }

    /**
     * 获取当前频道的正在直播的节目和上次播放的节目
     *
     * @param channelId 当前播放的频道
     */
    private void getHistoryAndLiveProgram(final int channelId) {
        Log.i(TAG, "getHistoryAndLiveProgram: mChannelId = " + channelId);
        // Both are cleared first so that data from the previous channel cannot be chosen while
        // this load is in flight.
        mLivePrograms = null;
        mHistoryProgram = null;
        // The database search is chained with flatMap, so each history record it emits starts one
        // live-schedule request for the channel.
        AiTvDatabaseManager.getInstance().search(channelId + "")
                .flatMap(new Function<AiProgram, ObservableSource<AiPrograms>>() {
                    @Override
                    public ObservableSource<AiPrograms> apply(AiProgram aiProgram) throws Exception {
                        Log.i(TAG, "getHistoryAndLiveProgram apply: " + aiProgram);
                        // A stored record from another channel is ignored, leaving mHistoryProgram
                        // null.
                        if (aiProgram.getChannelId() == channelId) {
                            mHistoryProgram = aiProgram;
                        }
                        return Observable.create(new ObservableOnSubscribe<AiPrograms>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AiPrograms> observableEmitter) throws Exception {
                                // Failures emit null instead of an error, so the subscriber still
                                // goes on to select a program without a live schedule.
                                CmsRequests.getAiLiveProgram(channelId + "", new CmsResultCallback() {
                                    @Override
                                    public void onCmsResult(@Nullable String data, long traceId) {
                                        AiPrograms aiPrograms = GsonUtil.fromjson(data, AiPrograms.class);
                                        observableEmitter.onNext(aiPrograms);
                                    }

                                    @Override
                                    public void onCmsError(long traceId, @Nullable String errCode, @Nullable String errMsg) {
                                        observableEmitter.onNext(null);//请求失败
                                    }
                                });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AiPrograms>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        Log.i(TAG, "getHistoryAndLiveProgram onSubscribe: ");
                        // Kept in the composite so release can dispose it.
                        mDisposables.add(disposable);
                    }

                    @Override
                    public void onNext(AiPrograms aiPrograms) {
                        Log.i(TAG, "getHistoryAndLiveProgram onNext: ");
                        // Example: the user asks for channel 3, then channel 5 before channel 3's
                        // data arrives; channel 3's result sees mAiProgram on channel 5 and is
                        // discarded.
                        if (mAiProgram == null || channelId != mAiProgram.getChannelId()) {//不是当前频道的数据
                            Log.i(TAG, "getLiveProgram onNext: is not point channel live result");
                            return;
                        }
                        if (aiPrograms != null) {
                            // A null response (failed request) keeps the list null from the reset;
                            // a response with null or empty data replaces it too.
                            mLivePrograms = aiPrograms.getData();//即使为空也需要覆盖缓存
                        }
                        // Random programs are cached per channel, so only the first visit to a
                        // channel fetches its program list.
                        if (AiProgramInfoManager.getInstance().hasRandomPrograms(channelId)) {//此频道缓存过随机节目
                            Log.i(TAG, "getHistoryAndLiveProgram onNext: hasRandomPrograms");
                            selectProgramToPlay();
                        } else {
                            Log.i(TAG, "getHistoryAndLiveProgram onNext: not hasRandomPrograms");
                            getProgramListByChannel(channelId);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.i(TAG, "getHistoryAndLiveProgram onError: ");
                        if (mAiProgram == null || channelId != mAiProgram.getChannelId()) {//不是当前频道的数据
                            Log.i(TAG, "getHistoryAndLiveProgram onError: is not point channel live result");
                            return;
                        }
                        if (AiProgramInfoManager.getInstance().hasRandomPrograms(channelId)) {//此频道缓存过随机节目
                            selectProgramToPlay();
                        } else {
                            getProgramListByChannel(channelId);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "getHistoryAndLiveProgram onComplete: ");
                    }
                });
    }

    /**
     * history live random programs 都获取到了，选择要播放的节目，三级优先级：
     * 1、如果点了一个作品，那么播放该作品（有历史则播放历史）；
     * 2、如果点了一个分类，那么依次取分类下的直播节目、历史节目、分类节目单的第一个节目；
     * 3、如果点了一个频道，那么依次取频道下的直播节目、历史节目、随机节目。
     */
    private void selectProgramToPlay() {
        Log.i(TAG, "selectProgramToPlay: ");
        if (mAiProgram == null) {
            Log.i(TAG, "selectProgramToPlay: mAiProgram == null");
            return;
        }
        // An id of 0 means no specific program was requested, and a category id of 0 means no
        // category, so the fields decide program, category or channel mode in that order.
        if (mAiProgram.getId() != 0) {//点播的作品
            Log.i(TAG, "selectProgramToPlay: point program");
            // History replaces the requested program only when the ids match, so the stored record
            // is played instead of the bare request.
            if (mHistoryProgram != null && mHistoryProgram.getId() == mAiProgram.getId()) {
                Log.i(TAG, "selectProgramToPlay: point program has history " + mHistoryProgram.toString());
                startPlayer(mHistoryProgram);//播放历史
            } else {//没有历史
                Log.i(TAG, "selectProgramToPlay: point program no history ");
                startPlayer(mAiProgram);
            }
        } else if (mAiProgram.getCategoryId() != 0) {//点播的分类
            Log.i(TAG, "selectProgramToPlay: point catogory");
            AiProgram liveProgram = getCurrentLiveProgram();//获取当前直播的节目
            // A live program counts here only if it belongs to the requested category.
            if (liveProgram != null && liveProgram.getCategoryId() == mAiProgram.getCategoryId()) {
                Log.i(TAG, "selectProgramToPlay: point catogory has liveProgram " + liveProgram.toString());
                startPlayer(liveProgram);//分类下有正在直播的节目
            } else if (mHistoryProgram != null && mHistoryProgram.getId() != 0 && mHistoryProgram.getCategoryId() == mAiProgram.getCategoryId()) {
                Log.i(TAG, "selectProgramToPlay: point catogory has mHistoryProgram " + mHistoryProgram.toString());
                startPlayer(mHistoryProgram);//播放历史
            } else {//没有历史没有当前正在直播的节目，拿分类下的节目单，播放第一个节目
                Log.i(TAG, "selectProgramToPlay: point catogory no live no mHistoryProgram ");
                // Asynchronous; getProgramList plays the category's first program when it arrives.
                getProgramList(mAiProgram.getCategoryId());
            }
        } else {//点播的频道
            Log.i(TAG, "selectProgramToPlay: point channel");
            AiProgram liveProgram = getCurrentLiveProgram();//获取当前直播的节目
            if (liveProgram != null) {
                Log.i(TAG, "selectProgramToPlay: point channel has liveProgram " + liveProgram.toString());
                startPlayer(liveProgram);//频道有正在直播的节目
            } else if (mHistoryProgram != null && mHistoryProgram.getId() != 0) {
                Log.i(TAG, "selectProgramToPlay: point channel has mHistoryProgram " + mHistoryProgram.toString());
                startPlayer(mHistoryProgram);//播放历史
            } else {
                // Taken from the manager's per-channel cache, which getProgramListByChannel fills.
                AiProgram randomProgram = AiProgramInfoManager.getInstance().getRandomProgram(mAiProgram.getChannelId());
                if (randomProgram != null) {
                    Log.i(TAG, "selectProgramToPlay: no live no mHistoryProgram has random " + randomProgram.toString());
                    startPlayer(randomProgram);//播放随机节目
                } else {
                    Log.i(TAG, "selectProgramToPlay: no live no mHistoryProgram no random ");
                    // With nothing to play, an empty AiProgram is still sent to the player and the
                    // view.
                    startPlayer(new AiProgram());//没有内容可播
                }
            }
        }
    }

    /**
     * 获取当前播放时刻正在直播的节目
     *
     * @return 正在直播的节目
     */
    private AiProgram getCurrentLiveProgram() {
        Log.i(TAG, "getCurrentLiveProgram: ");
        // A null or empty schedule means nothing is live.
        if (mLivePrograms == null || mLivePrograms.size() < 1) return null;
        for (int i = 0; i < mLivePrograms.size(); i++) {
            AiProgram liveProgram = mLivePrograms.get(i);
            // Both bounds are strict and the first match in list order wins. Example: start 1000,
            // end 2000 is live at 1500 but not at exactly 1000 or 2000.
            if (liveProgram.getStartTime() < AiTvTimeUtils.getInstance().currentTimeMillis() && liveProgram.getEndTime() > AiTvTimeUtils.getInstance().currentTimeMillis()) {
                // When all five fields match, the history object is returned in place of the
                // schedule entry, so the stored record plays.
                if (mHistoryProgram != null && mHistoryProgram.getId() == liveProgram.getId()//与历史是同一节目时返回历史
                        && mHistoryProgram.getCategoryId() == liveProgram.getCategoryId()
                        && mHistoryProgram.getChannelId() == liveProgram.getChannelId()
                        && mHistoryProgram.getStartTime() == liveProgram.getStartTime()
                        && mHistoryProgram.getEndTime() == liveProgram.getEndTime()) {
                    return mHistoryProgram;
                }
                return liveProgram;
            }
        }
        return null;//没有正在直播的节目
    }

    /**
     * 获取频道下的节目列表，缓存为随机节目后选择节目播放
     *
     * @param channelId 频道id
     */
    private void getProgramListByChannel(final int channelId) {
        Log.i(TAG, "getProgramListByChannel: mChannelId = " + channelId);
        CmsRequests.getAiProgramListByChannel(channelId + "", new CmsResultCallback() {
            @Override
            public void onCmsResult(@Nullable String data, long traceId) {
                AiPrograms aiPrograms = GsonUtil.fromjson(data, AiPrograms.class);
                Log.i(TAG, "getProgramListByChannel onNext: ");
                if (aiPrograms == null || aiPrograms.getData() == null || aiPrograms.getData().size() < 1) {
                    Log.i(TAG, "getProgramListByChannel onNext: no random programs");
                    // An empty result is played only while this channel is still the requested
                    // one, or when nothing is requested.
                    if (mAiProgram != null && channelId != mAiProgram.getChannelId()) {//不是当前频道的数据
                        return;
                    }
                    startPlayer(new AiProgram());//没有内容可播，请求成功并且返回了空数据
                } else {
                    // Cached before the staleness check, so a stale result still serves a later
                    // visit to that channel.
                    AiProgramInfoManager.getInstance().putRandomPrograms(channelId, aiPrograms.getData());
                    if (mAiProgram != null && channelId != mAiProgram.getChannelId()) {//不是当前频道的数据
                        Log.i(TAG, "getProgramListByChannel onNext: is not point channel random programs result");
                        return;
                    }
                    selectProgramToPlay();
                }
            }

            @Override
            public void onCmsError(long traceId, @Nullable String errCode, @Nullable String errMsg) {
                Log.i(TAG, "getProgramListByChannel onError: ");
                // Reported whatever channel is requested now, without a staleness check.
                mPlayerViewConfig.playerCallback.onError(Constants.ERROR_CODE_CHANNEL_NO_PROGRAMS, Constants.ERROR_CODE_CHANNEL_NO_PROGRAMS, AppContext.get().getResources().getString(R.string.this_channel_has_no_program));//没有频道下的节目列表
            }
        });
    }

    /**
     * 资源释放
     */
    public void release() {
        Log.i(TAG, "release: ");
        // clear disposes the subscriptions but leaves the composite usable.
        mDisposables.clear();
        if (mHandler != null) {
            // A null token removes every pending message; nulling mHandler also stops
            // queryLiveProgram from posting the next poll.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // With mView null, startPlayer returns early, so late network or database results play
        // nothing.
        mView = null;
        AiTvPlayer.getInstance().releaseVideo();
    }

    /**
     * 播放上一频道
     *
     * @return 要播放的节目
     */
    public AiProgram playPreviousChannel() {
        Log.i(TAG, "playPreviousChannel: ");
        // When the manager has no neighbouring channel it returns null, so nothing plays and null
        // goes back to the caller.
        AiProgram randomProgram = AiProgramInfoManager.getInstance().getPreviousChannel();
        if (randomProgram != null) {
            playProgram(randomProgram);
        }
        return randomProgram;
    }

    /**
     * 播放下一频道
     *
     * @return 要播放的节目
     */
    public AiProgram playNextChannel() {
        Log.i(TAG, "playNextChannel: ");
        AiProgram randomProgram = AiProgramInfoManager.getInstance().getNextChannel();
        if (randomProgram != null) {
            playProgram(randomProgram);
        }
        return randomProgram;
    }

    /**
     * 节目播放完的时候调用，播放正在直播的节目或随机节目
     */
    public void onProgramCompletion() {
        Log.i(TAG, "onProgramCompletion: ");
        AiProgram liveProgram = getCurrentLiveProgram();//获取当前直播的节目
        if (liveProgram == null) {//没有正在直播的节目，则获取随机节目
            // The random program replaces the requested program, so later selection and staleness
            // checks use it.
            mAiProgram = AiProgramInfoManager.getInstance().
                    getRandomProgram(AiProgramInfoManager.getInstance().getPlayingChannel());
        } else {//有正在直播的节目，播放正在直播的节目
            mAiProgram = liveProgram;
        }
        // The recommendation toast appears on every completion, before the next program starts.
        Toast.makeText(AppContext.get(), AppContext.get().getResources().getString(R.string.recommend_next_program_for_you), Toast.LENGTH_SHORT).show();
        //获取到的节目
        if (mAiProgram == AiProgramInfoManager.getInstance().getPlayingProgram()) {//同一个播放内容
            AiTvPlayer.getInstance().seekTo(mAiProgram.getStartTime());//定位到节目开始时间
            mPlayerViewConfig.playerCallback.onStartPlay(mAiProgram);
        } else {//不是同一个播放内容
            startPlayer(mAiProgram);
        }
    }

    /**
     * 每隔一定时间去查询是否有节目开播了，如果有则在页面上添加通知
     */
    private void queryLiveProgram() {
        Log.i(TAG, "queryLiveProgram: ");
        AiProgram liveProgram = getCurrentLiveProgram();//获取当前直播的节目
        // Example: a program starting at t is live at a poll at t+3000, which is under 5000, so a
        // reminder shows; a poll at t+8000 is past the window, so it does not repeat.
        if (liveProgram != null && liveProgram != AiProgramInfoManager.getInstance().getPlayingProgram() && AiTvTimeUtils.getInstance().currentTimeMillis() - liveProgram.getStartTime() < QUERY_LIVE_PROGRAM_DELAY//开始后的5秒内
                && mView != null) {//正在直播有正在直播的节目，并且直播的节目不是当前观看的节目
            mView.liveProgramOnlineRemind(liveProgram);//提醒直播节目开播
        }
        if (mHandler != null) {
            // Removing first keeps at most one poll pending.
            mHandler.removeMessages(QUERY_LIVE_PROGRAM);
            mHandler.sendEmptyMessageDelayed(QUERY_LIVE_PROGRAM, QUERY_LIVE_PROGRAM_DELAY);
        }
    }

    /**
     * 开始播放节目同时通知播放器节目有变化一些UI层面的变化（UI面板的展示内容等，字幕的获取显示内容等）
     */
    private void startPlayer(AiProgram aiProgram) {
        Log.i(TAG, "startPlayer: ");
        // mView is null only after release.
        if (mView == null) {
            Log.i(TAG, "startPlayer: mView == null AiPlayerView hasReleased");
            return;
        }
        AiTvPlayer.getInstance().playProgram(mPlayerViewConfig.viewContainer, mPlayerViewConfig.playerCallback, aiProgram);
        // The view is told about the change only for a non-null program, after the player has been
        // given it.
        if (mView != null && aiProgram != null) {
            mView.onProgramChanged(aiProgram);
        }
    }

    /**
     * 删除上次播放的内容
     */
    public void deleteHistory() {
        Log.i(TAG, "deleteHistory: ");
        mHistoryProgram = null;
    }

    /**
     * Static and holding only a weak reference, so a pending delayed message does not keep the
     * presenter reachable.
     */
    static class PresenterHandler extends Handler {

        private WeakReference<AiPlayerViewPresenter> weakReference;

        public PresenterHandler(AiPlayerViewPresenter playerViewPresenter) {
            weakReference = new WeakReference<>(playerViewPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A presenter that has already been collected makes the message a no-op, which also
            // ends the polling.
            if (weakReference.get() == null) return;
            switch (msg.what) {
                case QUERY_LIVE_PROGRAM:
                    weakReference.get().queryLiveProgram();
                    break;
            }
        }
    }
}
