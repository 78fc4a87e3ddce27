/*
 * Drives the detail page for one content item on a remote-controlled screen. The page holds an
 * embedded player header, an episode, season and tidbit selector, and several recommendation
 * poster rows inside a scroll view. buildView wires the views and creates a TencentPresenter
 * through a TencentViewProxy; the presenter loads data and calls back into the TencentView methods
 * here, which mostly forward to headerView or episodeView. Button, row and selector actions go the
 * other way into presenter calls, and clicks and row exposures also feed analytics through
 * LoggerMap, SensorDataUtil and YmLogProxy. onViewReset rebuilds the presenter for a new content
 * ID without recreating the activity, and the lifecycle overrides pass resume, pause, stop and
 * destroy on to the header player and presenter.
 */
package com.renrofen.plugin.details;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSeason;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.cms.bean.UserInfoK;
import com.renrofen.libs.Libs;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.util.SensorDataUtil;
import com.renrofen.plugin.details.bean.DetailAdData;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.conn.log.LogUploadUtils;
import com.renrofen.plugin.details.presenter.TencentPresenter;
import com.renrofen.plugin.details.util.SensorDetailClickUtils;
import com.renrofen.plugin.details.view.TencentView;
import com.renrofen.plugin.details.view.TencentViewProxy;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.TencentHeaderView;
import com.renrofen.plugin.details.views.TencentSelectEpisodeView;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.tencent.ISuggest;
import com.renrofen.plugin.details.views.tencent.holder.DefaultPosterHolder;
import com.renrofen.pub.Router;
import com.renrofen.pub.uplog.YmLogProxy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Serves as both the TencentView the presenter pushes data into and an IResetView, so one activity
 * instance can be reset and reused for another content item.
 */
@NBSInstrumented
public class TencentActivity extends AbstractDetailPageActivity implements TencentView, IResetView {

    private static final String ACTION = "com.renrofen.plugin.details.TencentActivity";
    private static final String TAG = "TencentActivity";
    /**
     * Request code for the player activity started by playVideoWithFullScreen; onActivityResult
     * only acts on results carrying this code.
     */
    private static final int REQUEST_CODE = 0x65;
    public NBSTraceUnit _nbs_trace;
    /**
     * Holds the player, title lines and action buttons; it is only assigned in buildView, so many
     * callbacks below check it for null first.
     */
    public TencentHeaderView headerView;
    private TencentSelectEpisodeView episodeView;
    /**
     * Recommendation rows found by tag in buildView; on low-memory devices removeAllSuggestViews
     * sets all of these except mXgSuggest to null, so every use checks for null.
     */
    private ISuggest<Program, DefaultPosterHolder> mHotSuggest;
    private ISuggest<Program, DefaultPosterHolder> mProductSuggest;
    private ISuggest<Program, DefaultPosterHolder> mSpecialSuggest;
    private ISuggest<SubContent, DefaultPosterHolder> mXgSuggest;
    private ISuggest<SubContent, DefaultPosterHolder> mXgProgramSuggest;
    private ISuggest<SubContent, DefaultPosterHolder> mVipNewProgramSuggest;

    private SmoothScrollView rootView;
    private TencentPresenter presenter;
    /**
     * Set by playTencentVideo, playVideoWithFullScreen and setTencentContent, and cleared by
     * onViewReset; getOriginalInfo and the full-screen click analytics read it.
     */
    private TencentContent currentTencentContent;//当前影片
    /**
     * Handed to the presenter in place of this activity and destroyed together with the presenter
     * in onViewReset and onDestroy.
     */
    private TencentViewProxy proxyView;
    /**
     * These listeners are created once per activity and handed to headerView, so they outlive
     * onViewReset and always reach whichever presenter the field holds at the time of the event.
     */
    private PlayerCallback callback = new CallBack();
    private LifeCallback lifeCallBack = new MyLifeCallBack();
    private FreeDuration freeDuration = new FreeDuration();
    private EpisodeAdView mAdView;
    /**
     * Copied from buildView's argument and replaced by changeLordMatic; used to rebuild the
     * presenter, fill the player intent and name the page in statistics, and saved as the suggest
     * ID in onPause.
     */
    private String contentID;
    /**
     * Snapshot of the current content filled by getOriginalInfo; click handlers send these values
     * as the origin of a jump to another item.
     */
    private String originalFirstProgramType;
    private String originalId;
    private String originalSecondProgramType;
    private String originalTitle;
    private String originalType;

    @Override
    protected boolean isFull(KeyEvent event) {
        return false;
    }

    @Override
    protected boolean interruptDetailPageKeyEvent(KeyEvent event) {
        return false;
    }

    /**
     * Reuses this activity for another content item by clearing per-item state, resetting child
     * views and building a fresh presenter for the current contentType and contentID.
     */
    @Override
    public void onViewReset() {
        super.onViewReset();
        // Scrolls back to the top so the header player is in view for the new content.
        rootView.scrollToTop();
        // Clearing the exposure flags and remembered lists makes the rows of the new content
        // report exposure from scratch.
        currentTencentContent = null;
        currentIndex = 0;
        isUploadHot = false;
        isUploadSuggest = false;
        programList = null;
        subContentList = null;
        // Drops any background on the window decor view and puts the default drawable back on the
        // root view.
        getWindow().getDecorView().setBackgroundResource(0);
        findViewById(R.id.root_view).setBackgroundResource(R.drawable.detail_bg);
        // Only direct children of the scroll view that implement IResetView are reset here; deeper
        // views are reached only through their parents.
        for (int i = 0; i < rootView.getChildCount(); i++) {
            if (rootView.getChildAt(i) instanceof IResetView) {
                ((IResetView) rootView.getChildAt(i)).onViewReset();
            }
        }
        // The old proxy and presenter are torn down before replacements are built; changeLordMatic
        // sets contentID and contentType beforehand, so the new presenter loads the switched item.
        if (proxyView != null) {
            proxyView.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = new TencentPresenter(proxyView = new TencentViewProxy(this));
        presenter.init(this, contentType, contentID, mFocusId, getChildContentUUID(), fromHistory, headerView);
    }

    @Nullable
    @Override
    protected View getLogoView() {
        // Returns null until buildView has assigned headerView.
        return headerView != null ? headerView.getLogoView() : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS start and end calls bracket super.onCreate so its work falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void buildView(@Nullable Bundle savedInstanceState, String contentID) {
        setContentView(R.layout.activity_tencent_details);
        headerView = findViewById(R.id.header_view);
        Log.e(TAG, "buildView: mainpage");
        // The proxy is stored in its field as it is created so onViewReset and onDestroy can
        // destroy it later.
        presenter = new TencentPresenter(proxyView = new TencentViewProxy(this));
        presenter.init(this, contentType, contentID, mFocusId, getChildContentUUID(), fromHistory, headerView);
        episodeView = findViewById(R.id.select_episode_view);
        mAdView = findViewById(R.id.ad_frame);
        // Tagged views are found through the window decor view, which only works after
        // setContentView above.
        rootView = findViewWithTag("scroll");

        isTencent(true);

        this.contentID = contentID;
        // The related-recommendation row is configured on every device; the rows after it only
        // when the device is not low on memory.
        mXgSuggest = findViewWithTag("detail:xg_suggest");
        mXgSuggest.setSuggestBuilder(new DefaultPosterHolder
                .DefaultBuilder<>(new DefaultPosterHolder.Builder()
                .setResLayout(R.layout.default_poster_layout)
                .setUseCorner(true), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<SubContent>() {
            @Override
            public void onItemClick(SubContent data, String title, int position) {
                Log.e(TAG, "onItemClick: subContent =" + data.toString());
                // Tags the following analytics with this row's label, opens the clicked item's
                // detail page and logs the jump before reporting the click.
                presenter.addSensorsCommon("相关推荐");
                Router.detailsJumpActivity(TencentActivity.this.getApplicationContext(), data.getContentType(), data.getContentID());
                LogUploadUtils.uploadLog(16, data.getContentID());
                //神策埋点
                if (presenter.getSuggestType()) {
                    try {
                        // position is zero-based, so the reported rank is position + 1; the third
                        // poster is sent as "3".
                        SensorDataUtil.uploadDetailItemClick(data.getContentID(),
                                data.getTitle(), data.getContentType(), "",
                                "", String.valueOf(LoggerMap.get().get("original_substanceid")),
                                String.valueOf(LoggerMap.get().get("original_substancename")),
                                String.valueOf(LoggerMap.get().get("original_contentType")),
                                String.valueOf(LoggerMap.get().get("original_firstLevelProgramType")),
                                "详情页", "detailpage_related_recommend",
                                "related_recommend", data.getExp_id(), data.getStrategy_id(), data.getRetrieve_id(), data.getLog_id(),
                                String.valueOf(position + 1), String.valueOf(data.getWeight()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // getOriginalInfo must run before setSensorProgramTypeInfo, which copies the
                    // original program types it fills.
                    getOriginalInfo();
                    setSensorProgramTypeInfo(data);
                    uploadButtonClick(position, "相关推荐", originalId, originalTitle, originalType,
                            data.getContentID(), data.getTitle(), data.getContentType());
                }

            }

            @Override
            public void onFocusChange(List<SubContent> list, SubContent data, int position, boolean hasFocus) {
                // Reports row exposure as focus moves; a null list or item is ignored.
                if (list == null || data == null) {
                    return;
                }
                try {
                    // The first focus within the first six posters reports every existing item at
                    // indices 0 to 5 at once and sets the flag, so later focus among them sends
                    // nothing; focus beyond index 5 reports just that poster. With a list of 4,
                    // focusing index 2 reports items 0 to 3; with a longer list, focusing index 8
                    // later reports only item 8.
                    if (position <= 5 && !isUploadSuggest) {
                        for (int i = 0; i <= 5; i++) {
                            if (i < list.size()) {
                                SubContent item = list.get(i);
                                // The flag is set inside the loop, so a list with no items leaves
                                // it false and the next focus tries again.
                                isUploadSuggest = true;
                                uploadSensorItemShow(item, i, list);
                            }
                        }
                    } else if (position > 5) {
                        uploadSensorItemShow(data, position, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
        mHotSuggest = findViewWithTag("detail:hot_play");
        mXgProgramSuggest = findViewWithTag("detail:xg_program_suggest");
        mVipNewProgramSuggest = findViewWithTag("detail:vip_new_program_suggest");
        mSpecialSuggest = findViewWithTag("detail:special_suggest");
        mProductSuggest = findViewWithTag("detail:product_suggest");
        // On low-memory devices the five other rows are removed and destroyed instead, and their
        // data callbacks later find them null.
        if (!SystemUtils.isLowMemDevice()) {
            // Hot ranking row with the hot poster style; click and focus mirror the related row,
            // but the sensor path is chosen per item with isSensorData and the section and scene
            // come from LoggerMap.
            mHotSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                    .setResLayout(R.layout.default_poster_layout)
                    .setUseCorner(true)
                    .setIsHot(true), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<Program>() {
                @Override
                public void onItemClick(Program data, String title, int position) {
                    Log.e(TAG, "onItemClick: program =" + data.toString());
                    presenter.addSensorsCommon("热播排行");
                    Router.detailsJumpActivity(TencentActivity.this.getApplicationContext(), data.getContentType(), data.getContentId());
                    if (isSensorData(data)) {
                        try {
                            SensorDataUtil.uploadDetailItemClick(data.getContentId(),
                                    data.getTitle(), data.getContentType(), "",
                                    "", String.valueOf(LoggerMap.get().get("original_substanceid")),
                                    String.valueOf(LoggerMap.get().get("original_substancename")),
                                    String.valueOf(LoggerMap.get().get("original_contentType")),
                                    String.valueOf(LoggerMap.get().get("original_firstLevelProgramType")),
                                    "详情页", String.valueOf(LoggerMap.get().get("section_id")), String.valueOf(LoggerMap.get().get("scene_id")), data.getExp_id(),
                                    data.getStrategy_id(), data.getRetrieve_id(), data.getLog_id(),
                                    String.valueOf(position + 1), String.valueOf(data.getWeight()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        getOriginalInfo();
                        setSensorProgramTypeInfo(data);
                        uploadButtonClick(position, "热播排行", originalId, originalTitle, originalType,
                                data.getContentId(), data.getTitle(), data.getContentType());
                    }

                }

                @Override
                public void onFocusChange(List<Program> list, Program data, int position, boolean hasFocus) {
                    if (list == null || data == null) {
                        return;
                    }
                    try {
                        // Same first-six batch and single-item logic as the related row, guarded
                        // by isUploadHot instead.
                        if (position <= 5 && !isUploadHot) {
                            for (int i = 0; i <= 5; i++) {
                                if (i < list.size()) {
                                    Program item = list.get(i);
                                    isUploadHot = true;
                                    uploadSensorHotItemShow(item, i, list);
                                }
                            }
                        } else if (position > 5) {
                            uploadSensorHotItemShow(data, position, list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }));
            // The actor-related and member new-release rows only open the detail page and send the
            // generic button click; they report no exposure.
            mXgProgramSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                    .setResLayout(R.layout.default_poster_layout)
                    .setUseCorner(true), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<SubContent>() {
                @Override
                public void onItemClick(SubContent data, String title, int position) {
                    presenter.addSensorsCommon("演员相关推荐");
                    Router.detailsJumpActivity(TencentActivity.this.getApplicationContext(), data.getContentType(), data.getContentID());
                    getOriginalInfo();
                    setSensorProgramTypeInfo(data);
                    uploadButtonClick(position, "演员相关推荐", originalId, originalTitle, originalType,
                            data.getContentID(), data.getTitle(), data.getContentType());
                }
            }));
            mVipNewProgramSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                    .setResLayout(R.layout.default_poster_layout)
                    .setUseCorner(true), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<SubContent>() {
                @Override
                public void onItemClick(SubContent data, String title, int position) {
                    presenter.addSensorsCommon("会员新片推荐");
                    Router.detailsJumpActivity(TencentActivity.this.getApplicationContext(), data.getContentType(), data.getContentID());
                    getOriginalInfo();
                    setSensorProgramTypeInfo(data);
                    uploadButtonClick(position, "会员相关推荐", originalId, originalTitle, originalType,
                            data.getContentID(), data.getTitle(), data.getContentType());
                }
            }));
            // Special and product rows jump through Router.activityJump using the item's link
            // fields rather than opening a detail page, and report the item's substance ID and
            // name as the target.
            mSpecialSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                    .setResLayout(R.layout.default_poster_03_layout)
                    .setUseDefaultTitle(false), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<Program>() {
                @Override
                public void onItemClick(Program data, String title, int position) {
                    presenter.addSensorsCommon("专题推荐");
                    Router.activityJump(TencentActivity.this.getApplicationContext(), data.getL_actionType(), data.getL_contentType(), data.getL_id(),
                            data.getL_actionUri(), data.getL_focusId());
                    getOriginalInfo();
                    setSensorProgramTypeInfo(data);
                    uploadButtonClick(position, "专题推荐", originalId, originalTitle, originalType,
                            data.getSubstanceid(), data.getSubstancename(), data.getContentType());
                }
            }));
            mProductSuggest.setSuggestBuilder(new DefaultPosterHolder.DefaultBuilder<>(new DefaultPosterHolder.Builder()
                    .setResLayout(R.layout.default_poster_02_layout)
                    .setUseDefaultTitle(false), new DefaultPosterHolder.DefaultBuilder.DefaultItemClick<Program>() {
                @Override
                public void onItemClick(Program data, String title, int position) {
                    presenter.addSensorsCommon("商品推荐");
                    Router.activityJump(TencentActivity.this.getApplicationContext(), data.getL_actionType(), data.getL_contentType(), data.getL_id(),
                            data.getL_actionUri(), data.getL_focusId());
                    getOriginalInfo();
                    setSensorProgramTypeInfo(data);
                    uploadButtonClick(position, "商品推荐", originalId, originalTitle, originalType,
                            data.getSubstanceid(), data.getSubstancename(), data.getContentType());
                }
            }));
        } else {
            removeAllSuggestViews();
        }
        // Debug builds show the incoming type, content ID, focus ID and child ID in a toast.
        if (Libs.get().isDebug()) {
            Toast.makeText(this, contentType + "," + contentID + ",mFocusId:" + mFocusId + ",childId:" + getChildContentUUID(), Toast.LENGTH_SHORT)
                    .show();
        }

        headerView.setCollectClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // isFastDoubleClick with 1200 keeps a burst of presses inside that window from
                // calling collect more than once.
                if (!SystemUtils.isFastDoubleClick(1200)) {//双击防抖动
                    presenter.collect();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!SystemUtils.isFastDoubleClick(1200)) {
                    // The VIP, pay and ticket buttons all go to the same presenter vipPay call;
                    // only pay and ticket also record the last focused view.
                    presenter.vipPay();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!SystemUtils.isFastDoubleClick(1200)) {
                    presenter.vipPay();
                    //可点击后必须保存上一个获得焦点的控件
                    headerView.setLastFocusView(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setTicketClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!SystemUtils.isFastDoubleClick(1200)) {
                    presenter.vipPay();
                    headerView.setLastFocusView(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setDetailsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The synopsis click is logged with position -1, empty target fields and the
                // current content as origin, after clickType is set to the synopsis label.
                getOriginalInfo();
                clickType = "简介";
                uploadButtonClick(-1, "", originalId, originalTitle, originalType,
                        "", "", originalType);
                presenter.showDetails();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        episodeView.setEpisodeChangeListener(new TencentEpisodeChange() {
            @Override
            public void onChange(final int index) {
                String text = "";
                if (episodeView != null) {
                    text = episodeView.getCurrenteText();
                }
                // Selecting an episode while the page is scrolled down first scrolls smoothly to
                // the top and runs changeSelect after a 450 delay; the selector text is captured
                // beforehand, so later changes to it do not alter what is sent.
                if (rootView.isTop()) {
                    presenter.changeSelect(index, text);
                } else {
                    rootView.outSmoothScrollToTop();
                    final String finalCurrenteText = text;
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.changeSelect(index, finalCurrenteText);
                        }
                    }, 450);
                }
            }
        });
        // Tidbit selection goes straight to changeTidbits, with no scroll-to-top step.
        episodeView.setTidbitsListener(new TencentEpisodeChange() {
            @Override
            public void onChange(int index) {
                if (presenter != null) {
                    presenter.changeTidbits(index);
                }
            }
        });
        // Lord-matic selection passes the index and the selector's current text, or an empty
        // string when the selector is missing.
        episodeView.setLordMaticListener(new TencentEpisodeChange() {
            @Override
            public void onChange(int index) {
                String programItemTitle = "";
                if (episodeView != null) {
                    programItemTitle = episodeView.getCurrenteText();
                }
                Log.d(TAG, "onChange: title = " + programItemTitle);
                presenter.lordMatic(index, programItemTitle);
            }
        });

        // When the scroll view reports reaching the top, focus moves to the header's full-screen
        // button.
        rootView.setTencentScrollTopListener(new SmoothScrollView.TencentScrollTopListener() {
            @Override
            public void tencentScrollToTop() {
                headerView.requestFullScreenButtonFocus();
            }
        });

        episodeView.setSeasonListener(new TencentEpisodeChange() {
            @Override
            public void onChange(int index) {
                presenter.clickSeason(index);
            }
        });
        // Leaving full screen is passed to the presenter; entering needs no action here.
        headerView.registerScreenListener(new ScreenListener() {
            @Override
            public void enterFullScreen() {

            }

            @Override
            public void exitFullScreen(boolean isPlaying) {
                presenter.exitFullScreen();
            }

        });
        headerView.setOnfullScreenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int id = v.getId();
                // The full-screen button enters full screen, tells the presenter, logs a click for
                // the current content at currentIndex and then asks the presenter to reselect
                // using the selector's text; the play-start button only calls play.
                if (id == R.id.head_full_screen) {
                    enterFullScreen();
                    presenter.detailPlayBtnClicked();
                    if (currentTencentContent != null) {//增加神策点击埋点
                        // LoggerMap topic fields are blanked and the click type set before the
                        // detail-click upload reads them.
                        LoggerMap.get().addSensorsTopic("", "", "", "", "");
                        LoggerMap.get().put("ClickType", "按钮");
                        SensorDetailClickUtils.upLoadDetailTencentContent(currentTencentContent, currentIndex, "全屏", "");
                    }
                    presenter.changeSelectLast(episodeView != null ? episodeView.getCurrenteText() : "");
                } else if (id == R.id.play_start_btn) {
                    presenter.play();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        headerView.setOnPlayerBtnListener(new TencentHeaderView.PlayerBtnListener() {
            @Override
            public void onPlayBtnClick() {
                presenter.play();
            }
        });
        // Both registered listeners save the playback position through the presenter when the
        // player is released or the free period ends.
        headerView.registerLifeCallBack(lifeCallBack);
        headerView.registerFreeDurationListener(freeDuration);
        // Every scroll offset is passed on to headerView.changePlayer.
        rootView.setScrollListener(new SmoothScrollView.ScrollListener() {
            @Override
            public void scroll(int l, int t) {
                headerView.changePlayer(l, t);
            }
        });
        headerView.setPlayerClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                presenter.changeSelectLast(episodeView != null ? episodeView.getCurrenteText() : "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Writes the clicked item's program type levels into LoggerMap, from the first and second
     * level fields of a Program or typeName and subType of a SubContent; any other object writes
     * only the original types. Those come from the fields filled by getOriginalInfo, so call that
     * first.
     */
    private void setSensorProgramTypeInfo(Object object) {
        if (object instanceof Program) {
            LoggerMap.get().put("firstLevelProgramType", ((Program) object).getFirstLevelProgramType());
            LoggerMap.get().put("secondLevelProgramType", ((Program) object).getSecondLevelProgramType());
        } else if (object instanceof SubContent) {
            LoggerMap.get().put("firstLevelProgramType", ((SubContent) object).getTypeName());
            LoggerMap.get().put("secondLevelProgramType", ((SubContent) object).getSubType());
        }
        LoggerMap.get().put("original_firstLevelProgramType", originalFirstProgramType);
        LoggerMap.get().put("original_secondLevelProgramType", originalSecondProgramType);
    }

    /**
     * Copies title, series ID, type and program types from currentTencentContent; with no current
     * content nothing changes, so the fields keep their last values, or null before any content
     * arrived.
     */
    private void getOriginalInfo() {
        if (currentTencentContent != null) {
            originalTitle = currentTencentContent.title;
            originalId = currentTencentContent.seriessubId;
            originalType = currentTencentContent.contentType;
            originalFirstProgramType = currentTencentContent.typeName;
            originalSecondProgramType = currentTencentContent.subType;
        }
    }

    /**
     * The flags make the first-six batch report run once per row visit, and the lists keep the
     * last row items so their per-item upload marks can be cleared.
     */
    private boolean isUploadHot, isUploadSuggest;
    private List<Program> programList;
    private List<SubContent> subContentList;

    /**
     * On each up or down key press, clears both flags and sets every remembered item's upload mark
     * back to 0 so re-entering a row reports its exposure again; the event then continues
     * unchanged to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)) {
            isUploadHot = false;
            isUploadSuggest = false;
            if (subContentList != null && subContentList.size() > 0) {
                for (SubContent subContent : subContentList) {
                    subContent.setUpload(0);
                }
            }
            if (programList != null && programList.size() > 0) {
                for (Program program : programList) {
                    program.setUpload(0);
                }
            }

        }
        return super.dispatchKeyEvent(event);
    }

    //热门推荐
    private void uploadSensorHotItemShow(Program data, int position, List<Program> programList) {
        this.programList = programList;
        if (isSensorData(data)) {
            Log.e(TAG, "uploadSensorHotItemShow: isUpload" + data.isUpload() + " ,position = " + position);
            if (data.isUpload() == 0) {
                data.setUpload(1);
                SensorDataUtil.uploadDetailItemShow(data.getContentId(),
                        data.getTitle(), data.getContentType(), "",
                        "", String.valueOf(LoggerMap.get().get("original_substanceid")),
                        String.valueOf(LoggerMap.get().get("original_substancename")),
                        String.valueOf(LoggerMap.get().get("original_contentType")),
                        String.valueOf(LoggerMap.get().get("original_firstLevelProgramType")),
                        "详情页", String.valueOf(LoggerMap.get().get("section")), String.valueOf(LoggerMap.get().get("scene")), data.getExp_id(),
                        data.getStrategy_id(), data.getRetrieve_id(), data.getLog_id(),
                        String.valueOf(position + 1), data.getWeight());
            }
        }
    }

    //相关推荐
    private void uploadSensorItemShow(SubContent data, int position, List<SubContent> subContentList) {
        this.subContentList = subContentList;
        //神策埋点
        if (presenter.getSuggestType()) {
            Log.e(TAG, "uploadSensorItemShow: isUpload" + data.isUpload() + " ,position = " + position);
            //神策埋点
            if (data.isUpload() == 0) {
                data.setUpload(1);
                SensorDataUtil.uploadDetailItemShow(data.getContentID(),
                        data.getTitle(), data.getContentType(), "",
                        "", String.valueOf(LoggerMap.get().get("original_substanceid")),
                        String.valueOf(LoggerMap.get().get("original_substancename")),
                        String.valueOf(LoggerMap.get().get("original_contentType")),
                        String.valueOf(LoggerMap.get().get("original_firstLevelProgramType")),
                        "详情页", "detailpage_related_recommend",
                        "related_recommend", data.getExp_id(), data.getStrategy_id(), data.getRetrieve_id(), data.getLog_id(),
                        String.valueOf(position + 1), data.getWeight());
            }
        }
    }

    /**
     * True when the item is non-null and has a log ID or an experiment ID; an empty log ID with a
     * non-empty experiment ID still counts.
     */
    private boolean isSensorData(Program data) {
        if (data == null || (TextUtils.isEmpty(data.getLog_id()) && TextUtils.isEmpty(data.getExp_id()))) {//没有神策参数
            return false;
        }
        return true;
    }

    /**
     * Removes each of the five optional rows from the scroll view, destroys it and nulls its field
     * so later data callbacks skip it; mXgSuggest is kept.
     */
    private void removeAllSuggestViews() {
        if (mHotSuggest != null) {
            rootView.removeView((View) mHotSuggest);
            mHotSuggest.destroy();
            mHotSuggest = null;
        }
        if (mXgProgramSuggest != null) {
            rootView.removeView((View) mXgProgramSuggest);
            mXgProgramSuggest.destroy();
            mXgProgramSuggest = null;
        }
        if (mVipNewProgramSuggest != null) {
            rootView.removeView((View) mVipNewProgramSuggest);
            mVipNewProgramSuggest.destroy();
            mVipNewProgramSuggest = null;
        }
        if (mSpecialSuggest != null) {
            rootView.removeView((View) mSpecialSuggest);
            mSpecialSuggest.destroy();
            mSpecialSuggest = null;
        }
        if (mProductSuggest != null) {
            rootView.removeView((View) mProductSuggest);
            mProductSuggest.destroy();
            mProductSuggest = null;
        }
    }

    /**
     * Unchecked cast: the assignment target decides T, so a tagged view of another type fails with
     * ClassCastException at the caller, and a missing tag yields null.
     */
    private <T> T findViewWithTag(String tag) {
        return (T) getWindow().getDecorView().findViewWithTag(tag);
    }

    @Override
    public void playTencentVideo(String id) {
        if (headerView != null) {
            headerView.playTencentVideo(id);
        }
    }

    @Override
    public void onTencentDataResult(String type, @Nullable List<TencentSubContent> data) {
        if (mAdView != null) {
            mAdView.requestAD();
        }
    }

    @Override
    public void onCmsDataResult(String type, @Nullable List<SubContent> data) {
        // Routes CMS results by type name to the matching row; unknown types and removed rows are
        // ignored.
        if ("suggest".equals(type)) {
            if (mXgSuggest != null) {
                mXgSuggest.setData(data).notifyDataSetChanged();
            }
        } else if ("xg_program_suggest".equals(type)) {
            if (mXgProgramSuggest != null) {
                mXgProgramSuggest.setData(data).notifyDataSetChanged();
            }
        } else if ("vip_new_program_suggest".equals(type)) {
            if (mVipNewProgramSuggest != null) {
                mVipNewProgramSuggest.setData(data).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPageDataResult(DetailAdData pageBean) {
        headerView.setPage(pageBean);
    }

    @Override
    public void onCmsPageDataResult(String pageName, String subTitle, @Nullable List<Program> data) {
        // Page results are routed by page name; the product row also takes the subtitle as its
        // title.
        if ("special_suggest".equals(pageName)) {
            if (mSpecialSuggest != null) {
                mSpecialSuggest.setData(data).notifyDataSetChanged();
            }
        } else if ("product_suggest".equals(pageName)) {
            if (mProductSuggest != null) {
                mProductSuggest.setTitle(subTitle);
                mProductSuggest.setData(data).notifyDataSetChanged();
            }
        } else if ("hot_list".equals(pageName)) {
            if (mHotSuggest != null) {
                mHotSuggest.setData(data).notifyDataSetChanged();
            }
        }
    }


    @Override
    public void setTitle(String title) {
        headerView.setTitle(title);
    }

    @Override
    public void setUpdate(String text) {
        headerView.setUpdate(text);
    }

    @Override
    public void setUpdateVisible(int visible) {
        headerView.setUpdateVisible(visible);
    }

    @Override
    public void setLine1(String text) {
        headerView.setLine1(text);
    }

    @Override
    public void setLine2(String text) {
        headerView.setLine2(text);
    }

    @Override
    public void setLine3(String text) {
        headerView.setLine3(text);
    }

    @Override
    public void setLine2AndLine3(String line2, String line3) {
        headerView.setLine2AndLine3(line2, line3);
    }

    @Override
    public void setVipVisible(int visible) {
        if (headerView != null) {
            headerView.setVipVisible(visible);
        }
    }


    @Override
    public void setVipImg(int vipType, String buyType) {
        // Updates both the header and the selector with the VIP type; unlike most setters here it
        // checks neither view for null.
        headerView.setVipImg(vipType, buyType);
        episodeView.setVipImg(vipType);
    }

    @Override
    public void setPayGone(boolean collectGone, String img, String name) {
        if (headerView != null) {
            headerView.setPayGone(collectGone, img, name);
        }
    }

    @Override
    public void requestDefaultFocus() {
        if (headerView != null) {
            headerView.requestDefaultFocus();
        }
    }

    @Override
    public void set4kVisible(int visible) {
        if (headerView != null) {
            headerView.set4kVisible(visible);
        }
    }

    @Override
    public void setVipSource(String source) {
        if (episodeView != null) {
            episodeView.setVipSource(source);
        }
    }

    @Override
    public void setSelectEpisodeData(@Nullable List<TencentSubContent> data, int style) {
        if (episodeView != null) {
            episodeView.setSelectEpisodeData(getSupportFragmentManager(), data, style);
        }
    }

    @Override
    public void setLordMaticData(@Nullable List<TencentContent> data) {
        if (episodeView != null) {
            episodeView.setLordMaticData(data);
        }
    }

    @Override
    public void setSeasonData(@Nullable List<TencentSeason> data) {
        if (episodeView != null) {
            episodeView.setSeasonData(data);
        }
    }

    @Override
    public void showToast(String msg) {
        // Toasts only while the activity is not finishing and its tracked lifecycle stage is
        // before stop, so messages from late callbacks are dropped.
        if (!isFinishing() && lifeCircle < LIFE_CIRCLE_ONSTOP) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setCollectSelect(boolean isCollect) {
        headerView.setCollectSelect(isCollect);
    }

    @Override
    public int getLine2EllipsisCount() {
        return headerView.getLine2EllipsisCount();
    }

    @Override
    public int getLine3EllipsisCount() {
        return headerView.getLine3EllipsisCount();
    }

    @Override
    public void showDetails(@Nullable TencentContent data) {
        // Closing the details popup resumes playback through start.
        headerView.showDetails(data, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                start();
            }
        });
    }

    @Override
    public void setMoreVisible(int visible, boolean isExpand) {
        headerView.setMoreVisible(visible, isExpand);
    }


    /**
     * Position of the current content, set by playTencentVideo and reset to 0 by onViewReset; sent
     * with the full-screen click.
     */
    private int currentIndex;

    /**
     * Player events handed to headerView with each playTencentVideo and playTencentTidbits call;
     * each is forwarded to the current presenter.
     */
    class CallBack implements PlayerCallback {

        @Override
        public void onEpisodeChange(int index, int state) {
            Log.e(TAG, "onEpisodeChange: " + index);
            presenter.playEpisodeChange(index);
        }

        @Override
        public void onLordMaticChange(int index) {
            String programItemTitle = "";
            if (episodeView != null) {
                programItemTitle = episodeView.getCurrenteText();
            }
            Log.d(TAG, "onLordMaticChange: title = " + programItemTitle);
            presenter.lordMatic(index, programItemTitle);
        }

        @Override
        public void allPlayComplete(boolean b, String s, IVideoPlayer iVideoPlayer) {
            presenter.allPlayComplete();
        }

        @Override
        public boolean onEpisodeChangeToEnd() {
            // The presenter's nextLordMatic result is handed back to the player when it reaches
            // the end of the episodes.
            return presenter.nextLordMatic();
        }

        @Override
        public void onPlayerClick(IVideoPlayer iVideoPlayer) {

        }

        @Override
        public void programChange() {

        }
    }


    /**
     * Saves the playback position through the presenter when the player is released; life errors
     * are ignored.
     */
    class MyLifeCallBack implements LifeCallback {
        @Override
        public void onPlayerRelease() {
            if (presenter != null) {
                presenter.saveCurrentPosition();
            }
        }

        @Override
        public void onLifeError(String errCode, String errMsg) {

        }
    }

    @Override
    public void playTencentVideo(final TencentContent tencentContent, int position, int episode) {
        Log.e(TAG, "playTencentVideo: " + position + ",pos:" + episode);
        this.currentTencentContent = tencentContent;
        String title = "";
        if (this.currentTencentContent != null) {
            title = this.currentTencentContent.title != null ? this.currentTencentContent.title : "";
        }
        currentIndex = position;
        LoggerMap.get().setTypeAndId(contentID, contentType, title);
        if (headerView != null) {
            headerView.playTencentVideo(tencentContent, position, episode, callback);
        }
    }


    @Override
    public void playVideoWithFullScreen(TencentContent tencentContent, int type, int position, int episode) {
        String contentType = "TX-PS";
        String childId = "";
        this.currentTencentContent = tencentContent;
        if (type == PLAY_TYPE_PS_SHORT) {
            contentType = "TX-TIDBIT";
            if (tencentContent.tidbits != null && position >= 0 && position < tencentContent.tidbits.size()) {
                childId = tencentContent.tidbits.get(position).programId;
            }
        } else {
            if (tencentContent.subData != null && position >= 0 && position < tencentContent.subData.size()) {
                childId = tencentContent.subData.get(position).programId;
            }
        }
        if (TextUtils.isEmpty(childId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("content_type", contentType);
        bundle.putString("content_uuid", contentID);
        bundle.putString("action_type", "OPEN_VIDEO");
        bundle.putString("content_child_uuid", childId);
        bundle.putString("default_uuid", childId);
        bundle.putInt("position", episode);
        Intent intent = new Intent();
        // The player is named by class inside this application's package, and a failed start is
        // printed instead of thrown.
        intent.setComponent(new ComponentName(MainPageApplication.getContext().getPackageName(), "com.renrofen.plugin.player.NewTvPlayerV2Activity"));
        intent.putExtras(bundle);
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult,requestCode: " + requestCode + ",resultCode:" + resultCode + "," + data);
        // When the player returns OK, an index extra other than -1 switches the embedded play to
        // that episode, and focus then goes back to the full-screen button.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            int index = data.getIntExtra("index", -1);
            Log.e(TAG, "onReceive,index:" + index);
            if (index != -1 && presenter != null) {
                presenter.playEpisodeChange(index);
            }
            if (headerView != null) {
                headerView.requestFullScreenButtonFocus();
            }
        }
    }

    @Override
    public void enterFullScreen() {
        // The click is logged for the current content before the header enters full screen.
        SensorDetailClickUtils.upLoadDetailClick(currentTencentContent,"");
        if (headerView != null) {
            headerView.enterFullScreen();
        }
    }

    @Override
    public void exitFullScreen() {
        if (headerView != null && headerView.playerView != null) {
            headerView.playerView.exitFullScreen();
        }
    }

    @Override
    public void loadPoster(@Nullable String pic, @Nullable String posterUrl) {
        if (headerView != null) {
            headerView.loadPoster(pic, posterUrl);
        }
    }

    @Override
    public void setUserInfo(UserInfoK userInfo) {
        Log.e(TAG, "setUserInfo: ");
        if (headerView != null) {
            headerView.setUserInfo(userInfo);
        }
    }

    @Override
    public void setVip(boolean isVip) {
        if (headerView != null) {
            headerView.setVip(isVip);
        }
    }

    @Override
    public void changeLordMatic(TencentContent content) {
        // Takes the new content's series ID and type first so onViewReset rebuilds the presenter
        // for that item.
        contentID = content.seriessubId;
        contentType = content.contentType;
        onViewReset();
    }

    @Override
    public void setTencentContent(TencentContent data) {
        // Stores the content and refreshes the original fields used by later click analytics.
        this.currentTencentContent = data;
        getOriginalInfo();
    }


    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public void playerViewRequestFocus() {
        if (headerView != null) {
            headerView.playerViewRequestFocus();
        }
    }


    @Override
    public void setTidbitsAutoAlign(boolean align) {

    }

    @Override
    public void setCurrentSelectEposide(int position) {
        if (episodeView != null) {
            // The selector is told whether the page is in full screen along with the position.
            episodeView.setCurrentSelectEposide(position, isFullScreen());
        }
    }

    @Override
    public void setCurrentSelectTidbits(int index) {
        episodeView.setTidbitsSelect(index);

    }

    @Override
    public void playTencentTidbits(TencentContent tencentContent, int position) {
        // tencentContent must be non-null because its toString is called for the log before the
        // header plays it.
        Log.d(TAG, "playTencentTidbits: + tencentContent ===" + tencentContent.toString());
        headerView.playTencentTidbits(tencentContent, position, callback);
    }

    @Override
    public void setTidbitsData(List<TencentSubContent> data) {
        // data must be non-null because its toString is called for the log.
        Log.d(TAG, "setTidbitsData: + data ====" + data.toString());
        episodeView.setTidbitsData(data);
    }

    @Override
    public void changeTidbitsMarginTop() {
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The header and presenter are resumed only when the header is not already playing; rights
        // and user info are refreshed and page statistics started on every resume.
        if (headerView != null) {
            if (!headerView.playing()) {
                headerView.onActivityResume();
                presenter.onActivityResume();
            }
        }
        if (presenter != null) {
            presenter.onSetProgramRight();
            presenter.getUserInfo();
        }
        uploadYSW();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        // Order: page properties, then saving contentID as the suggest ID that the next page's
        // uploadYSW compares against, then ending page statistics; the header pause runs only for
        // the build flavor named here.
        super.onPause();
        setProperty();
        SharePreferenceUtils.saveSuggestId(this, contentID);
        pauseYSW();
        if (TextUtils.equals(Libs.get().getFlavor(), "sony")) {
            if (headerView != null) {
                headerView.onActivityPause();
            }
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // The header is told the activity stopped after the superclass stop.
        if (headerView != null) {
            headerView.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        // After the superclass, destroys the proxy, presenter and header player, in the same
        // proxy-then-presenter order as onViewReset.
        super.onDestroy();
        if (proxyView != null) {
            proxyView.onDestroy();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        if (headerView != null) {
            headerView.onActivityDestroy();
        }
    }


    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public int getCurrentPosition() {
        return headerView.getCurrentPosition();
    }

    @Override
    public void updateBackGround(String bgUrl, String tags, String videoType, String videoClass) {
        super.updateBackGround(bgUrl, tags, videoType, videoClass);
    }

    @Override
    public void setSelect1Title(String title) {
        episodeView.setSelect1Title(title);
    }

    @Override
    public void setSelect3Title(String title) {
        episodeView.setSelect3Title(title);
    }

    @Override
    public void setSelect4Title(String title) {
        episodeView.setSelect4Title(title);
    }

    @Override
    public void setTencentSelectEpisodeViewVisible(int visible) {
        episodeView.setVisibility(visible);
    }

    @Override
    public void setTitleSelectState() {
        if (episodeView != null) {
            episodeView.setTitleSelectState();
        }
    }

    @Override
    public void start() {
        if (headerView != null) {
            headerView.start();
        }
    }

    @Override
    public void pause() {
        if (headerView != null) {
            headerView.pause();
        }
    }

    @Override
    public void setLordMaticSelect(int index) {
        if (episodeView != null) {
            episodeView.setLordMaticSelect(index);
        }
    }

    @Override
    public void setSeasonSelect(int index) {
        if (episodeView != null) {
            episodeView.setSeasonSelect(index);
        }
    }

    @Override
    public void seekTo(boolean tag, String pos) {
        // With tag true, pos is an offset added to the current position; otherwise it is absolute.
        // A current position of 30000 with pos "5000" seeks to 35000 when tag is true and to 5000
        // when false; a non-numeric or null pos makes Integer.valueOf throw NumberFormatException.
        if (tag) {
            headerView.playerView.seekTo(headerView.playerView.getCurrentPosition() + Integer.valueOf(pos));
        } else {
            headerView.playerView.seekTo(Integer.valueOf(pos));
        }
    }

    /**
     * When the free viewing period ends, the position is saved through the presenter.
     */
    class FreeDuration implements FreeDurationListener {
        @Override
        public void end() {
            if (presenter != null) {
                presenter.saveCurrentPosition();
            }
        }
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

    //开始统计当前Activity
    public void uploadYSW() {
        // Begins page statistics: the page name comes from contentID and the SPM from stored
        // navigation and block info plus the previous page's suggest ID. That part is "0" when
        // none is stored or it equals this contentID, otherwise the stored ID, so stored "A" on
        // page "B" sends "A"; exceptions are printed and swallowed.
        try {
            String strNavIds = SharePreferenceUtils.getNavIds(this);
            String strBlockInfo = SharePreferenceUtils.getBlockInfo(this);
            String strSugId = SharePreferenceUtils.getSuggestId(this);

            String strPageName = StringUtils.getUmengPageName("page_detail", contentID, "");
            String strSPM = StringUtils.getUmengSPM2(strNavIds, strBlockInfo, TextUtils.isEmpty(strSugId) ? "0" : TextUtils.equals(strSugId, contentID) ? "0" : strSugId);
            Log.e(TAG, "------onResume: ---strPageName=" + strPageName + ";----strSPM=" + strSPM);
            YmLogProxy.getInstance().pageBegin(MainPageApplication.getContext(), strPageName, strSPM, null);
            YmLogProxy.getInstance().onResume(this, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //结束统计当前Activity
    public void pauseYSW() {
        // Ends what uploadYSW began; onPause calls it each time onResume started one.
        YmLogProxy.getInstance().pageEnd(this, null);
        YmLogProxy.getInstance().onPause(this, null);
    }

    //额外的参数
    public void setProperty() {
        // Sends the vod type and program ID as properties of the page named by the series ID from
        // ADConfig; nothing is sent when the program ID is empty.
        String pagerName = StringUtils.getUmengPageName("page_detail", ADConfig.getInstance().getSeriesID(), "");
        Map<String, Object> paramsDetail = new HashMap<>();
        paramsDetail.put("type", "vod");
        paramsDetail.put("programID", ADConfig.getInstance().getProgramId());
        if (TextUtils.isEmpty(ADConfig.getInstance().getProgramId())) {
            return;
        }
        YmLogProxy.getInstance().setPageProperty(this, pagerName, paramsDetail);
    }

}
