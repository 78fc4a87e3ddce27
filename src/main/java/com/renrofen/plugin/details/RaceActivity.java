/*
 * Shows the detail page for one race, with a header that holds the player and team info, an
 * episode selector, a suggestion list and purchase and race buttons. buildView inflates the
 * layout, creates a RacePresenter with the content ids and wires the view listeners to it. The
 * presenter then drives the screen through the RaceView callbacks in this class, such as setting
 * teams, score, episodes and background, and starting on-demand or live playback. Lifecycle events
 * go to both the player helper and the presenter. Episode changes reported by the player go back
 * to the presenter through MyPlayerCallBack.
 */
package com.renrofen.plugin.details;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.IVideoPlayer;
import com.renrofen.PlayerHelper;
import com.renrofen.cms.bean.LiveInfo;
import com.renrofen.cms.bean.RaceContent;
import com.renrofen.cms.bean.RaceSubContent;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.LiveListener;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.presenter.RacePresenter;
import com.renrofen.plugin.details.view.RaceHeaderView;
import com.renrofen.plugin.details.view.RaceSelectEpisodeView;
import com.renrofen.plugin.details.view.RaceView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.tencent.ISuggest;
import com.renrofen.plugin.details.views.tencent.holder.DefaultPosterHolder;
import com.renrofen.pub.Router;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class RaceActivity extends AbstractDetailPageActivity implements RaceView {
    private static final String TAG = "RaceActivity";
    public NBSTraceUnit _nbs_trace;

    private RaceHeaderView raceHeaderView;
    private SmoothScrollView rootView;
    private RaceSelectEpisodeView episodeView;
    private RacePresenter racePresenter;
    /**
     * Suggestion list found in the window by its view tag and filled later through setSuggestData.
     */
    private ISuggest<SubContent, DefaultPosterHolder> mXgSuggest;
    /**
     * Player wrapper owned by the header view; every playback, full-screen and lifecycle call goes
     * through it.
     */
    private PlayerHelper playerHelper;
    /**
     * One shared callback instance, passed on every playRace call, so the player's episode changes
     * always reach the presenter.
     */
    private PlayerCallback playerCallback = new MyPlayerCallBack();


    @Override
    protected boolean interruptDetailPageKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    protected void buildView(@Nullable Bundle savedInstanceState, String content_uuid) {
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_race_details);
        racePresenter = new RacePresenter(this, this);
        // The child content id and focus id come from the base class and let the presenter pick
        // the starting episode or focus.
        racePresenter.init(content_uuid, getChildContentUUID(), mFocusId);
        raceHeaderView = findViewById(R.id.header_view);
        // The header must be looked up first because the player helper is taken from it.
        playerHelper = raceHeaderView.getPlayerHelper();
        rootView = findViewById(R.id.root_view);
        episodeView = findViewById(R.id.select_episode_view);
        episodeView.setTencentEpisodeChangeListener(new TencentEpisodeChange() {
            @Override
            public void onChange(final int index) {
                Log.i(TAG, "onChange: " + index);
                // index is the episode chosen in the selector. The switch runs at once only while
                // the scroll view is already at its top.
                if (rootView.isTop()) {
                    racePresenter.onChange(index);
                } else {
                    // Scroll back to the top first, then switch once the scroll has settled
                    rootView.outSmoothScrollToTop();
                    // The 450 ms delay is a fixed wait and is not tied to when the scroll actually
                    // ends. index is final so the delayed Runnable can capture it.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            racePresenter.onChange(index);
                        }
                    }, 450);
                }
            }
        });

        // The layout must contain a view tagged "detail:xg_suggest", because the next line uses
        // the result without a null check.
        mXgSuggest = findViewWithTag("detail:xg_suggest");
        // Suggestion items use the poster layout with rounded corners. A click opens the detail
        // page for the item's content type and id, and focus changes are ignored.
        mXgSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                .setResLayout(R.layout.default_poster_layout)
                .setUseCorner(true),
                new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<SubContent>() {
                    @Override
                    public void onItemClick(SubContent data, String tag, int position) {
                        Router.detailsJumpActivity(getApplicationContext(), data.getContentType(), data.getContentID());
                    }

                    @Override
                    public void onFocusChange(List<SubContent> datas, SubContent data, int position, boolean hasFocus) {

                    }
                }));

        // When the scroll view reaches its top, focus moves to the header's full-screen button, so
        // the user lands on the player controls.
        rootView.setTencentScrollTopListener(new SmoothScrollView.TencentScrollTopListener() {
            @Override
            public void tencentScrollToTop() {
                raceHeaderView.requestFullScreenButtonFocus();
            }
        });

        // The race button in the header asks the presenter to jump to the race. The enter/exit
        // pair brackets the click for the instrumentation agent.
        raceHeaderView.setRaceOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                racePresenter.jumpRace();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A click on the header view as a whole goes to the purchase flow, separate from the race
        // button above.
        raceHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                racePresenter.jumpPurchase();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    @Override
    protected boolean isFull(KeyEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Each forward is null-guarded because these fields are only assigned once buildView has
        // run. User info is refreshed on every resume so the header reflects changes made
        // elsewhere.
        if (playerHelper != null) {
            playerHelper.onActivityResume();
        }
        if (racePresenter != null) {
            racePresenter.onResume();
        }
        if (raceHeaderView != null) {
            raceHeaderView.refreshUserInfo();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Stop is forwarded to the player and then the presenter, and both are null-guarded as in
        // onResume.
        if (playerHelper != null) {
            playerHelper.onActivityStop();
        }
        if (racePresenter != null) {
            racePresenter.onStop();
        }
    }

    @Override
    public void setRaceSubList(List<RaceSubContent> raceSubs) {
        this.episodeView.setRaceSubList(raceSubs);
    }

    @Override
    public void setSuggestData(List<SubContent> data) {
        if (mXgSuggest != null) {
            mXgSuggest.setData(data).notifyDataSetChanged();
        }
    }

    @Override
    public void setBackground(RaceContent raceContent) {
        // A null content leaves the current background unchanged. Otherwise its image, tags, video
        // type and class are passed to the base class.
        if (raceContent != null) {
            updateBackGround(raceContent.bgImg, raceContent.tags, raceContent.videoType, raceContent.videoClass);
        }
    }

    @Override
    public void playRace(RaceContent content, int startPos, int episode) {
        Log.i(TAG, "playRace: " + startPos + ",position:" + episode);
        // playerHelper is not null-checked here, so the presenter must only call this after
        // buildView has assigned it.
        playerHelper.playRace(content, startPos, episode, playerCallback);
    }

    @Override
    public void setLiveInfo(LiveInfo info) {
        // Live playback is only started when the helper exists and reports notEmpty. Both the end
        // of the live stream and a live error make the presenter call getHistory.
        if (playerHelper != null && playerHelper.notEmpty()) {
            playerHelper.playerView.playPayLive(info, new LiveListener() {
                @Override
                public void onTimeChange(String currentDuration, String totalDuration) {
                }

                @Override
                public void onComplete() {
                    racePresenter.getHistory();
                }

                @Override
                public void onLiveError(String error, String message) {
                    racePresenter.getHistory();
                }
            });
        }
    }

    @Override
    public void setTeam1Info(String url, String name) {
        raceHeaderView.setTeam1Info(url, name);
    }

    @Override
    public void setTeam2Info(String url, String name) {
        raceHeaderView.setTeam2Info(url, name);
    }

    @Override
    public void setCurrentSelectEposide(int index) {
        episodeView.setCurrentSelectEposide(index);
    }

    @Override
    public void setScore(String score) {
        raceHeaderView.setScore(score);
    }


    @Override
    public void setPlayTime(String startTime, String endTime) {
        raceHeaderView.setPlayTime(startTime, endTime);
    }

    @Override
    public void setSingleInfo(String url, String name) {
        raceHeaderView.setSingleInfo(url, name);
    }

    @Override
    public void onAdDataResult(DetailAdData data) {
        raceHeaderView.setAdData(data);
    }


    @Override
    public void setPlayerHint(String hint) {
        // The hint is applied only when the player is present; otherwise it is dropped.
        if (playerHelper != null && playerHelper.notEmpty()) {
            Log.e(TAG, "setPlayerHint: " + hint);
            playerHelper.playerView.setHintText(hint);
        }
    }

    @Override
    public void enterFullScreen() {
        // Does nothing if buildView has not yet assigned the helper.
        if (playerHelper != null) {
            playerHelper.enterFullScreen();
        }
    }

    @Override
    public void setTitleAndGameTime(String title, String gameTime) {
        raceHeaderView.setTitleAndGameTime(title, gameTime);
    }

    @Override
    public void showPurchase() {
        raceHeaderView.showPurchase();
    }

    @Override
    public void hiddenPurchase() {
        raceHeaderView.hiddenPurchase();
    }

    @Override
    public void showCorner() {
        raceHeaderView.showCorner();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing hooks bracket each lifecycle call so the agent can time it; super must stay
        // between the begin and end calls.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Only onEpisodeChange acts; it passes the player's current episode index to the presenter.
     * The other callbacks are empty.
     */
    class MyPlayerCallBack implements PlayerCallback {

        @Override
        public void onPlayerClick(IVideoPlayer ijkPlayer) {

        }

        @Override
        public void onEpisodeChange(int index, int total) {
            racePresenter.playEpisodeChange(index);
        }

        @Override
        public void allPlayComplete(boolean hasNext, String contentUUID, IVideoPlayer videoView) {

        }

        @Override
        public void programChange() {

        }
    }

    /**
     * Searches the whole window's view tree by tag. The cast is unchecked, so a view of the wrong
     * type fails with a ClassCastException where the result is assigned.
     */
    private <T> T findViewWithTag(String tag) {
        View decorView = getWindow().getDecorView();
        return (T) decorView.findViewWithTag(tag);
    }


}
