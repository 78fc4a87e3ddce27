/*
 * Runs a TV detail page for a program collection, with a left list of groups, a right list of
 * entries, a video area, titles, a description and two buttons. buildView finds the views, builds
 * both lists, creates the listeners and the embedded player, then hands control to a presenter.
 * The presenter pushes data back through the view setters and reads the player and its callback
 * through the getters. Player events and list clicks go to the presenter, and a handler can call
 * presenter.playNext after a delay. dispatchKeyEvent moves D-pad focus between the lists, the
 * player and the buttons. The player is released in onStop and onDestroy and rebuilt in onResume.
 */
package com.renrofen.plugin.details;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.IVideoPlayer;
import com.renrofen.VideoPlayerView;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.ViewUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.presenter.ProgramCollectionDetailsPresenter;
import com.renrofen.plugin.details.view.ProgramCollectionDetailsView;
import com.renrofen.plugin.details.views.FocusRecyclerView;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.plugin.details.views.adapter.CsLeftAdapter;
import com.renrofen.plugin.details.views.adapter.CsRightAdapter;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Implements the view interface the presenter drives; the setters and getters below are the
 * presenter's only way to change the screen.
 */
@NBSInstrumented
public class ProgramCollectionDetailsActivity extends AbstractDetailPageActivity implements ProgramCollectionDetailsView {

    private static final String TAG = "ProgramCollectionDetail";
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout rootView;
    private TopView topView;
    private FocusRecyclerView leftRecyclerView;
    private FocusRecyclerView rightRecyclerView;
    private FrameLayout videoContainer;
    private TextView title1;
    private TextView title2;
    private TextView description;
    private ImageView collect;
    private ImageView checkPrograms;

    private CsLeftAdapter leftAdapter;
    private CsRightAdapter rightAdapter;

    private LinearLayoutManager leftManager;
    private LinearLayoutManager rightManager;

    private ProgramCollectionDetailsPresenter presenter;

    private VideoPlayerView playerView;

    /**
     * These four listeners are built in initListener and attached in createMediaPlayer. A listener
     * that is still null when the player is created is not registered.
     */
    private ScreenListener screenListener;
    private LifeCallback lifeCallback;
    private FreeDurationListener freeDurationListener;
    private PlayerCallback playerCallback;

    /**
     * Any message, whatever its what value, makes the presenter play the next item. The only
     * message sent is the delayed one from freeDurationListener.end, and clicks, episode changes
     * and onPause remove it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenter != null) {
                presenter.playNext();
            }
        }
    };

    @Override
    protected void buildView(@Nullable Bundle savedInstanceState, String tvCode) {
        setContentView(R.layout.activity_program_collection_details);

        rootView = findViewById(R.id.root_view);
        topView = findViewById(R.id.top_view);
        leftRecyclerView = findViewById(R.id.left_recycler_view);
        rightRecyclerView = findViewById(R.id.right_recycler_view);
        videoContainer = findViewById(R.id.video_container);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        description = findViewById(R.id.description);
        description.setSelected(true);
        collect = findViewById(R.id.collect);
        checkPrograms = findViewById(R.id.check_programs);

        // Both adapters start without data; the presenter fills them later through setLeftData and
        // setRightData.
        leftAdapter = new CsLeftAdapter(this, null, 0);
        leftManager = new LinearLayoutManager(this);
        leftManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView.setLayoutManager(leftManager);
        // Item animations are off because both lists are refreshed often with
        // notifyDataSetChanged.
        leftRecyclerView.setItemAnimator(null);
        leftRecyclerView.setAdapter(leftAdapter);

        rightAdapter = new CsRightAdapter<>(this, null);
        rightManager = new LinearLayoutManager(this);
        rightManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecyclerView.setLayoutManager(rightManager);
        rightRecyclerView.setItemAnimator(null);
        rightRecyclerView.setAdapter(rightAdapter);

        // initListener must run before prepareMediaPlayer so the listener fields are non-null when
        // createMediaPlayer registers them. The presenter is created after that, so
        // getVideoPlayerView already returns the new player. The click listeners use presenter,
        // but they only run on later user input, after it is assigned.
        initListener();

        prepareMediaPlayer();

        presenter = new ProgramCollectionDetailsPresenter(this);
        presenter.init(this, contentUUID, contentType, mFocusId, getChildContentUUID(), cpId, topView);

        videoContainer.requestFocus();

        // programThemeID stays in the shared logger map until onDestroy clears it.
        LoggerMap.get().put("programThemeID", contentUUID);
    }

    private void initListener() {
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.collectClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        checkPrograms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                presenter.jump();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        leftAdapter.setFocusListener(new CsLeftAdapter.OnFocusListener() {
            @Override
            public void onFocusChangeListener(Object data, int position) {
                presenter.leftAdapterFocusChange(data);
            }
        });
        rightAdapter.setOnClickListener(new CsRightAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object data) {
                // The pending auto-advance is dropped first so it cannot replace the clicked
                // entry. The focused left row becomes the selected group, and
                // presenter.leftPosition is updated before rightAdapterOnClick. Both lists are
                // redrawn, and focus goes back to the video area.
                handler.removeCallbacksAndMessages(null);
                leftAdapter.setCurrentSelect(leftAdapter.getFocusPosition());
                presenter.leftPosition = leftAdapter.getCurrentSelect();
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
                videoContainer.requestFocus();
                presenter.rightAdapterOnClick(position);
            }
        });

        screenListener = new ScreenListener() {

            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean isPlaying) {

            }
        };

        lifeCallback = new LifeCallback() {
            @Override
            public void onPlayerRelease() {

            }

            @Override
            public void onLifeError(String errorCode, String errorMessage) {

            }
        };

        freeDurationListener = new FreeDurationListener() {
            @Override
            public void end() {
                // Replaces any pending message with one that fires after 10000 ms, so a repeated
                // end call leaves only one timer. When that timer fires, the handler calls
                // presenter.playNext.
                Log.e(TAG, "付费内容 ");
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 10000);

            }
        };

        playerCallback = new PlayerCallback() {
            @Override
            public void onEpisodeChange(int playIndex, int startPlay) {
                // The pending auto-advance is dropped when the player changes entry on its own.
                // The right list is only scrolled and redrawn when the focused left row is the
                // selected group. For example, with focus and selection both on group 1 and
                // playIndex 7, row 7 is scrolled into view if it is hidden.
                handler.removeCallbacksAndMessages(null);
                presenter.onEpisodeChange(playIndex, startPlay);
                if (leftAdapter.getFocusPosition() == leftAdapter.getCurrentSelect()) {
                    final int finalPlayPosition = playIndex;
                    if (!ViewUtils.isPositionShow(rightRecyclerView, finalPlayPosition)) {
                        rightRecyclerView.scrollToPosition(finalPlayPosition);
                    }
                    rightAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void programChange() {

            }

            @Override
            public void onPlayerClick(IVideoPlayer iVideoPlayer) {
                // Goes full screen through enterFullScreen, which does nothing while the player
                // reports willGoToBuy.
                enterFullScreen();
            }

            @Override
            public void allPlayComplete(boolean isComplete, String reason, IVideoPlayer player) {
                presenter.allPlayComplete();
                // Reads presenter.leftPosition after allPlayComplete, so the left list's selection
                // follows the value the presenter holds at that point.
                leftAdapter.setCurrentSelect(presenter.leftPosition);
            }
        };

        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // scrollEnd is called only when scrolling stops. The scrolling flag is true for
                // both dragging and settling, and false only when idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rightAdapter != null) {
                        rightAdapter.scrollEnd();
                    }

                }
                if (rightAdapter != null) {
                    rightAdapter.setIsScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                }

            }
        });

    }

    @Override
    public void setLeftData(List data) {
        leftAdapter.setDatas(data);
    }

    @Override
    public void setLeftSelect(int position) {
        leftAdapter.setCurrentSelect(position);
    }

    @Override
    public void setRightData(List data) {
        rightAdapter.setDatas(data);
    }

    @Override
    public VideoPlayerView getVideoPlayerView() {
        return playerView;
    }

    @Override
    public PlayerCallback getPlayerCallback() {
        return playerCallback;
    }

    @Override
    public void setPlayContent(Object object) {
        rightAdapter.setPlayContent(object);
    }

    @Override
    public void setTitle1(String title) {
        title1.setText(title);
        LoggerMap.get().put("programThemeName", title);
    }

    @Override
    public void setTitle2(String title) {
        title2.setText(title);
    }

    @Override
    public void setDescription(String desc) {
        description.setText(desc);
    }

    @Override
    public void setCollectBackground(int id) {
        collect.setBackgroundResource(id);
    }

    @Override
    public boolean recyclerViewHasFocus() {
        return leftRecyclerView.hasFocus() || rightRecyclerView.hasFocus();
    }

    @Override
    public void setLeftAdapterFocusPosition(int position) {
        leftAdapter.setFocusPosition(position);
    }

    @Override
    public void notifyLeftAdapter() {
        leftAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyRightAdapter() {
        rightAdapter.notifyDataSetChanged();
    }

    @Override
    public void playEnd() {
        if (playerView != null) {
            // Shows an end-of-playback hint on the player; it does nothing if the player has
            // already been released.
            playerView.setHintText("播放已结束");
        }
    }

    @Override
    public void setVipFlag(int vipFlag) {
        if (rightAdapter != null) {
            rightAdapter.setVipFlag(vipFlag);
        }
    }

    @Override
    public void updateBackGround(String bgUrl, String tags, String videoType, String videoClass) {
        super.updateBackGround(bgUrl, tags, videoType, videoClass);
    }

    @Override
    public int getPlayPositon() {
        // Returns 0, the first row, when there is no right adapter.
        if(rightAdapter!=null){
            return rightAdapter.getPlayPositon();
        }
        return 0;
    }

    @Override
    protected boolean isFull(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean interruptDetailPageKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full screen every key goes to the base class unchanged. Otherwise only ACTION_DOWN is
        // handled here: returning true consumes the key, and a break falls through to the default
        // focus search.
        if (isFullScreen()) {
            return super.dispatchKeyEvent(event);
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            final View currentFocus = rootView.findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    //如果当前焦点为播放器
                    if (playerView.hasFocus()) {
                        //什么都不做
                        return true;
                    }

                    // Picks the left list if it has focus, otherwise the right list. If neither
                    // list has focus, the hasFocus check below fails and the key falls through.
                    RecyclerView recyclerView = null;
                    if (leftRecyclerView.hasFocus()) {
                        recyclerView = leftRecyclerView;
                    } else {
                        recyclerView = rightRecyclerView;
                    }

                    // At the top of a list, the next view above is searched within rootView from
                    // the current focus. If none is found, the key falls through.
                    if (recyclerView.hasFocus()) {

                        //已滚动至顶部时，焦点向上查找其他控件
                        if (!recyclerView.canScrollVertically(-1)) {
                            //处理焦点跳转相关
                            final View bestNext = FocusFinder.getInstance().findNextFocus(rootView, currentFocus, View.FOCUS_UP);
                            if (bestNext != null) {
                                bestNext.requestFocus();

                                return true;
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Down from either button is consumed, so focus stays on the button.
                    if (checkPrograms.hasFocus() || collect.hasFocus()) {
                        //什么都不做
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    //如果为播放器，则直接选中集数
                    if (checkPrograms.hasFocus() || currentFocus instanceof VideoPlayerView) {
                        // Left from the button or the player focuses the playing row in the right
                        // list. It scrolls first, then waits 50 ms so the row can be laid out
                        // before findViewByPosition. If the row is still not laid out, no row
                        // takes focus, but the key is still consumed.
                        final int finalPlayPosition = rightAdapter.getPlayPositon();
                        if (!ViewUtils.isPositionShow(rightRecyclerView, finalPlayPosition)) {
                            rightRecyclerView.scrollToPosition(finalPlayPosition);
                        }
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rightManager != null && rightManager.findViewByPosition(finalPlayPosition) != null) {
                                    rightManager.findViewByPosition(finalPlayPosition).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    } else if (leftRecyclerView.hasFocus()) {
                        return true;
                    } else if (rightRecyclerView.hasFocus()) {
                        // Left from the right list returns to the row stored as the left adapter's
                        // focus position, which the right-key branch sets. It uses the same
                        // scroll-then-delay pattern.
                        final int finalPlayPosition = leftAdapter.getFocusPosition();
                        if (!ViewUtils.isPositionShow(leftRecyclerView, finalPlayPosition)) {
                            leftRecyclerView.scrollToPosition(finalPlayPosition);
                        }
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (leftManager != null && leftManager.findViewByPosition(finalPlayPosition) != null) {
                                    leftManager.findViewByPosition(finalPlayPosition).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    //如果为播放器，不做处理
                    if (currentFocus instanceof VideoPlayerView) {
                        return true;
                    }
                    //如果当前焦点为leftRecyclerView，焦点移到右侧列表
                    if (leftRecyclerView.hasFocus()) {
                        // With an empty right list there is nothing to focus, so the key is
                        // consumed.
                        if (rightAdapter.getItemCount() == 0) {
                            return true;
                        }
                        final int finalPlayPosition;
                        int position = leftRecyclerView.getChildAdapterPosition(currentFocus);
                        // Focus goes to the playing row only when the focused left row is the
                        // selected group; otherwise it goes to row 0. For example, with
                        // leftPosition 2 and play position 5, row 2 leads to row 5 and row 3 leads
                        // to row 0.
                        if (presenter.leftPosition == position) {
                            finalPlayPosition = rightAdapter.getPlayPositon();
                        } else {
                            finalPlayPosition = 0;
                        }
                        if (!ViewUtils.isPositionShow(rightRecyclerView, finalPlayPosition)) {
                            rightRecyclerView.scrollToPosition(finalPlayPosition);
                        }

                        // The focused left row is recorded here, and the left key from the right
                        // list later returns to it.
                        leftAdapter.setFocusPosition(position);
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rightManager != null && rightManager.findViewByPosition(finalPlayPosition) != null) {
                                    rightManager.findViewByPosition(finalPlayPosition).requestFocus();
                                }
                            }
                        }, 50);
                        return true;
                    } else if (rightRecyclerView.hasFocus()) {
                        //焦点向右移到播放器
                        videoContainer.requestFocus();
                        return true;
                    }

                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Rebuilds the player if onStop released it, before the presenter is told the activity
        // resumed. The user info in the top bar is also refreshed.
        prepareMediaPlayer();
        if (presenter != null) {
            presenter.onActivityResume();
        }
        if (topView != null) {
            topView.getUserInfo();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any pending auto-advance so playNext does not fire while the page is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // The player is released on every stop; onResume calls prepareMediaPlayer to build a new
        // one.
        releasePlayer();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (presenter != null) {
            // The presenter is told first; then the player is released.
            presenter.onActivityDestroy();
        }
        releasePlayer();

        // Clears both logger keys 500 ms after destroy rather than at once.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoggerMap.get().put("programThemeID", "");
                LoggerMap.get().put("programThemeName", "");
            }
        }, 500);
    }

    /**
     * Handles two cases: with no player, it creates one; with a player that reports isReleased, it
     * tears that player down fully and creates a new one. releasePlayer must set the field to
     * null, because createMediaPlayer only builds a player when the field is null.
     */
    @Override
    public void prepareMediaPlayer() {
        if (playerView == null) {
            createMediaPlayer();
        }
        if (playerView != null && playerView.isReleased()) {
            releasePlayer();
            createMediaPlayer();
        }

    }

    private void createMediaPlayer() {
        // Does nothing, apart from logging, if a player already exists or the container has not
        // been found yet.
        if (playerView == null && videoContainer != null) {
            Log.e(TAG, "createMediaPlayer: ");
            playerView = VideoPlayer.createVideoPlayer(videoContainer, this);
            // The player is added to the container only if createVideoPlayer did not already
            // attach it. It then fills the container on a black background.
            if (playerView.getParent() == null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                playerView.setLayoutParams(layoutParams);
                playerView.setBackgroundColor(Color.parseColor("#000000"));
                videoContainer.addView(playerView, layoutParams);

            }

            // Each listener is attached only if initListener has already created it.
            if (screenListener != null) {
                playerView.registerScreenListener(screenListener);
            }

            if (lifeCallback != null) {
                playerView.setLifeCallback(lifeCallback);
            }
            if (freeDurationListener != null) {
                playerView.registerFreeDurationListener(freeDurationListener);
            }

            if (playerCallback != null) {
                playerView.setPlayerCallback(playerCallback);
            }
        } else {
            Log.e(TAG, "createMediaPlayer: playerView != null || videoContainer == null");
        }
    }


    /**
     * Copies the player's current index into presenter.playIndex while the player still exists. It
     * then releases and destroys the player, detaches it from its parent and sets the field to
     * null, so the next prepareMediaPlayer builds a fresh one.
     */
    public void releasePlayer() {
        if (playerView != null) {
            presenter.playIndex = playerView.getIndex();
            playerView.release();
            playerView.destroy();
            ViewGroup vg = (ViewGroup) playerView.getParent();
            if (vg != null) {
                vg.removeView(playerView);
            }
            this.playerView = null;
        }
    }

    public void enterFullScreen() {
        // Skipped when there is no player, or when the player reports willGoToBuy.
        if (playerView != null && !playerView.willGoToBuy()) {
            playerView.enterFullScreen(this);
        }
    }
}
