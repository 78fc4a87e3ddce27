/*
 * Plays start-up ad videos in this frame layout through a NewTVAdPlayer, queueing extra URLs that
 * arrive mid-playback and reporting progress and completion to an ADPlayerCallBack. setDataSource
 * resolves a locally cached copy of the URL and creates the player. play starts it and begins a
 * UI-thread refresh loop. The player listener drives the rest: onPrepared and onBufferEnd start a
 * background polling thread that posts elapsed and total seconds to the callback, and onCompletion
 * releases the player, then plays the next queued URL or reports completion. The boolean flags are
 * shared between the UI thread and that polling thread.
 */
package com.renrofen.plugin.player.player.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.Player;
import com.renrofen.AdPlayerView;
import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.ad.ADPlayerCallBack;
import com.renrofen.libs.ad.ADPlayerCallBack2;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.plugin.player.player.invoker.SensorsPlayerInvoker;
import com.renrofen.plugin.player.player.model.VideoDataStruct;
import com.renrofen.pub.ad.AdProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public class StartUpAdPlayerView extends AdPlayerView{
    private static final String TAG = "StartUpAdPlayerView";
    private String currentAdUrl;
    private Context context;
    private ProgressBar progressBar;
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private ADPlayerCallBack mListener;
    /**
     * buffering is set between buffer start and end, isPrepared after onPrepared, completed once
     * no queued URL remains, threadIsRunning while a polling thread is alive, and release stops
     * the polling loop.
     */
    private boolean buffering = false,
            completed = false,
            isPrepared = false,
            threadIsRunning = false,
            release = false;
    private NewTVAdPlayer player;
    /**
     * When non-zero, this replaces the player's own duration as the total passed to onTimeAD.
     */
    private int totalTime;
    private CountDownComponent countDownComponent;
    private boolean fullScreen;
    /**
     * 屏幕刷新广告倒计时任务
     */
    private final Runnable updateAdCountDownAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private boolean isAttachedToWindow;
    /**
     * FIFO queue of URLs received while an ad was playing; onCompletion takes them from the front.
     */
    private List<String> cacheUrls;

    /**
     * Every constructor ignores the passed context and builds the view on AppContext.get().
     */
    public StartUpAdPlayerView(Context context) {
        this(AppContext.get(), null);
    }

    public StartUpAdPlayerView(Context context, AttributeSet attrs) {
        this(AppContext.get(), attrs, 0);
    }

    public StartUpAdPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(AppContext.get(), attrs, defStyleAttr);
        this.context = AppContext.get();
    }
    /**
     * Last value given to setTimer, kept so the layout listener can re-apply the countdown.
     */
    private int time = 0;
    /**
     * Starts a polling thread only when prepared, not buffering, not completed and none is
     * running, so repeated calls from onPrepared and onBufferEnd don't create duplicates.
     */
    private void checkTimeStart() {
        if (isPrepared && !buffering && !completed && !threadIsRunning) {
            threadIsRunning = true;
            new Thread(runnable).start();
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Holds [current second, total seconds]; starting at -1 makes the first sample, second
            // 0, count as a change and get reported.
            final int[] tempTimes = new int[]{-1, -1};
            Log.d("zsyTime", "run: release = " + release );
            while (!release && !completed && isPrepared) {
                threadIsRunning = true;
                if (player != null) {
                    // Rounds down, so 2999 ms reports as second 2.
                    int mCurrentPos = (int) Math.floor(player.getCurrentPosition()/1000.0);
                    if (mCurrentPos != tempTimes[0]) {
                        tempTimes[0] = mCurrentPos;
                        // Rounds up, so a 10001 ms duration reports as 11 seconds.
                        tempTimes[1] = totalTime != 0 ? totalTime : (int) Math.ceil(player.getDuration()/1000.0);
                        Log.e(TAG, "player.getCurrentPosition():" + player.getCurrentPosition() + ",player.getDuration():" + player.getDuration());
                        if (mListener != null) {
                            // Posting runs the callback on the UI thread; it reads tempTimes when
                            // it runs, not when it was posted.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onTimeAD(tempTimes[0], tempTimes[1]);
                                }
                            });
                        }
                    }
                }
                // Waiting on the runnable itself acts as a 200 ms pause between samples.
                synchronized (this) {
                    try {
                        wait(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // If the loop ended by completion before the last reported second reached the total,
            // one final tick with current equal to total is sent, e.g. 15/15 instead of stopping
            // at 14/15.
            if (completed && tempTimes[0] != tempTimes[1] && mListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onTimeAD(tempTimes[1], tempTimes[1]);
                    }
                });
            }
            // Cleared so checkTimeStart can start a fresh thread for the next ad.
            threadIsRunning = false;
        }
    };

    @Override
    public void setDataSource(String url) {
        String localAd = getLocalAd(url);
        // While an ad plays, a new URL is queued rather than replacing the current one.
        if (player != null && player.isPlaying()) {
            if (cacheUrls == null) {
                cacheUrls = new ArrayList<>();
            }
            cacheUrls.add(localAd);
            Log.d(TAG, "Add url to cache, url list = ["+ Arrays.toString(cacheUrls.toArray()) +"]");
            return;
        }
        // Reset for the new ad; release must be false or the polling loop would exit at once.
        isPrepared = false;
        completed = false;
        release = false;
        currentAdUrl = localAd;
        Log.d(TAG, "current ad url = [" + currentAdUrl + "]");
        maybeInitAdPlayer();
    }

    private String getLocalAd(String url) {
        AdProxy instance = AdProxy.getInstance();
        // Falls back to the given URL when the proxy has no local copy (empty or null result).
        url = TextUtils.isEmpty(instance.getLocalAdSync(url)) ? url : instance.getLocalAdSync(url);
        return url;
    }

    /**
     * Creates a player only when none exists and the URL is non-empty; because release() nulls the
     * player, a URL set after release gets a new one.
     */
    private void maybeInitAdPlayer() {
        if (player != null) {
            return;
        }else if(currentAdUrl != null && !"".equals(currentAdUrl)) {
            player = new NewTVAdPlayer(context,this,currentAdUrl,mNewTVPlayerListener);
        }
    }

    @Override
    public void play() {
        // Does nothing without a player or URL, or while already playing.
        if (player != null && !player.isPlaying() && currentAdUrl != null && !"".equals(currentAdUrl)) {
            if (!TextUtils.isEmpty(currentAdUrl)) {
                //片头
                SensorsPlayerInvoker.playInvoker("ad_start", new VideoDataStruct(), 0, "StartUpAdPlayerView", false);
            }
            player.startPlayer();
            updateProgress();
        }
    }

    @Override
    public void release() {
        Log.d("zsyTime", "release: =================");
        if (player != null) {
            player.release();
            player = null;
            //片尾
            SensorsPlayerInvoker.playInvoker("ad_complete", new VideoDataStruct(), 0, "StartUpAdPlayerView", false);
        }

        release = true;
        if (listener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            listener = null;
        }
        removeCallbacks(updateAdCountDownAction);
    }

    private void updateProgress() {
        // The loop stops while hidden or detached and resumes only when play calls it again.
        if (!isVisible() || !isAttachedToWindow) {
            return;
        }
        removeCallbacks(updateAdCountDownAction);
        if (player != null) {
            Log.d(TAG, "Update ad current position = ["+player.getCurrentPosition()+"]");
        }
        // Schedule an update if necessary.
        int playbackState;
        playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        // Reschedules only while the player is buffering or ready: 200 ms when actively playing,
        // 1000 ms otherwise, e.g. while buffering. Idle or ended stops the loop.
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            long delayMs;
            if (player != null && player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                delayMs = 200;
            } else {
                delayMs = 1000;
            }
            postDelayed(updateAdCountDownAction, delayMs);
        }
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    private NewTVPlayerInterface mNewTVPlayerListener = new NewTVPlayerInterface() {

        @Override
        public void onPrepared(LinkedHashMap<String, String> definition) {
            Log.i(TAG,"onPrepared: definition = "+"视频准备完毕"+ definition.toString());
            isPrepared = true;
            checkTimeStart();
        }

        @Override
        public void onCompletion(int type) {
            // release() runs first so the player is null; setDataSource then creates a new player
            // instead of queueing the URL again.
            Log.i(TAG,"onCompletion: type = "+"播放完成"+ type);
            release();

            if (cacheUrls != null && cacheUrls.size() > 0) {
                setDataSource(cacheUrls.remove(0));
                Log.d("zsyTime", "onCompletion: --=====================");
                Log.d("zsyTime", "remove url from cache, url list = ["+ Arrays.toString(cacheUrls.toArray()) +"]");
            }
            else if (mListener != null) {
                mListener.videoPlayComplete();
                completed = true;
                Log.d("zsyTime", "videoPlayComplete1: =====================");
            }
            // play() below starts only if a queued URL created a new player; after the last ad the
            // player is null and nothing happens.
            release = false;
            play();
        }

        @Override
        public void onBufferStart(String typeString) {
            Log.i(TAG,"onBufferStart: typeString = "+"开始缓冲"+ typeString);
            // Each buffer start replaces the previous spinner with a new centered one; onBufferEnd
            // only hides it.
            if (progressBar != null) {
                removeView(progressBar);
            }
            progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.width_150px);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.width_150px);
            layoutParams.gravity = Gravity.CENTER;
            Drawable drawable = getResources().getDrawable(R.drawable.player_loading_drawable);
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.setLayoutParams(layoutParams);
            addView(progressBar);
            // Blocks checkTimeStart until onBufferEnd; an already running polling thread keeps
            // sampling.
            buffering = true;
        }

        @Override
        public void onBufferEnd(String typeString) {
            Log.i(TAG,"onBufferEnd: typeString = "+"缓冲结束"+ typeString);
            Log.i("zsyTime","onBufferEnd: typeString = "+"缓冲结束"+ typeString);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            buffering = false;
            checkTimeStart();
        }

        @Override
        public void onBandWidthUpdate(List<Integer> bandWidthList) {
        }

        @Override
        public void onError(int what, int extra, String msg) {
            Log.i(TAG,"onError: what = "+what+" extra ="+extra+" msg ="+msg);
            // Errors reach the callback only when it implements ADPlayerCallBack2.
            if ((mListener != null) && (mListener instanceof ADPlayerCallBack2)) {
                ((ADPlayerCallBack2) mListener).onError();
            }
        }

        @Override
        public void onTimeout(int type) {
            Log.i(TAG, "onTimeout: type = " + type);
        }
    };
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttachedToWindow = true;
    }
    @Override
    public void onDetachedFromWindow() {
        // Detaching also releases the player and stops all polling and refresh.
        super.onDetachedFromWindow();
        isAttachedToWindow = false;
        release();
    }

    @Override
    public void setCallback(ADPlayerCallBack callBack) {
        mListener = callBack;
    }

    /**
     * Lazily creates the countdown component on this view, registers the layout listener once,
     * stores the time and applies it for the current full-screen state.
     */
    public void setTimer(int time) {
        if (countDownComponent == null) {
            countDownComponent = new CountDownComponentImpl();
            countDownComponent.setViewGroup(this);
        }
        addGlobalListener();
        this.time = time;
        countDownComponent.setTimer(isFullScreen(), time);
    }

    private void addGlobalListener() {
        // Only one listener is registered; release() removes and nulls it so a later setTimer adds
        // it again.
        if (listener != null) return;
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e(TAG, "onGlobalLayout: ");
                // When the view switches between full-screen and not, the countdown is re-applied
                // with the stored time.
                if (fullScreen != isFullScreen()){
                    fullScreen = isFullScreen();
                    setTimer(time);
                }

            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    private boolean isFullScreen() {
        int width = getWidth();
        int height = getHeight();
        // Requires an exact pixel match with the screen size; a view 1919 px wide on a 1920 px
        // screen is not full screen.
        return (width == ScreenUtils.getScreenW() && height == ScreenUtils.getScreenH());
    }

    @Override
    public void setTotalTime(int time) {
        Log.e(TAG, "setTotalTime: "+time);
        this.totalTime = time;
    }
}
