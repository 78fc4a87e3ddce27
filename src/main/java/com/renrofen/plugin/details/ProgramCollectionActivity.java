/*
 * Hosts the detail page for a program collection, with a header player, episode list, suggestion
 * row and ad slot. buildView configures the header player, whose info callback stores the loaded
 * Content in mContent and then fills the episode list, suggestions, ad and corner marks from it.
 * Episode picks flow from the episode list into the header player, and episode changes from the
 * player flow back to the list and to page logging. Lifecycle methods forward pause, stop and
 * resume to the header player and bracket each visit with page-begin and page-end logging.
 */
package com.renrofen.plugin.details;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.IVideoPlayer;
import com.renrofen.cms.BootGuide;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ExterPayBean;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.libs.Constant;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.SharePreferenceUtils;
import com.renrofen.libs.util.StringUtils;
import com.renrofen.libs.util.ToastUtil;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.logger.util.SensorDataUtil;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.conn.log.LogUploadUtils;
import com.renrofen.plugin.details.player.VideoExitFullScreenCallBack;
import com.renrofen.plugin.details.views.EpisodeAdView;
import com.renrofen.plugin.details.views.EpisodePageView;
import com.renrofen.plugin.details.views.HeadPlayerView;
import com.renrofen.plugin.details.views.SmoothScrollView;
import com.renrofen.plugin.details.views.SuggestView;
import com.renrofen.plugin.usercenter.LoginInterceptor;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.uplog.YmLogProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

/**
 * Mixes NBS lifecycle and key hooks into the usual Activity callbacks; most overrides call the
 * hook around the super call so the measured span covers it.
 */
@NBSInstrumented
public class ProgramCollectionActivity extends AbstractDetailPageActivity {

    /**
     * Used as the log tag for this page's debug output.
     */
    private static final String ACTION = "com.renrofen.plugin.details.ProgramCollectionActivity";
    public NBSTraceUnit _nbs_trace;
    /**
     * Set in buildView and cleared in onDestroy, which is why the lifecycle methods check it for
     * null first.
     */
    private HeadPlayerView headPlayerView;
    private EpisodeAdView mAdView;
    private EpisodePageView playListView;

    private SmoothScrollView scrollView;
    /**
     * Null until the header player's info callback delivers content; click handlers and the
     * episode callback skip their work while it is still null.
     */
    private Content mContent;
    /**
     * Holds the last comma-separated entry of the content's VIP product IDs, or the whole value
     * when it has no comma; it fills the VIP corner-mark URL.
     */
    private String vipProductId;

    @Override
    @Nullable
    protected View getLogoView() {
      // Before buildView runs or after onDestroy there is no header, so the base class gets null
      // instead of a logo view.
      if(headPlayerView!=null){
        return headPlayerView.getLogoView();
      }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the view references lets the callbacks that still hold this activity stop
        // reaching the views; mAdView is left set.
        headPlayerView=null;
        scrollView=null;
        playListView=null;
    }

    @Override
    public void prepareMediaPlayer() {
        if (headPlayerView != null) {
            headPlayerView.prepareMediaPlayer();
        }
    }

    /**
     * The header player pauses first, then the current contentUUID is saved as the suggest ID that
     * the next detail page will read, and page logging ends.
     */
    @Override protected void onPause() {
        super.onPause();

        if (headPlayerView != null) {
            headPlayerView.onActivityPause();
        }

        SharePreferenceUtils.saveSuggestId(this, contentUUID);
        pauseYSW();
    }

    @Override
    protected void onStop() {
        // The NBS stop hook runs before super.onStop and the header is told to stop after it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

        if (headPlayerView != null) {
            headPlayerView.onActivityStop();
        }
    }


    @Override
    protected void onResume() {
        // The NBS resume hooks bracket super.onResume, the header resume and the page-begin
        // logging, so the resume timing covers all three.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        if (headPlayerView != null) {
            headPlayerView.onActivityResume();
        }
        uploadYSW();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Returns true to swallow a key while the scroll view is still scrolling and the header player
     * has focus.
     */
    @Override
    protected boolean interruptDetailPageKeyEvent(KeyEvent event) {
        if (scrollView != null
                && scrollView.isComputeScroll()
                && headPlayerView != null
                && headPlayerView.hasFocus()){
            // Only enter, center and down, left and right on the D-pad are swallowed during that
            // scroll; up, back and all other keys go on to normal handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Set true when an episode is picked from the list and cleared when the player reports leaving
     * full screen; isFull uses it to swallow D-pad down in that window.
     */
    private boolean isFullScreenIng;

    /**
     * While the flag is set, each D-pad down is consumed; the flag is cleared only once
     * isFullScreen() reports true, so downs pressed before the player reaches full screen are also
     * swallowed.
     */
    @Override protected boolean isFull(KeyEvent event) {
        if(isFullScreenIng&&event.getKeyCode()==KeyEvent.KEYCODE_DPAD_DOWN){
            if(isFullScreen()){
                isFullScreenIng=false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void buildView(@Nullable Bundle bundle, String contentUUID) {
        setContentView(R.layout.activity_program_collec_page);
        // The nav IDs, block info and suggest ID are read once here and reused on every later
        // resume; the suggest ID is read before this page's own onPause overwrites it.
        spNavIds = SharePreferenceUtils.getNavIds(ProgramCollectionActivity.this);
        spBlockInfo= SharePreferenceUtils.getBlockInfo(ProgramCollectionActivity.this);
        strSPMD= SharePreferenceUtils.getSuggestId(this);
        headPlayerView = findViewById(R.id.header_video);
        mAdView = findViewById(R.id.column_detail_ad_fl);
        scrollView = findViewById(R.id.root_view);

        SuggestView suggestView = findViewById(R.id.suggest);
        playListView = findViewById(R.id.episode_horizontal_list_view);
        // Builds the header from its layout, with three custom frames passed to checkFromDB, and
        // with the player container, the content and child IDs, focus ids, clickable buttons and
        // every callback the page needs.
        headPlayerView
                .build(
                        HeadPlayerView.Builder
                                .build(R.layout.video_program_collect_layout)
                                .checkFromDB(new HeadPlayerView.CustomFrame(R.id.collect,
                                        2), new HeadPlayerView.CustomFrame(R.id.vip_pay,
                                        3), new HeadPlayerView.CustomFrame
                                        (R.id.vip_pay_tip, 4))
                                .setPlayerId(R.id.video_container)
                                .setContentUUID(contentUUID, getChildContentUUID())
                                .setFocusId(mFocusId)
                                .autoGetSubContents()
                                .setDefaultFocusID(R.id.full_screen)
                                .setClickableIds(R.id.full_screen,R.id.add,R.id.vip_pay)
                                .setClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The NBS click hooks bracket all the branches, so the
                                        // exit hook runs whatever button was pressed.
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        int id = v.getId();
                                        if (id == R.id.full_screen) {
                                            // The full-screen button records a sensor topic with
                                            // empty fields and the click type; the button-click
                                            // upload needs loaded content, but entering full
                                            // screen happens either way.
                                            LoggerMap.get().addSensorsTopic("", "", "", "", "");
                                            LoggerMap.get().put("ClickType","按钮");
                                            if (mContent != null) {
                                            SensorDataUtil.uploadButtonClick(mContent.getContentID(),
                                                    mContent.getTitle(),
                                                    mContent.getContentType(),
                                                    "",
                                                    "全屏",
                                                    "");
                                            }
                                            headPlayerView.enterFullScreen(ProgramCollectionActivity.this);
                                        } else if (id == R.id.vip_pay) {
                                            // The VIP button does nothing until content with a
                                            // non-empty VIP flag has arrived; it then tags the
                                            // payment source, logs the click, passes the content
                                            // to the login interceptor's jump and uploads a user
                                            // log.
                                            if (mContent != null && !TextUtils.isEmpty(mContent.getVipFlag())) {
                                                int i = Integer.parseInt(mContent.getVipFlag());
                                                mContent.setSource(ExterPayBean.Source.NEWTV);
                                                favorite(mContent);
                                                LoginInterceptor.Companion.jump(mContent,
                                                        false);
                                                uploadSensorUserLog(mContent.getContentID(),
                                                        mContent.getTitle());
                                            }
                                        }
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                })
                                .setVideoExitFullScreenCallBack(new VideoExitFullScreenCallBack() {
                                    // Leaving full screen ends the window in which isFull swallows
                                    // D-pad down.
                                    @Override public void videoExitFullScreen(boolean isfull) {
                                        isFullScreenIng=false;
                                    }
                                })

                                .setPlayerCallback(new PlayerCallback() {
                                    @Override
                                    public void onEpisodeChange(int index, int count) {
                                        // Keeps the episode list and the header's own index in
                                        // step with the episode the player moved to.
                                        playListView.setCurrentPlayIndex(index);
                                        headPlayerView.setCurrentPlayIndex("", index);
                                        try {
                                            if (mContent != null) {
                                                // The index is checked against the content's data
                                                // list before it is looked up; for example, with 5
                                                // entries, index 5 is skipped and no property is
                                                // set.
                                                if (mContent.getData() != null
                                                        && mContent.getData().size() > index) {
                                                    String programId = mContent.getData()
                                                            .get(index)
                                                            .getContentID();
                                                    Log.e(ACTION,
                                                            "-----onEpisodeChange: " + "--------programId=" + programId);
                                                    setProperty(programId);
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception from the property logging is printed
                                            // and swallowed, so it cannot break the episode
                                            // change.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onPlayerClick(IVideoPlayer playControl) {
                                        // Clicking the player surface enters full screen on the
                                        // player that was clicked, which may not be the header's
                                        // default one.
                                        if (playControl != null) {
                                            playControl.enterFullScreen(ProgramCollectionActivity.this);
                                        }
                                    }

                                    @Override public void programChange() {
                                        // When the program changes, the header restarts playback
                                        // with its play() overload that takes no position.
                                        headPlayerView.play();
                                    }

                                    @Override
                                    public void allPlayComplete(boolean mIsFullScreen, String
                                            seriesName, IVideoPlayer videoPlayer) {
                                    }
                                })
                                .setOnInfoResult(new HeadPlayerView.InfoResult() {
                                    @Override
                                    public void onResult(Content content) {
                                        // Missing content ends the page; when it was opened from
                                        // outside the app, a toast is shown and the main activity
                                        // is started with empty action and params before
                                        // finishing.
                                        if (content == null) {
                                            if (fromOuter) {
                                                ToastUtil.showToast(getApplicationContext(),
                                                        "节目走丢了，即将进入应用首页");
                                                Intent intent = new Intent(getApplicationContext(),
                                                        tv.newtv.cboxtv.MainActivity.class);
                                                intent.putExtra("action", "");
                                                intent.putExtra("params", "");
                                                startActivity(intent);
                                            }
                                            finish();
                                            return;
                                        }

                                        // From here on, the click handlers and episode callbacks
                                        // see loaded content.
                                        mContent = content;

                                        updateBackGround(mContent.getBackgroundImg(),mContent.getTags(),
                                               mContent.getVideoType(),mContent.getVideoClass());

                                        // Upload types 13 and 15 carry the content ID, and type 13
                                        // also carries the content type; both are sent only when
                                        // the ID is non-empty.
                                        if (mContent != null && !TextUtils.isEmpty(mContent.getContentID())) {
                                            LogUploadUtils.uploadLog(13, "3," + mContent.getContentID() + "," + mContent.getContentType());
                                            LogUploadUtils.uploadLog(15, "0," + mContent.getContentID());
                                        }

                                        // Each corner-mark URL is added in order: the VIP mark,
                                        // then 4K, then the exclusive mark, so the list holds at
                                        // most three entries.
                                        List<String> imageUrlList = new ArrayList<>();

                                        if (mContent != null) {
                                            if (!TextUtils.isEmpty(mContent.getVipFlag())) {
                                                // The VIP flag must be numeric text, since parseInt
                                                // throws otherwise; the product ID is worked out
                                                // first and kept even when the flag is not 1, 3 or
                                                // 4. For "p1,p2", vipProductId becomes "p2".
                                                int vipFlag = Integer.parseInt(mContent.getVipFlag());
                                                String vipProductIds = mContent.getVipProductId();
                                                if (!TextUtils.isEmpty(vipProductIds)
                                                        && vipProductIds.contains(",")) {
                                                    String[] vipProductId = vipProductIds.split(",");
                                                    ProgramCollectionActivity.this.vipProductId =
                                                            vipProductId[vipProductId.length - 1];
                                                } else {
                                                    ProgramCollectionActivity.this.vipProductId = vipProductIds;
                                                }
                                                if (vipFlag == 1 || vipFlag == 3 || vipFlag == 4) {

                                                    if (!TextUtils.isEmpty(ProgramCollectionActivity.this.vipProductId)) {
                                                        imageUrlList.add(String.format(BootGuide.getBaseUrl("MARK_VIPPRODUCTID"), ProgramCollectionActivity.this.vipProductId));
                                                        // The same formatted VIP mark URL is also stored in
                                                        // the static Constant.COLLECTION_FILE_PATH, which is
                                                        // shared beyond this page.
                                                        Constant.COLLECTION_FILE_PATH=String.format(BootGuide.getBaseUrl("MARK_VIPPRODUCTID"), ProgramCollectionActivity.this.vipProductId);
                                                    }
                                                }
                                            }
                                            if (!TextUtils.isEmpty(mContent.is4k())) {
                                                // Only an is4k value of exactly 1 adds the 4K mark;
                                                // like the VIP flag, it must parse as an integer.
                                                if (Integer.parseInt(mContent.is4k()) == 1) {
                                                    imageUrlList.add(BootGuide.getBaseUrl("MARK_IS4K"));
                                                }
                                            }
                                            if (!TextUtils.isEmpty(mContent.getNew_realExclusive())) {
                                                imageUrlList.add(String.format(BootGuide.getBaseUrl("MARK_NEW_REALEXCLUSIVE"), mContent.getNew_realExclusive()));
                                            }
                                        }

                                        // Falls through on purpose: each count also loads the lower marks
                                        switch (imageUrlList.size()) {
                                            // With two marks, for example, case 2 loads entry 1
                                            // into mark2, then falls into case 1 and loads entry 0
                                            // into mark1; mark3 is left alone, and an empty list
                                            // loads nothing.
                                            case 3:
                                                ImageLoader.loadImage(new IImageLoader.Builder<>((ImageView) findViewById(R.id.id_detail_mark3), ProgramCollectionActivity.this, imageUrlList.get(2))
                                                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                                                        .setHasCorner(false));
                                            case 2:
                                                ImageLoader.loadImage(new IImageLoader.Builder<>((ImageView) findViewById(R.id.id_detail_mark2), ProgramCollectionActivity.this, imageUrlList.get(1))
                                                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                                                        .setHasCorner(false));
                                            case 1:
                                                ImageLoader.loadImage(new IImageLoader.Builder<>((ImageView) findViewById(R.id.id_detail_mark1), ProgramCollectionActivity.this, imageUrlList.get(0))
                                                        .setScaleType(ImageView.ScaleType.FIT_CENTER)
                                                        .setHasCorner(false));
                                            default:
                                                break;
                                        }

                                        // The episode list, suggestions and ad request are set up
                                        // only after content exists, so all three are driven by
                                        // the same Content object.
                                        playListView.setContentUUID(content, 1, content.getVideoType(), getSupportFragmentManager(),contentUUID,null);
                                        suggestView.setContentUUID(0, content, null);
                                        if (mAdView != null){
                                            mAdView.requestAD();
                                        }
                                    }
                                })
                );

        // The episode list drives the header: series info from the list resets the header's series
        // info, and an episode pick plays it.
        playListView.setOnEpisodeChange(new EpisodePageView.OnEpisodeChange() {
            @Override
            public void onGetProgramSeriesInfo(List<SubContent> subContent) {
                // Uses whatever mContent holds when the list reports its series info.
                headPlayerView.resetSeriesInfo(mContent);
            }

            @Override
            public void onChange(int position,  boolean hasFocus, String jumpType) {
                // Sets the flag before play starts, so D-pad down presses during the switch to
                // full screen are swallowed by isFull.
                isFullScreenIng=true;
                // Plays the chosen position from offset 0, passing on whether the list item had
                // focus.
                headPlayerView.play(position, 0,hasFocus);
            }
        });

    }

    /**
     * Tells the base class that this page always has a player.
     */
    @Override public boolean hasPlayer() {
        return true;
    }

    /**
     * These three values feed the SPM string built in uploadYSW.
     */
    private String spNavIds;
    private String spBlockInfo;
    private String strSPMD;
    /**
     * Builds the page name from the ad config's series ID and the SPM from nav IDs, block info and
     * the suggest ID, then starts page logging.
     */
    private void uploadYSW() {
        String strPageName = StringUtils.getUmengPageName("page_detail",ADConfig.getInstance().getSeriesID(), "");
        // The suggest ID is used only when it is non-empty and differs from this page's
        // contentUUID; for example, a stored "A" on page "B" gives "A", while a stored "B" on page
        // "B" gives "0".
        String strTempSPMD = "0";
        if (!TextUtils.isEmpty(strSPMD)) {
            if (!TextUtils.equals(strSPMD, contentUUID)) {
                strTempSPMD = strSPMD;
            }
        }

        String strSPM = StringUtils.getUmengSPM2(spNavIds, spBlockInfo, strTempSPMD);

        Log.e(ACTION, "------onResume: ---strPageName=" + strPageName + ";----strSPM=" + strSPM);
        YmLogProxy.getInstance().pageBegin(MainPageApplication.getContext(), strPageName, strSPM, null);
        YmLogProxy.getInstance().onResume(this, null);
    }

    /**
     * Closes the logging span that uploadYSW opened on resume; the two are called in onPause and
     * onResume.
     */
    private void pauseYSW() {
        YmLogProxy.getInstance().pageEnd(this, null);
        YmLogProxy.getInstance().onPause(this, null);
    }

    /**
     * The property map is always built, but it is sent only for a non-empty program ID; the page
     * name is built the same way as in uploadYSW.
     */
    private void setProperty(String programId){
        String strPageName = StringUtils.getUmengPageName("page_detail",ADConfig.getInstance().getSeriesID(), "");

        Map<String, Object> propertyValue = new HashMap<>();
        propertyValue.put("type", "vod");
        propertyValue.put("programID", programId);
        if (!TextUtils.isEmpty(programId)) {
            YmLogProxy.getInstance().setPageProperty(this, strPageName, propertyValue);
        }
    }

    /**
     * Sends a fixed-shape button-click event for the paid-content action; any JSONException is
     * printed rather than thrown.
     */
    public void favorite(Content content) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("substanceid", "");
            jb.put("substancename", "付费");
            jb.put("topicID", "");
            jb.put("topicName", "");
            jb.put("topicPosition", "");
            jb.put("ClickType", "详情页推荐位");
            // Null video type, video class and content type are replaced with "", but the
            // original_ keys get the raw values, and JSONObject.put with a null value removes that
            // key.
            jb.put("firstLevelProgramType", content.getVideoType() == null ? "" : content.getVideoType());
            jb.put("secondLevelProgramType", content.getVideoClass() == null ? "" : content.getVideoClass());
            jb.put("recommendPosition", "");
            jb.put("original_substanceid", content.getContentID());
            jb.put("original_substancename", content.getTitle());
            // contentType here is the page-level field, not a value read from the content
            // argument.
            jb.put("original_substanceType", contentType);
            jb.put("original_firstLevelProgramType", content.getVideoType());
            jb.put("original_secondLevelProgramType", content.getVideoClass());
            jb.put("contentType", content.getContentType() == null ? "" : content.getContentType());
            LoggerManager.get().buttonClick(jb);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so that buildView, which the base class may call
        // during onCreate, falls inside the trace.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is reported to NBS before normal handling, including key-event
        // interception in the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The NBS restart hooks bracket super.onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // The started hook runs before super.onStart and the end hook after it, matching the order
        // used in onStop.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

}
