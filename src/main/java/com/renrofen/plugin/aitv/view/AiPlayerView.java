/*
 * Hosts a TV player as a FrameLayout that inflates its own overlays (program list, seek bar,
 * loading, fail and first-fullscreen remind) and drives them from player callbacks and
 * remote-control keys, while a presenter does the actual playback work. playProgram waits on a
 * shared lock on a single-thread executor before it hops to the UI thread. release tears
 * everything down and lets go of that lock on the same executor. Full screen is reached by
 * stretching this view and each ancestor up to the content view by the size difference. It is left
 * by shrinking them back. The key handlers branch on mShowingView, which setShowingView records.
 */
package com.renrofen.plugin.aitv.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.Libs;
import com.renrofen.libs.util.KeyEventUtils;
import com.renrofen.libs.util.LogUtils;
import com.renrofen.plugin.aitv.AiPlayerActivity;
import com.renrofen.plugin.aitv.AiPlayerManagerProxy;
import com.renrofen.plugin.aitv.Constants;
import com.renrofen.plugin.aitv.bean.AiCategory;
import com.renrofen.plugin.aitv.bean.AiChannel;
import com.renrofen.plugin.aitv.bean.AiProgram;
import com.renrofen.plugin.aitv.db.AiTvDatabaseManager;
import com.renrofen.plugin.aitv.model.AiProgramInfoManager;
import com.renrofen.plugin.aitv.player.AiTvPlayer;
import com.renrofen.plugin.aitv.player.AiTvPlayerCallback;
import com.renrofen.plugin.aitv.presenter.AiPlayerViewPresenter;
import com.renrofen.plugin.player.player.view.PlayerLocation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Full-screen state lives in both mIsFullScreen and mPlayerViewConfig.isFullScreen, and every path
 * that changes one also sets the other.
 */
public class AiPlayerView extends FrameLayout {
    private static final String TAG = "AiPlayerView";

    /**
     * The SHOWING_VIEW_* values are stored in mShowingView through setShowingView and compared in
     * the key handlers, so new values need matching cases there.
     */
    public static final int SHOWING_VIEW_NONE            = 0; //无需任何悬浮界面
    public static final int SHOWING_VIEW_SEEKBAR         = 1; //底部控制界面
    public static final int SHOWING_VIEW_PROGRAM_LIST    = 2; //节目列表界面
    public static final int SHOWING_VIEW_FAIL            = 3; //播放失败界面
    public static final int SHOWING_VIEW_BOTTOM_REMIND   = 4; //底部提示信息界面

    private AiPlayerViewPresenter       mPresenter;
    private AiPlayerProgramList         mProgramList;
    private AiPlayerSeekBar             mSeekBar;
    private AiPlayerLoading             mLoadingView;
    private AiPlayerFailView            mFailView;
    private AiPlayerFirstRemind         mFirstFullScreenRemind;
    private TextView                    mTestTestView;

    private PlayerViewConfig            mPlayerViewConfig;

    private boolean                     mIsFullScreen;
    private boolean                     mAllowSmallScreen = true; //是否允许小窗口模式,即：是否允许“退出全屏模式”

    /**
     * Holds one SHOWING_VIEW_* value; it starts at 0, which is SHOWING_VIEW_NONE.
     */
    private int                         mShowingView;

    /**
     * Set on the first measure pass; enterFullScreen refuses to run before it, because it reads
     * the measured size as the size to restore later.
     */
    private boolean                     mHasMeasured;

    private AiPlayerViewCallBack        mAiPlayerViewCallBack;

    /**
     * 当前频道准备完成后是否尚未经历首次缓冲结束
     */
    boolean mIsCurrentChannelFirstBufferEnd;
    /**
     * Set by release before teardown, so that UI tasks still queued by playProgram and later calls
     * to playProgramWithoutLock return without playing.
     */
    private boolean             mReleased;

    /**
     * A single thread, so lock acquire and release tasks run strictly in submission order, off the
     * UI thread.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    public AiPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public AiPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the constructor body, after field initializers, so the anonymous callback fields
     * handed to the overlays here are already non-null; mPlayerCallback is also stored in the
     * config for whoever reads it.
     */
    private void init() {
        Log.i(TAG, "init: ");

        // Focusable so that requestFocus in full screen routes remote keys into dispatchKeyEvent.
        setFocusable(true);

        mPlayerViewConfig = new PlayerViewConfig();

        mPresenter = new AiPlayerViewPresenter(this);

        // Inflates with attachToRoot true, so the returned view is this layout, and the children
        // are looked up from it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_aitv_player, this, true);

        FrameLayout frameLayout = view.findViewById(R.id.ai_player_framelayout);

        // The inner frame is kept in the shared config as the container for the video surface.
        mPlayerViewConfig.viewContainer = frameLayout;

        // 节目列表浮层
        mProgramList = view.findViewById(R.id.ai_player_program_list);
        mProgramList.setCallBack(mProgramListCallBack, this);

        // 底部播放控制栏
        mSeekBar = view.findViewById(R.id.ai_player_bottom_control_view);
        mSeekBar.setCallBack(mSeekBarCallBack, this);

        mLoadingView = view.findViewById(R.id.view_loading);

        mFailView = view.findViewById(R.id.view_fail);
        mFailView.setCallBack(mFailViewCallBack, this);

        mFirstFullScreenRemind = view.findViewById(R.id.first_fullscreen_remind);

        //注册播放器回调
        mPlayerViewConfig.playerCallback = mPlayerCallback;

        mTestTestView = view.findViewById(R.id.test_textview);
    }

    /**
     * 获取播放锁后在UI线程播放指定节目
     */
    public void playProgram(final com.renrofen.plugin.aitv.bean.AiProgram program) {
        // The program is captured as is and used later on the UI thread. Call this only before
        // release, because release shuts the executor down and it rejects tasks submitted after
        // that.
        Log.i(TAG, "playProgram: ");

        mExecutorService.execute(() -> {
            try {
                Log.i(TAG, "playProgram: lock acquire start");
                // If acquiring throws, the exception is only logged and the UI task below still
                // runs.
                Constants.AI_PLAYER_VIEW_LOCK.acquire();
                Log.i(TAG, "playProgram: lock acquire end");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.getMessage());
            }
            // The playback switch is posted through the current top activity, so one must exist
            // when the lock is obtained.
            ActivityStacks.get().getCurrentActivity().runOnUiThread(() -> {
                // The view may have been released while the lock was awaited; in that case nothing
                // is registered or played.
                if (mReleased) {
                    Log.i(TAG, "playProgram: mReleased is true");
                    return;
                }
                ((AiPlayerManagerProxy) AiPlayerManagerProxy.get()).setAiTvPlayerView(this);
                playProgramWithoutLock(program);
            });
        });

    }

    /**
     * Plays on the calling thread with no lock; the list callbacks use it directly because a
     * lock-holding play has already run. A null program or a channel id of 0 or less is only
     * logged.
     */
    public void playProgramWithoutLock(com.renrofen.plugin.aitv.bean.AiProgram program) {
        Log.i(TAG, "playProgramWithoutLock: ");
        if (program != null && program.getChannelId() > 0) {
            if (mReleased) {
                Log.i(TAG, "playProgramWithoutLock: mReleased is true");
                return;
            }

            // The listener hears about the program before the presenter starts it, so it sees the
            // request even if playback later fails.
            if (mAiPlayerViewCallBack != null) {
                mAiPlayerViewCallBack.onProgramChanged(program);
            }

            mPresenter.playProgram(program);

        } else {
            Log.i(TAG, "playProgramWithoutLock: channel not specified");
        }
    }

    /**
     * 释放播放器界面并释放播放锁
     */
    public void release() {
        // Order matters here: the flag goes up first, then UI teardown, then the lock release is
        // queued behind any pending executor tasks, and finally the executor is shut down. Tasks
        // already queued still run after shutdown.
        Log.i(TAG, "release: ");

        mReleased = true;

        releaseAction();

        mExecutorService.execute(() -> {
            try {
                Log.i(TAG, "release: lock acquire start");
                Constants.AI_PLAYER_VIEW_LOCK.release();
                Log.i(TAG, "release: lock acquire end");
            } catch (Exception e) {
                LogUtils.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        });
        mExecutorService.shutdown();
    }

    /**
     * Releases the presenter and every overlay except the remind view, clears the children and the
     * shared playing-program state, unregisters from the proxy and detaches from the parent. Null
     * checks let it cope with a partly built view.
     */
    private void releaseAction() {
        Log.i(TAG, "releaseAction: ");

        if (mPresenter != null) {
            mPresenter.release();
        }

        if (mProgramList != null) {
            mProgramList.release();
        }

        if (mSeekBar != null) {
            mSeekBar.release();
        }

        if (mFailView != null) {
            mFailView.release();
        }

        if (mLoadingView != null) {
            mLoadingView.release();
        }
        removeAllViews();

        AiProgramInfoManager.getInstance().release();

        ((AiPlayerManagerProxy) AiPlayerManagerProxy.get()).setAiTvPlayerView(null);


        // getParent may be null when the view was never attached; then nothing is removed.
        ViewGroup parent = (ViewGroup) getParent();

        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHasMeasured = true;
    }

    /**
     * Refuses when not yet measured, already full screen, or while the top activity is still
     * AiPlayerActivity. It saves the focused view, size and screen position so exitFullScreen can
     * restore them.
     */
    public void enterFullScreen() {
        Log.i(TAG, "enterFullScreen: ");
        if (!mHasMeasured) {
            Log.i(TAG, "enterFullScreen: hasMeasured is false");
            return;
        }

        if (mIsFullScreen) {
            Log.i(TAG, "enterFullScreen: has already fullscreen");
            return;
        }

        if (ActivityStacks.get().getCurrentActivity() instanceof AiPlayerActivity) {
            Log.i(TAG, "enterFullScreen: AiPlayerActivity has not close complete");
            return;
        }

        mIsFullScreen = true;
        mPlayerViewConfig.isFullScreen = true;

        // Whatever view held focus before entering is stored, so exitFullScreen can hand focus
        // back to it.
        mPlayerViewConfig.defaultFocusView = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().findFocus();

        requestFocus();

        // The pre-fullscreen size, say 640x360, becomes the size to restore and the base for the
        // delta that ancestors grow by.
        mPlayerViewConfig.defaultWidth  = getMeasuredWidth();
        mPlayerViewConfig.defaultHeight = getMeasuredHeight();

        //获取view位置
        getLocationOnScreen(mPlayerViewConfig.location);

        // Full screen means the decor view size, for example 1920x1080, which gives deltas of 1280
        // and 720 in the call below.
        int w = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredWidth();
        int h = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredHeight();

        // The params are changed now but applied only after the ancestors have been stretched, so
        // the whole chain is relaid out together.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = w;
        params.height = h;
        setParentWidth(this, w - mPlayerViewConfig.defaultWidth, h - mPlayerViewConfig.defaultHeight,
                w, h, false);

        setLayoutParams(params);

        changeFullScreenStatus(true);

        // Raises this view and its direct parent above their siblings so the full-screen player is
        // not covered.
        bringToAllFront(this);
    }

    /**
     * Only two levels are raised, this view and its immediate parent if that parent is a View.
     */
    private void bringToAllFront(View view) {
        view.bringToFront();
        if (view.getParent() instanceof View) {
            ((View) view.getParent()).bringToFront();
        }
    }

    /**
     * When small screen is not allowed, Back leaves by finishing the top activity instead of
     * shrinking. Otherwise it undoes enterFullScreen using the saved focus and size.
     */
    public void exitFullScreen() {
        Log.i(TAG, "exitFullScreen:  ");

        if (!mAllowSmallScreen) {
            Log.i(TAG, "exitFullScreen: mAllowSmallScreen is false");
            ActivityStacks.get().getCurrentActivity().finish();
            return;
        }

        if (!mIsFullScreen) {
            Log.i(TAG, "exitFullScreen: has already not fullscreen");
            return;
        }

        mIsFullScreen = false;

        // If the saved focus was this view itself it simply takes focus again; either way the
        // reference is dropped so no stale view is held.
        if (mPlayerViewConfig.defaultFocusView != null) {

            if (mPlayerViewConfig.defaultFocusView instanceof AiPlayerView) {
                requestFocus();
            } else {
                mPlayerViewConfig.defaultFocusView.requestFocus();
            }

            mPlayerViewConfig.defaultFocusView = null;
        }

        mPlayerViewConfig.isFullScreen = false;

        // The same decor size and saved default size as on entry yield the same deltas, so
        // ancestors shrink by what they grew.
        int w = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredWidth();
        int h = ActivityStacks.get().getCurrentActivity().getWindow().getDecorView().getMeasuredHeight();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        setParentWidth(this, w - mPlayerViewConfig.defaultWidth, h - mPlayerViewConfig.defaultHeight,
                w, h, true);
        params.width  = mPlayerViewConfig.defaultWidth;
        params.height = mPlayerViewConfig.defaultHeight;

        setLayoutParams(params);

        changeFullScreenStatus(false);

        if (mAiPlayerViewCallBack != null) {
            mAiPlayerViewCallBack.exitFullScreen();
        }

        if (hasFocus()) {
            ViewGroup parent = (ViewGroup)getParent();
        }
    }

    /**
     * Walks up from view and resizes each ViewGroup ancestor until it meets android.R.id.content.
     * On entry an ancestor exactly at the default size is set to w by h, and any other grows by
     * the delta: with 640x360 default and a 1920x1080 decor, an 800x450 parent becomes 2080x1170.
     * On exit a w by h parent goes back to the default, and others shrink by the delta, so
     * 2080x1170 becomes 800x450.
     */
    private void setParentWidth(View view, int addWidth, int addHeight, int w, int h, boolean isExitScreenOp) {
        Log.i(TAG, "setParentWidth: " + view.getClass().getSimpleName());
        // The recursion also stops when the parent is not a ViewGroup, which happens at the top of
        // the hierarchy.
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();

            // The content view itself is never resized. On exit its margins are zeroed and
            // PlayerLocation is destroyed; on entry PlayerLocation is attached to the current
            // activity with this view.
            if (parent.getId() == android.R.id.content) {
                if (isExitScreenOp) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)parent.getLayoutParams();
                    lp.leftMargin = 0;
                    lp.topMargin = 0;
                    parent.setLayoutParams(lp);

                    PlayerLocation.get().destroy();
                } else {
                    PlayerLocation.get().attach(ActivityStacks.get().getCurrentActivity(), this, false);
                }
                return;
            }

            ViewGroup.LayoutParams params = parent.getLayoutParams();

            // Without a config the parent's params are reapplied unchanged, but the walk still
            // goes on upward.
            if (mPlayerViewConfig != null) {
                if ((!isExitScreenOp && parent.getWidth() == mPlayerViewConfig.defaultWidth && parent.getHeight() == mPlayerViewConfig.defaultHeight)
                        || (isExitScreenOp && parent.getWidth() == w && parent.getHeight() == h)) {
                    params.width = isExitScreenOp ? mPlayerViewConfig.defaultWidth : w;
                    params.height = isExitScreenOp ? mPlayerViewConfig.defaultHeight : h;
                } else {
                    params.width = isExitScreenOp ? parent.getWidth() - addWidth : parent.getWidth() + addWidth;
                    params.height = isExitScreenOp ? parent.getHeight() - addHeight : parent.getHeight() + addHeight;
                }
            }

            parent.setLayoutParams(params);

            setParentWidth(parent, addWidth, addHeight, w, h, isExitScreenOp);
        }
    }

    /**
     * Tells all five overlays the new mode; setPlayerViewConfig and setAllowSmallScreen repeat the
     * same five calls.
     */
    private void changeFullScreenStatus(boolean fullScreenStatus) {
        mProgramList.changeFullScreenStatus(fullScreenStatus);
        mSeekBar.changeFullScreenStatus(fullScreenStatus);
        mLoadingView.changeFullScreenStatus(fullScreenStatus);
        mFailView.changeFullScreenStatus(fullScreenStatus);
        mFirstFullScreenRemind.changeFullScreenStatus(fullScreenStatus);
    }

    /**
     * When the last overlay closes while in full screen, this view takes focus back so its key
     * handling resumes.
     */
    public void setShowingView(int showingView) {
        mShowingView = showingView;

        if (showingView == SHOWING_VIEW_NONE) {

            //当所有浮层消失时，重新获取焦点，从而还原全屏模式下的onKey操作
            if (mIsFullScreen) {
                requestFocus();
            }
        }
    }

    /**
     * Routes playback events to the overlays. Most handlers use the overlays without null checks,
     * so they must arrive before releaseAction runs.
     */
    private final AiTvPlayerCallback mPlayerCallback = new AiTvPlayerCallback() {
        @Override
        public void onTimeout() {

            Log.i(TAG, "onTimeout: ");

        }

        @Override
        public void onStartPlay(com.renrofen.plugin.aitv.bean.AiProgram program) {
            if (mProgramList != null) {
                mProgramList.setCurrentProgram(program);
            }

            if (mSeekBar != null) {
                mSeekBar.setCurrentProgram(program);
            }

            if (mLoadingView != null) {
                mLoadingView.setCurrentProgram(program);
            }

            if (mFailView != null) {
                mFailView.setCurrentProgram(program);
            }

            AiProgramInfoManager.getInstance().setPlayingProgram(program);

            mPresenter.deleteHistory();

            if (mSeekBar != null) {
                mSeekBar.dismiss();
            }

            if (mProgramList != null) {
                mProgramList.dismiss();
            }

            if (mFailView != null) {
                mFailView.dismiss();
            }

            if (mLoadingView != null) {
                mLoadingView.show();
            }

            AiTvDatabaseManager.getInstance().delete("" + program.getChannelId());
        }

        @Override
        public void onPrepared(com.renrofen.plugin.aitv.bean.AiProgram program) {

            Log.i(TAG, "onPrepared: ");

            // Arms the first-buffer-end check for this preparation; onVideoBufferEnd clears it
            // again.
            mIsCurrentChannelFirstBufferEnd = true;
        }

        @Override
        public void addHistory(com.renrofen.plugin.aitv.bean.AiProgram program) {

            Log.i(TAG, "addHistory: ");

            // Keeps history only past 5000 of play from the program start. Starting at 100000, a
            // seek bar position of 103000 gives 3000 and deletes the channel's entry, while 110000
            // gives 10000 and stores 110000 as the history.
            if (mSeekBar.getPosition() - program.getStartTime() > 5000) {

                program.setHistory(mSeekBar.getPosition());

                AiTvDatabaseManager.getInstance().insert(program);
            } else {
                Log.i(TAG, "addHistory: play less than 5 seconds,delete history");
                AiTvDatabaseManager.getInstance().delete("" + program.getChannelId());
            }
        }

        @Override
        public void onCompletion() {

            Log.i(TAG, "onCompletion: ");

        }

        @Override
        public void onVideoPreparing() {

            mLoadingView.show();
            mSeekBar.onVideoBufferStart();
        }

        @Override
        public void onChannelInsidePrepared() {

            Log.i(TAG, "onChannelInsidePrepared: ");

            // Only for the "xunma" flavor is loading hidden as soon as the channel is prepared
            // inside, instead of at buffer end.
            if ("xunma".equals(Libs.get().getFlavor())) {
                mLoadingView.dismiss();
                mLoadingView.onVideoBufferEnd();
            }
        }

        @Override
        public void onVideoBufferEnd(String str) {

            // Buffering ended, so the loading view and seek bar are hidden.
            mLoadingView.onVideoBufferEnd();
            mLoadingView.dismiss();
            mSeekBar.onVideoBufferEnd();
            mSeekBar.dismiss();

            // Only the first buffer end after a preparation, in full screen, for a program resumed
            // from history greater than 0, closes the program list. getPlayingProgram must not be
            // null here.
            if (mIsCurrentChannelFirstBufferEnd && mIsFullScreen && AiProgramInfoManager.getInstance().getPlayingProgram().getHistory() > 0) {
                //从历史中获取到结果
                mProgramList.dismiss();
            }

            mIsCurrentChannelFirstBufferEnd = false;
        }

        @Override
        public void onVideoBufferStart(String str) {

            mLoadingView.show();
            mSeekBar.onVideoBufferStart();
        }

        // Shows a toast with the error code and detail, hides every other overlay, gives the seek
        // bar an empty program, and then shows the fail view.
        @Override
        public void onError(int what, int extra, String detailInfo) {

            Log.i(TAG, "onError: what = " + what + " extra = " + extra + " detailInfo = " + detailInfo);

            Toast.makeText(AppContext.get(), "播放失败" + what + "  " + detailInfo, Toast.LENGTH_SHORT).show();
            mLoadingView.dismiss();

            mSeekBar.dismiss();
            // An empty AiProgram replaces the failed one, so the seek bar no longer shows the
            // failed program's data.
            mSeekBar.setCurrentProgram(new com.renrofen.plugin.aitv.bean.AiProgram());

            mProgramList.dismiss();

            mFirstFullScreenRemind.dismiss();
            mFailView.show();
        }

        @Override
        public void onAdStartPlaying() {

            Log.i(TAG, "onAdStartPlaying: ");

        }

        @Override
        public void onLiveToVodHistory() {

            Log.i(TAG, "onLiveToVodHistory: ");

            // Closes the list and drops history when playback moves from live to history.
            mProgramList.dismiss();

            mPresenter.deleteHistory();
        }

        @Override
        public void onPlayerVipCharge() {
            Log.i(TAG, "onPlayerVipCharge: ");
        }
    };

    /**
     * Forwards program changes from outside this view to the registered listener, if any.
     */
    public void onProgramChanged(com.renrofen.plugin.aitv.bean.AiProgram program) {
        Log.i(TAG, "onProgramChanged: ");
        if (mAiPlayerViewCallBack != null) {
            mAiPlayerViewCallBack.onProgramChanged(program);
        }
    }

    /**
     * Passes the channel list to the program list overlay when one exists.
     */
    public void getChannelListResult(ArrayList<AiChannel> channels) {
        Log.i(TAG, "getChannelListResult: ");
        if (mProgramList != null) {
            mProgramList.setChannelList(channels);
        }
    }

    /**
     * Hides the seek bar and program list; the rest only logs when in full screen and the fail
     * view is not up.
     */
    public void liveProgramOnlineRemind(com.renrofen.plugin.aitv.bean.AiProgram program) {
        Log.i(TAG, "liveProgramOnlineRemind: ");
        mSeekBar.dismiss();
        mProgramList.dismiss();
        if (mShowingView != SHOWING_VIEW_FAIL) {
            if (mIsFullScreen) {
                Log.i(TAG, "liveProgramOnlineRemind: " + program);
            }
        }
    }

    /**
     * Shared state for one player: the saved focus, size and screen location from enterFullScreen,
     * the full-screen flag, the video container and the player callback. setPlayerViewConfig can
     * hand it to another view.
     */
    public static class PlayerViewConfig {
        public View defaultFocusView;
        public int defaultWidth;
        public int defaultHeight;
        public int[] location = new int[2];
        public ViewGroup.LayoutParams layoutParams;
        public boolean isFullScreen;
        public FrameLayout viewContainer;
        public AiTvPlayerCallback playerCallback;
    }

    private final AiPlayerProgramList.CallBack mProgramListCallBack = new AiPlayerProgramList.CallBack() {
        @Override
        public void onChannelItemClick(@NotNull AiChannel aiChannel) {
            Log.i(TAG, "onChannelItemClick: ");
            mProgramList.dismiss();
            com.renrofen.plugin.aitv.bean.AiProgram program = new com.renrofen.plugin.aitv.bean.AiProgram();
            program.setChannelId(aiChannel.getId());
            playProgramWithoutLock(program);
        }

        @Override
        public void onCategoryItemClick(int channelId, AiCategory aiCategory) {
            Log.i(TAG, "onCategoryItemClick: ");
            if (aiCategory != null) {
                mProgramList.dismiss();
                com.renrofen.plugin.aitv.bean.AiProgram program = new com.renrofen.plugin.aitv.bean.AiProgram();
                program.setChannelId(channelId);
                program.setCategoryId(aiCategory.getId());
                playProgramWithoutLock(program);
            }
        }

        @Override
        public void onProgramItemClick(AiProgram program) {
            if (program != null) {
                mProgramList.dismiss();
                playProgramWithoutLock(program);
            }
        }
    };

    private final AiPlayerSeekBar.CallBack mSeekBarCallBack = new AiPlayerSeekBar.CallBack() {
        @Override
        public void onProgramCompletion() {
            Log.i(TAG, "onProgramCompletion: ");
            mSeekBar.dismiss();
            mProgramList.dismiss();
            mFailView.dismiss();
            mPresenter.onProgramCompletion();
        }

        @Override
        public void onProgramListButtonClick() {
            Log.i(TAG, "onProgramListButtonClick: ");
            mSeekBar.dismiss();
            mProgramList.show();
        }
    };

    private final AiPlayerFailView.CallBack mFailViewCallBack = new AiPlayerFailView.CallBack() {
        @Override
        public void onRetryClick() {
            Log.i(TAG, "onRetryClick: ");
            AiTvPlayer.getInstance().releaseVideo();
            mPresenter.playProgram(AiProgramInfoManager.getInstance().getPlayingProgram());
        }

        @Override
        public void onBackClick() {
            Log.i(TAG, "onBackClick: ");
            exitFullScreen();
        }
    };

    public void setCallBack(AiPlayerViewCallBack aiPlayerViewCallBack) {
        mAiPlayerViewCallBack = aiPlayerViewCallBack;
    }

    /**
     * 切换频道时显示空节目的加载界面
     */
    public void changeChannel() {
        // An empty program is shown so the loading view has no details of the previous channel.
        mLoadingView.setCurrentProgram(new com.renrofen.plugin.aitv.bean.AiProgram());
        mLoadingView.show();
    }

    public PlayerViewConfig getPlayerViewConfig() {
        return mPlayerViewConfig;
    }

    /**
     * Takes on another view's config, including its saved size and focus, and syncs the
     * full-screen flag and overlays to it without resizing anything.
     */
    public void setPlayerViewConfig(PlayerViewConfig playerViewConfig) {
        mPlayerViewConfig = playerViewConfig;
        mIsFullScreen = mPlayerViewConfig.isFullScreen;

        mSeekBar.changeFullScreenStatus(mIsFullScreen);
        mProgramList.changeFullScreenStatus(mIsFullScreen);
        mLoadingView.changeFullScreenStatus(mIsFullScreen);
        mFailView.changeFullScreenStatus(mIsFullScreen);
        mFirstFullScreenRemind.changeFullScreenStatus(mIsFullScreen);
    }

    /**
     * Disallowing small screen marks the view full screen, and allowing it marks it small, but
     * only flags and overlays change; no layout is resized here.
     */
    public void setAllowSmallScreen(boolean allowSmallScreen) {
        mAllowSmallScreen = allowSmallScreen;
        mIsFullScreen = !mAllowSmallScreen;
        mPlayerViewConfig.isFullScreen = mIsFullScreen;

        mSeekBar.changeFullScreenStatus(mIsFullScreen);
        mProgramList.changeFullScreenStatus(mIsFullScreen);
        mLoadingView.changeFullScreenStatus(mIsFullScreen);
        mFailView.changeFullScreenStatus(mIsFullScreen);
        mFirstFullScreenRemind.changeFullScreenStatus(mIsFullScreen);
    }

    /**
     * Handles key-up in full screen only; false sends the event on to the normal dispatch. Up and
     * Down switch channels when no overlay is open, or when the fail view is up, which they close
     * first. Menu opens the list unless the fail view is up, and Back closes the top overlay or
     * leaves full screen.
     */
    public boolean onFullScreenKeyUp(int keyCode, KeyEvent event) {

        Log.i(TAG, "onFullScreenKeyUp: " + keyCode + "showingView " + mShowingView);

        if (!mIsFullScreen) {
            return false;
        }

        switch (keyCode) {

            // Menu is always consumed, even when the fail view blocks it.
            case KeyEvent.KEYCODE_MENU:

                if (mShowingView != SHOWING_VIEW_FAIL) {
                    mSeekBar.dismiss();

                    mProgramList.show();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:

                if (mShowingView == SHOWING_VIEW_NONE) {
                    mPresenter.playPreviousChannel();
                } else if (mShowingView == SHOWING_VIEW_FAIL) {
                    mFailView.dismiss();
                    mPresenter.playPreviousChannel();
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.onFullScreenKeyUp(event);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:

                if (mShowingView == SHOWING_VIEW_NONE) {
                    mPresenter.playNextChannel();
                } else if (mShowingView == SHOWING_VIEW_FAIL) {
                    mFailView.dismiss();
                    mPresenter.playNextChannel();
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.onFullScreenKeyUp(event);
                }
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Enter or center opens the seek bar only with no overlay; otherwise it falls
                // through to false so the open overlay gets it.
                if (mShowingView == SHOWING_VIEW_NONE) {
                    mSeekBar.show(keyCode, event);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.onFullScreenKeyUp(event);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                if (mShowingView == SHOWING_VIEW_NONE) {
                    exitFullScreen();
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    mSeekBar.dismiss();
                } else if (mShowingView == SHOWING_VIEW_PROGRAM_LIST) {
                    mProgramList.dismiss();
                } else if (mShowingView == SHOWING_VIEW_FAIL) {
                    exitFullScreen();
                }
                return true;
        }
        return false;
    }

    /**
     * Handles key-down in full screen. Up and Down with no overlay are consumed so focus does not
     * move, since the switch happens on key-up. Left or Right with no overlay opens the seek bar.
     * Back down is always consumed so that only key-up acts.
     */
    public boolean onFullScreenKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onFullScreenKeyDown: " + keyCode + "showingView " + mShowingView);

        if (!mIsFullScreen) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (mShowingView == SHOWING_VIEW_NONE) {
                    return true;
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    return mSeekBar.onFullScreenKeyDown(event);
                }
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (mShowingView == SHOWING_VIEW_NONE) {
                    mSeekBar.show();
                    return true;
                } else if (mShowingView == SHOWING_VIEW_SEEKBAR) {
                    return mSeekBar.onFullScreenKeyDown(event);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent: event = " + event);

        if (mIsFullScreen) {

            //播放广告时，允许的按键先交给播放器处理；播放器已处理则直接消费
                        if (!(AiTvPlayer.getInstance().isADPlaying()
                                || (AiTvPlayer.getInstance().isAdConfigPlayingAD()
                                && KeyEventUtils.FullScreenAllowKey(event)
                                )
                                )
                                || !AiTvPlayer.getInstance().onKeyEvent(event)) {

                if (event.getAction() == KeyEvent.ACTION_UP) {

                    if (!onFullScreenKeyUp(event.getKeyCode(), event)) {
                        return super.dispatchKeyEvent(event);
                    }

                } else {

                    if (!onFullScreenKeyDown(event.getKeyCode(), event)) {
                        return super.dispatchKeyEvent(event);
                    }

                }
            } else {
                return true;
            }
        } else {
            // In small screen, releasing center or Enter enters full screen, and the event is
            // still dispatched normally.
            if (event.getAction() == KeyEvent.ACTION_UP) {

                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    enterFullScreen();
                }
            }

            return super.dispatchKeyEvent(event);
        }
        return true;
    }
}
