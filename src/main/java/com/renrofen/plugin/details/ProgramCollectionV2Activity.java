/*
 * Shows a program-collection detail page on a TV: a focusable episode list, an embedded video
 * player, a collect button, and a details panel for the program linked to the current episode.
 * buildView inflates the layout, requests the collection, reads watch history and collect state,
 * and wires the episode adapter. onContentResult picks the start episode, fills the list and, 500
 * ms later, builds and starts the player. Episode changes from a click or from the player update
 * currentPlayIndex and ask ProgramCollectionPresenter for the linked program, whose answer arrives
 * in setTencentProgram or setNewTvProgram and then setContent or setTencentContent. History,
 * clicks, player callbacks and stop/release all write the shared playback index and position, and
 * dispatchKeyEvent moves D-pad focus between the controls by hand.
 */
package com.renrofen.plugin.details;

import android.graphics.Bitmap;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.IVideoPlayer;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.cms.contract.ContentContract;
import com.renrofen.invoker.PlayerManager;
import com.renrofen.invoker.VideoPlayer;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.FreeDurationListener;
import com.renrofen.libs.callback.LifeCallback;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.db.DBCallback;
import com.renrofen.libs.uc.ICollectionStatusCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.CBoxTextUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.util.RxBus;
import com.renrofen.logger.LoggerManager;
import com.renrofen.logger.LoggerMap;
import com.renrofen.plugin.details.conn.ad.ADConfig;
import com.renrofen.plugin.details.conn.log.LogUploadUtils;
import com.renrofen.plugin.details.presenter.ProgramCollectionPresenter;
import com.renrofen.plugin.details.recycleview.XAdapter;
import com.renrofen.plugin.details.recycleview.XRecycleView;
import com.renrofen.plugin.details.recycleview.XViewHolder;
import com.renrofen.plugin.details.view.ProgramCollectionView;
import com.renrofen.plugin.details.view.ProgramCollectionViewProxy;
import com.renrofen.plugin.details.views.FocusFrameLayout;
import com.renrofen.plugin.details.views.FocusRelativeLayoutV2;
import com.renrofen.plugin.details.views.TopView;
import com.renrofen.pub.Router;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;
import com.renrofen.pub.utils.ShakeUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.newtv.plugin.mainpage.R;

/**
 * The activity is itself the content view, the player and lifecycle callback, the
 * program-collection view and the click and free-duration listener, so the presenters and the
 * player report straight back into these methods.
 */
@NBSInstrumented
public class ProgramCollectionV2Activity extends AbstractDetailPageActivity implements ContentContract.View,
        LifeCallback, PlayerCallback, ProgramCollectionView, View.OnClickListener,
        FreeDurationListener{
    private static final String TAG="ProgramCollectionV2";
    /**
     * Filled from the collection's sub JSON only when the content type is TX-CG; playTencent hands
     * it to the player after copying in the latest trial time.
     */
    private TencentContent tencentContent=new TencentContent();
    /**
     * Set by each content result: true for TX-CG. It picks playTencent over the series path in
     * play, and the program id over the content id in item-click logging.
     */
    private boolean isTencent=false;
    /**
     * Wraps this activity for ProgramCollectionPresenter; onDestroy drops it together with the
     * presenter.
     */
    private ProgramCollectionViewProxy programCollectionView;

    private ContentContract.Presenter mPresenter;
    /**
     * Looks up the program linked to an episode and its details. getContent, getTencentContent and
     * onEpisodeChange check it for null because onDestroy clears it.
     */
    private ProgramCollectionPresenter programCollectionPresenter;
    private XRecycleView mRecyclerView;
    private Adapter adapter;
    /**
     * Second argument of the content request in buildView; nothing here changes it.
     */
    private boolean autoGetSub=true;
    private RelativeLayout rootView;
    private VideoPlayerView playerView;
    /**
     * Checked by startPlayerView before it calls play.
     */
    private boolean mDestroyed = false;
    /**
     * The collection from the last non-null content result. startPlayerView, allPlayComplete, the
     * collect actions and the log property helpers check it before use.
     */
    private Content mInfo;
    /**
     * Content type of the collection. Exactly "CG" routes episode lookups to getNewTvProgram by
     * content id; any other value, null included, goes to getTencentProgram by program id.
     */
    private String programContentType;
    /**
     * Content type of the linked program last shown in the details panel; the check-programs jump
     * passes it to the router.
     */
    private String contentType;

    private RelativeLayout details;
    private ImageView programImage,corner;
    private TextView title1;
    private   TextView title2;
    private   TextView description;
    private   TextView typeClassArea;
    private   TextView update;
    private   FocusFrameLayout video;
    private   RelativeLayout mContainer;
    private  TopView mFilterTopView;
    private View mCollect;
    private   TextView mProgramTitle;
    private Boolean isPlayLive=false;
    /**
     * Index into mInfo's data of the episode to play, and the list's selected row. It is set on
     * load from the focus id, child id or history, then by clicks, player episode changes, and the
     * wrap to 0 after the last episode.
     */
    private int currentPlayIndex=0;
    /**
     * Offset handed to the player with currentPlayIndex. It comes from history, is saved on player
     * release and on end, and drops to 0 on the second and later item clicks.
     */
    private int currentPosition=0;
    private boolean isCollect=false;
    /**
     * Trial time from the last Tencent program answer that had one; an answer without it keeps the
     * older value.
     */
    private String tryTimeSecond;
    /**
     * First id from the linked program's series list and the target of the check-programs jump;
     * empty or null when there is none, which also hides the details panel.
     */
    private String contentProgramUUID;
    private View checkPrograms;
    /**
     * First watch-history record for this collection, or null. While it is set, onContentResult
     * can take the start episode from its playId, and the next item change reaching onItemClick
     * only clears it.
     */
    private UserCenterPageBean.Bean historyBean;
    /**
     * Episode last handled by onItemClick or restarted by allPlayComplete; itemClickSensor reads
     * its type fields.
     */
    private SubContent mSubContent;
    /**
     * True until the first player is built. Only that first build moves focus from the container
     * into the player and makes the container unfocusable.
     */
    private boolean isActivityStart=true;

    @Nullable
    @Override
    protected View getLogoView() {
        // Null until buildView has found the top view.
        if (mFilterTopView != null) {
            return mFilterTopView.getLogoView();
        }
        return null;
    }

    /**
     * Counts item changes that got past the history check; from the second one on, the new episode
     * starts at position 0.
     */
    private int clickNumber=0;



    /**
     * 按键监听
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent ev) {
        // Every key event first goes through ShakeUtil twice, once for the root view and once for
        // the details panel inside it, before any focus routing.
        ShakeUtil.getInstance().checkNeedShake(null, rootView, ev, false, false,false,true);
        ShakeUtil.getInstance().checkNeedShake(rootView, details, ev, false, true,false,true);

        // The hand-made focus moves apply only outside full screen; in full screen every event
        // takes the default path at the end.
        View mCurrentView = getCurrentFocus();
        if (!isFullScreen()){
            // Right is swallowed on both press and release while check-programs holds focus, so
            // focus never leaves that button to the right.
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT &&
                    checkPrograms.hasFocus() ){
                return true;
            }

            // The remaining rules act on key down only; key up falls through to the default
            // handling.
            if (ev.getAction() == KeyEvent.ACTION_DOWN){
                if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // From the episode list (the list itself or a row container), right jumps to
                    // the video container and shows the episode title overlay.
                    if (mCurrentView instanceof XRecycleView || mCurrentView instanceof FocusRelativeLayoutV2) {
                        video.requestFocus();
                        mProgramTitle.setVisibility(View.VISIBLE);
                        return true;

                    } else if (mFilterTopView.hasFocus()) {
                        mFilterTopView.dispatchKeyEvent(ev);
                    }
                    return super.dispatchKeyEvent(ev);

                } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // From the player, check-programs or collect, left returns to the list's
                    // default row and hides the title. Left while the list holds focus is
                    // swallowed, so focus cannot leave the list to the left.
                    if (mCurrentView instanceof IVideoPlayer || checkPrograms.hasFocus() ||
                            mCollect.hasFocus()) {
                        mRecyclerView.requestDefaultFocus();
                        mProgramTitle.setVisibility(View.INVISIBLE);
                        return true;
                    }else if (mRecyclerView.hasFocus()){
                        return true;
                    }

                    if (mFilterTopView.hasFocus()) {
                        mFilterTopView.dispatchKeyEvent(ev);
                    }
                    return super.dispatchKeyEvent(ev);

                } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                    // Down from the player reaches check-programs only while that button is
                    // visible; down from collect goes back to the video container.
                    if (mCurrentView instanceof IVideoPlayer &&
                            checkPrograms != null&&checkPrograms.getVisibility()==View.VISIBLE) {
                        checkPrograms.requestFocus();
                        mProgramTitle.setVisibility(View.INVISIBLE);
                        return true;

                    }else if (mCollect!=null&&mCollect.hasFocus()){
                        mProgramTitle.setVisibility(View.VISIBLE);
                        video.requestFocus();
                        return true;
                    }
                    return super.dispatchKeyEvent(ev);

                } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                    // True when FocusFinder finds nothing above the list's focused view inside the
                    // list. It is computed before the branches because only the last one uses it.
                    boolean isReorderMove = FocusFinder.getInstance()
                            .findNextFocus(mRecyclerView, mRecyclerView.findFocus(), View.FOCUS_UP) == null;

                    // Up moves from the player to collect and from check-programs back to the
                    // video container; from collect, the top bar is given direction RIGHT instead
                    // of a focus move.
                    if (mCurrentView instanceof IVideoPlayer) {
                        mCollect.requestFocus();
                        mProgramTitle.setVisibility(View.INVISIBLE);
                        return true;

                    } else if (checkPrograms.hasFocus()) {
                        mProgramTitle.setVisibility(View.VISIBLE);
                        video.requestFocus();
                        return true;

                    } else if (mCollect.hasFocus()) {
                        mFilterTopView.setDirection("RIGHT");
                        return true;

                    } else if (mRecyclerView.canScrollVertically(-1)) {
                        mRecyclerView.dispatchKeyEvent(ev);
                        return true;
                    } else {
                        if (isReorderMove && mCurrentView instanceof FocusRelativeLayoutV2) {
                            mFilterTopView.setDirection("LEFT");
                        }
                        return super.dispatchKeyEvent(ev);
                    }

                } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Center on the focused video container goes straight to the player. It is
                    // consumed even when no player exists yet.
                    if (video.hasFocus()) {
                        if (playerView!=null) {
                            playerView.dispatchKeyEvent(ev);
                        }
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(ev);
    }

    /**
     * 关于页面初始化View
     */
    @Override
    protected void buildView(@Nullable Bundle savedInstanceState, String channelCode) {
        // The views are looked up before anything else here, because dispatchKeyEvent, the
        // callbacks and the adapter all use these fields.
        setContentView(R.layout.activity_program_collec_page_v2);

        mRecyclerView = findViewById(R.id.recycleview);
        rootView = findViewById(R.id.root_view);
        mFilterTopView = findViewById(R.id.filter_top_view);
        mCollect=findViewById(R.id.collect);
        programImage=findViewById(R.id.program_image);
        checkPrograms=findViewById(R.id.check_programs);
        title1=findViewById(R.id.title1);
        title2=findViewById(R.id.title2);
        description=findViewById(R.id.description);
        typeClassArea=findViewById(R.id.type_class_area);
        video=findViewById(R.id.video_container);
        video.setUseScale(false);
        video.setFocusable(true);
        // The video container takes focus at once and again at the end of buildView; the first
        // player build later passes that focus to the player.
        video.requestFocus();
        details=findViewById(R.id.details);
        corner=findViewById(R.id.corner);
        update=findViewById(R.id.update);
        mContainer=findViewById(R.id.rl_details);
        mProgramTitle=findViewById(R.id.program_title);



        // The proxy presents this activity as ProgramCollectionView. The presenter's program and
        // content answers come back through it into the set* methods below.
        programCollectionView=new ProgramCollectionViewProxy(this);    programCollectionPresenter=new ProgramCollectionPresenter(programCollectionView);
        mRecyclerView.setLayoutManager(1, 1);

        // Starts loading the collection; the answer comes back in onContentResult, or in onError,
        // which does nothing.
        mPresenter = new ContentContract.ContentPresenter(this, this);
        mPresenter.getContent(contentUUID, autoGetSub);
        checkPrograms.setOnClickListener(this);
        // History loads alongside the content. historyBean only affects the start episode and
        // position if it is set before onContentResult runs.
        getHistory();

        // The listener colours rows on focus changes and handles the switch to another episode
        // when XAdapter reports an item change.
        adapter = new Adapter(new OnFocusChange() {
            @Override
            public void onFocusChange(SubContent subContent, VHolder currentHolder, boolean hasFocus,
                                      boolean isFirstOrLast, boolean isSelect) {
                try {
                // The selected (playing) row keeps the select colour whatever its focus. Otherwise
                // focus brightens the text and no focus dims the title and time.
                if (isSelect){
                    currentHolder.tvTitle.setTextColor(getResources().getColor(R.color.color_detail_select));
                    currentHolder.time.setTextColor(getResources().getColor(R.color.color_detail_select));
                } else if (hasFocus){
                    currentHolder.tvTitle.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                    currentHolder.time.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    currentHolder.tvTitle.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                    currentHolder.time.setTextColor(getResources().getColor(R.color.color_e5e5e5));
                }
            }catch (Exception e){
               e.printStackTrace();
                }
            }

            @Override
            public void onItemClick(SubContent subContent, VHolder pre, VHolder current) {
                // Stored first, even when the history check returns, so itemClickSensor reads the
                // type fields of the row just chosen.
                mSubContent=subContent;
                try {
                    // The first item change while a history record is held only clears that record
                    // and returns. The index and position that history set stay as they are, and
                    // nothing is played from here.
                    if (historyBean!=null){
                        historyBean=null;
                        return;
                    }
                    currentPlayIndex = current.getAdapterPosition();
                    // The previous row loses the playing icon; its text colour follows whether it
                    // still holds focus.
                    if (pre != null) {
                        if (pre.scriptContainer.hasFocus()){
                            pre.tvTitle.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                            pre.time.setTextColor(getResources().getColor(R.color.color_ff_e5e5e5));
                        } else {
                            pre.tvTitle.setTextColor(getResources().getColor(R.color.color_99_e5e5e5));
                            pre.time.setTextColor(getResources().getColor(R.color.color_e5e5e5));
                        }
                        pre.playing.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
                    }
                    current.tvTitle.setTextColor(getResources().getColor(R.color.color_detail_select));
                    current.time.setTextColor(getResources().getColor(R.color.color_detail_select));
                    current.playing.setBackgroundResource(R.drawable.playing3_v2);
                    Log.d(TAG, "onItemClick: "+subContent.toString());
                    // The linked program for the details panel is looked up by content id for CG
                    // collections and by program id otherwise.
                    if (TextUtils.equals(programContentType,"CG")){
                        programCollectionPresenter.getNewTvProgram(subContent.getContentID());
                    } else programCollectionPresenter.getTencentProgram(subContent.getProgramId());
                    // Play runs 200 ms later on the main looper, so it reads currentPlayIndex and
                    // the currentPosition reset below as they stand after this method.
                    MainLooper.get().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            play();
                        }
                    },200);

                    // The first click that gets here keeps the position from history; later clicks
                    // start the new episode at 0. For example, with a history position of 1200,
                    // the first click plays from 1200 and the next from 0.
                    if(clickNumber > 0){
                        currentPosition=0;
                    }
                    clickNumber++;

                    Log.e(TAG,"onItemClick: "+current.getAdapterPosition());
                    mProgramTitle.setText(subContent.getTitle());
                    // Logged only when there was a previous row, with a one-based position: index
                    // 2 is reported as "3".
                    if (pre!=null)
                   itemClickSensor(isTencent ? subContent.getProgramId() : subContent.getContentID(),
                            subContent.getTitle(),"内容",String.valueOf(currentPlayIndex + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



        // The stored collect state sets the button background, and isCollect decides whether a
        // click on collect adds or removes.
        UserCenter.getCollectState(contentUUID, new ICollectionStatusCallback() {
            @Override
            public void notifyCollectionStatus(boolean collected, Long id) {
                isCollect = collected;
                if (isCollect) {
                    mCollect.setBackgroundResource(R.drawable.details_collect_selector);
                } else {
                    mCollect.setBackgroundResource(R.drawable.no_collect_selector);
                }
            }
        });

        mCollect.setOnClickListener(this);
         // Focus returns to the video container after the adapter and listeners are set up, with
         // the episode title overlay shown.
         video.requestFocus();
         mProgramTitle.setVisibility(View.VISIBLE);



    }

     @Override
     public void onContentResult(@NotNull String contentUUID, @Nullable Content contentInfo) {
         // A null result leaves the page empty. Everything else runs inside one try, so an
         // exception stops all later steps, including the delayed player start.
         if (contentInfo==null){
             return;
         }
         try {
             mInfo=contentInfo;
             mFilterTopView.setData(mInfo);
             Log.d(TAG, "onContentResult: contentInfo = " + contentInfo.toString());
             ADConfig.getInstance().setVideoType(contentInfo.getVideoType());
             programContentType=contentInfo.getContentType();
             // For TX-CG collections the player's Tencent episode list comes from the sub JSON.
             // The on-screen list still uses getData.
             if(TextUtils.equals(programContentType, "TX-CG")) {
                 TencentSubList tencentSubList = GsonUtil.fromjson(contentInfo.getSubJson(),
                         TencentSubList.class);
                 tencentContent.subData = tencentSubList.data;
                 tencentContent.contentType = contentInfo.getContentType();
                 tencentContent.seriessubId = contentInfo.getContentID();
                 tencentContent.coverId = contentInfo.getContentUUID();
                 tencentContent.title = contentInfo.getTitle();
                 tencentContent.description = contentInfo.getDescription();
                 tencentContent.director = contentInfo.getDirector();
                 tencentContent.newPicHz = contentInfo.getHImage();
                 tencentContent.newPicVt = contentInfo.getVImage();
                 isTencent=true;
             } else {
                 isTencent=false;
             }
             // Start episode priority: focus id, then child content id, then history playId. The
             // first match by program id (or by content UUID for history) wins; with no match the
             // index stays as it was, initially 0.
             if(contentInfo.getData()!=null){
                 if (!TextUtils.isEmpty(mFocusId)){
                    for (int i=0;i<contentInfo.getData().size();i++){
                        // Null entries and null program ids are skipped, so the equals call never
                        // runs on null.
                        if (contentInfo.getData().get(i)==null|| contentInfo.getData().
                                get(i).getProgramId()==null)
                        continue;
                        if (contentInfo.getData().get(i).getProgramId().equals(mFocusId)){
                            currentPlayIndex = i;
                            break;
                        }
                    }
                 } else if (!TextUtils.isEmpty(getChildContentUUID())){
                     for (int i=0;i<contentInfo.getData().size();i++){
                         if (contentInfo.getData().get(i)==null|| contentInfo.getData().
                                 get(i).getProgramId()==null)
                             continue;
                         if (contentInfo.getData().get(i).getProgramId().equals(getChildContentUUID())){
                             currentPlayIndex = i;
                             break;
                         }
                     }
                 } else if(historyBean!=null&&!TextUtils.isEmpty(historyBean.playId)){
                     for (int i=0;i<contentInfo.getData().size();i++){
                         if ((contentInfo.getData().size()>i&&TextUtils.equals(contentInfo.getData().get(i).
                                 getContentUUID(),historyBean.playId))){
                             currentPlayIndex = i;
                             break;
                         }
                     }
                 }

             }
             updateBackGround(contentInfo.getBackgroundImg(), contentInfo.getTags(),
                     contentInfo.getVideoType(), contentInfo.getVideoClass());
             // The selected index is set before the list gets the adapter, so the first bind marks
             // the start row as playing.
             adapter.setSelectedIndex(currentPlayIndex);
             parseResult(contentInfo.getData());
             mRecyclerView.setAdapter(adapter);
             // The size check means a start index beyond the list shows no title and requests no
             // linked program.
             if (contentInfo.getData()!=null&&contentInfo.getData().size()>currentPlayIndex){
                 mProgramTitle.setText(mInfo.getData().get(currentPlayIndex).getTitle());
                 if (TextUtils.equals(programContentType,"CG")){
                     programCollectionPresenter.getNewTvProgram(mInfo.getData().get(currentPlayIndex).getContentID());
                 } else {
                     programCollectionPresenter.getTencentProgram(mInfo.getData().get(currentPlayIndex).getProgramId());
                 }
             }


             title1.setText(contentInfo.getTitle());

             description.setText(contentInfo.getDescription());
             // The player is built and started 500 ms after the content arrives, unless the page
             // has stopped or been destroyed by then (a stopped page builds it when it resumes).
             // startPrepareMediaPlayer creates the view, then startPlayerView plays
             // currentPlayIndex from currentPosition.
             MainLooper.get().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     if (!isFrontStage()) {
                         return;
                     }
                     startPrepareMediaPlayer();
                     startPlayerView(true);
                 }
             }, 500);
             // The detail-page view is logged on each content result and again on each resume once
             // content exists.
             uploadDetailPageView();
         } catch (Exception e){
             e.printStackTrace();
         }
     }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Replays only when a player already exists and content has loaded, using the current
        // index and position.
        if (playerView != null && mInfo != null) {
            Log.e(TAG, "player view is builded, playVod vod video...."
                    + "index=" + currentPlayIndex + " pos=" + currentPosition);
            startPlayerView(isPlayLive);
        }
        if (mInfo!=null)
            uploadDetailPageView();
        // Refreshes the top bar's user info on every resume.
        if (mFilterTopView!=null)
            mFilterTopView.getUserInfo();
        NBSAppInstrumentation.activityResumeEndIns();
    }



    private void startPlayerView(boolean useClick) {
        // Needs loaded content; play itself also returns when no player exists.
        if (mInfo == null) {
            return;
        }

        if (!mDestroyed) {
            play();
        }
    }
    /**
     * beginChange is sent to the player before either path. The series path hands over the whole
     * collection as JSON and plays currentPlayIndex from currentPosition.
     */
    public void play(){
        if (playerView==null){
            return;
        }
        this.playerView.beginChange();
        if (isTencent){
            playTencent();
        }else{
            playerView.setSeriesInfo(GsonUtil.toJson(this.mInfo));
            playerView.playSingleOrSeries(currentPlayIndex, currentPosition);
        }
    }
    public void playTencent(){

        // The latest trial time is copied in just before playing. This activity is passed as the
        // free-duration listener.
        if ( this.tencentContent==null ){
            return;
        }
        tencentContent.tryTime=tryTimeSecond;
        this.playerView.playTencentVideo(tencentContent,
                currentPlayIndex, this.currentPosition, true,this);
    }
    private void parseResult(List<SubContent> data) {
        // Only replaces the adapter's list reference, so the adapter shares the caller's list.
        adapter.update(data);
    }

    /**
     * Player callback asking the page to build its player; it does the same work as the delayed
     * start in onContentResult.
     */
    @Override
    public void prepareMediaPlayer() {
        startPrepareMediaPlayer();
    }
    /**
     * An existing player that is ready, not released and playing or showing an ad is left alone. A
     * released one is destroyed and dropped so a new one is built below; any other existing player
     * is kept without rebuilding.
     */
    public void startPrepareMediaPlayer() {
        if (playerView != null) {
            boolean isAdOrPlaying = (playerView.isADPlaying() || playerView.isPlaying());
            boolean isReleased = playerView.isReleased();
            boolean isReady = playerView.isReady();
            if ((!isReleased && isReady && isAdOrPlaying)) {
                Log.e(TAG, "player view is working....");
                return;
            } else {
                if (playerView!=null&&playerView.isReleased()) {
                    Log.e(TAG, "player view is released, rebuild it....");
                    playerView.destroy();
                    playerView=null;
                }
            }
        }

        if (playerView == null) {
            if (video == null) {
                return;
            }

            // A player is built only inside a FrameLayout container. createVideoPlayer may already
            // attach it, so it is added with match-parent params only when it has no parent.
            if (video instanceof FrameLayout) {
                playerView = VideoPlayer.createVideoPlayer(video, this);
                if (playerView.getParent() == null){
                    FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    if (playerView!=null){
                        playerView.setLayoutParams(layoutParams1);
                        video.addView(playerView,layoutParams1);
                    }
                }
            }

            // Each newly built player reports playback, lifecycle, full-screen and free-duration
            // events back to this activity.
            if (this.playerView != null)
            {  playerView.setPlayerCallback(this);
                playerView.setLifeCallback(this);
                playerView.registerScreenListener(screenListener);
                playerView.registerFreeDurationListener(this);
                // Only on the first build: if the container held focus, the player takes it, and
                // the container is made unfocusable from then on.
                if (isActivityStart){
                    isActivityStart=false;
                    if (video.hasFocus()){
                        playerView.requestFocus();
                    }
                    video.setFocusable(false);
                }
            }
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Hides the episode title overlay in full screen and shows it again on exit, whether or not
     * playback continues.
     */
    private ScreenListener screenListener=new ScreenListener() {
        @Override
        public void enterFullScreen() {
            mProgramTitle.setVisibility(View.INVISIBLE);
        }

        @Override
        public void exitFullScreen(boolean isPlaying) {
            mProgramTitle.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onPlayerRelease() {
        // Keeps the position at release, so the next play of the same episode resumes there.
        saveCurrentPosition();
    }

    private void saveCurrentPosition() {
        // Without a player the last saved position stays.
        if (playerView != null) {
            currentPosition=playerView.getCurrentPosition();
        }
    }



    @Override
    public void onEpisodeChange(int position, int duration) {
        // The player moved to another episode, so the list selection, title and linked program
        // lookup follow it. A position outside mInfo's data only updates the index and the
        // selection.
        this.currentPlayIndex=position;
        if (adapter!=null)
        adapter.setSelectedIndex(this.currentPlayIndex);
        if (mInfo.getData()!=null&&mInfo.getData().size()>position){
        mProgramTitle.setText(mInfo.getData().get(position).getTitle());
        if (programCollectionPresenter==null) return;
        if (TextUtils.equals(programContentType,"CG")){
            programCollectionPresenter.getNewTvProgram(mInfo.getData().get(position).getContentID());
        } else {
            programCollectionPresenter.getTencentProgram(mInfo.getData().get(position).getProgramId());
        }
        }
    }



    @Override
    public void programChange() {

    }

    @Override
    protected void onDestroy() {
        // The player is released, the player manager's config for the container is cleared, and
        // the presenter and its view are dropped, so the lookup helpers skip late calls.
        super.onDestroy();
        releasePlayer();
        PlayerManager.get().clearDefaultConfig(video);
        programCollectionView=null;
        programCollectionPresenter=null;

    }
    /**
     * Release, destroy, detach from the parent, then null, so the next startPrepareMediaPlayer
     * builds a fresh player. onStop and onDestroy both call it; the later call finds nothing to
     * do.
     */
    public void releasePlayer(){
        if (playerView != null) {
            playerView.release();
            playerView.destroy();
            ViewGroup parent = (ViewGroup) playerView.getParent();
            if (parent != null) {
                parent.removeView(playerView);
            }
            playerView = null;
        }
    }

    @Override
    public void onPlayerClick(IVideoPlayer iVideoPlayer) {
        // A click on the embedded player opens it full screen and hides the title overlay.
        playerView.enterFullScreen(this,false);
        mProgramTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public void allPlayComplete(boolean multiScreen, String type, IVideoPlayer videoPlayer) {
        // After the last episode the list wraps to index 0, makes it the selected row and current
        // episode, and plays it 200 ms later.
        if (mInfo == null)
        {
            return ;
        }
        this.currentPlayIndex = 0;
        adapter.setSelectedIndex(this.currentPlayIndex);
        mSubContent = mInfo.getData().get(this.currentPlayIndex);
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                play();
            }
        },200);
    }


    @Override
    public void setTencentProgram(TencentProgram program) {
       // The details panel is hidden whenever a piece is missing: no answer, no data, no series
       // ids, or an empty first id.
       if (program==null||program.data==null){
           details.setVisibility(View.INVISIBLE);
           return;
       }
       // A missing trial time keeps the previous one.
       if (program.data.tryTimeSecond!=null){
           tryTimeSecond=program.data.tryTimeSecond;
       }
       // Only the part before the first "|" is used: "a|b" gives "a", and "|b" gives an empty id
       // that hides the panel.
       if (TextUtils.isEmpty(program.data.seriesIds)){
           details.setVisibility(View.INVISIBLE);
           contentProgramUUID="";
       } else if (program.data.seriesIds.contains("|")){
           contentProgramUUID=program.data.seriesIds.split("\\|")[0];
       } else {
           contentProgramUUID=program.data.seriesIds;
       }
       if (TextUtils.isEmpty(contentProgramUUID)){
           details.setVisibility(View.INVISIBLE);
           return;
       }
           // The linked content type picks the lookup: CP goes through getContent, TX-CP through
           // getTencentContent, and any other non-empty type leaves the panel as it was.
           if (!TextUtils.isEmpty(program.data.contentType)) {
               switch (program.data.contentType) {
                   case "CP":
                       getContent(contentProgramUUID);
                       break;
                   case "TX-CP":
                       getTencentContent(contentProgramUUID);
                       break;
                   default:
                       break;
               }
           } else {
               details.setVisibility(View.INVISIBLE);
           }

    }

    @Override
    public void setTencentContent(TencentPs ps) {
        // The panel is shown only for an answer with a title. Otherwise it is hidden and the old
        // texts stay underneath.
        if (ps == null||ps.data==null) {
            details.setVisibility(View.INVISIBLE);
            return;
        }
        if (TextUtils.isEmpty(ps.data.title)) {
            details.setVisibility(View.INVISIBLE);
            return;
        }
            details.setVisibility(View.VISIBLE);
            contentType=ps.data.contentType;
            // The horizontal picture loads into the details image, with a placeholder while
            // loading and on error.
            ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(programImage, programImage.getContext(), ps.data.newPicHz)
                    .setHasCorner(false)
                    .setPlaceHolder(R.drawable.focus_230_130)
                    .setErrorHolder(R.drawable.focus_230_130)
            );
            title2.setText(ps.data.title);
            // The corner badge is decided by setCorner from the vip flag and pay status.
            setCorner(ps.data.vipFlag,ps.data.payStatus);
            if (!TextUtils.isEmpty(ps.data.episodeUpdated)){
                update.setVisibility(View.VISIBLE);
                update.setText(ps.data.episodeUpdated);
            } else {
                update.setVisibility(View.INVISIBLE);
            }
            // Type, subtype and area are joined with " · ". An empty join leaves the previous
            // genre text in place.
            String typeClassAreaText=CBoxTextUtils.join(new String[]{ps.data.typeName,  ps.data.subType
                    , ps.data.areaName}," · ");
            if (!TextUtils.isEmpty(typeClassAreaText)){
                typeClassArea.setText(typeClassAreaText);
            }
    }

    @Override
    public void setContent(Content content) {
        // Same rules as setTencentContent for CMS content, except that the pay status passed to
        // setCorner is empty, so only the vip flag can show the corner.
        if (content == null) {
            details.setVisibility(View.INVISIBLE);
            return;
        }
        if (TextUtils.isEmpty(content.getTitle())) {
            details.setVisibility(View.INVISIBLE);
            return;
        }
        details.setVisibility(View.VISIBLE);
        contentType=content.getContentType();
        ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(programImage, programImage.getContext(), content.getHImage())
                .setHasCorner(false)
                .setPlaceHolder(R.drawable.focus_230_130)
                .setErrorHolder(R.drawable.focus_230_130)
        );
        title2.setText(content.getTitle());
        setCorner(content.getVipFlag(),"");
        if (!TextUtils.isEmpty(content.getRecentMsg())){
            update.setVisibility(View.VISIBLE);
            update.setText(content.getRecentMsg());
        } else {
            update.setVisibility(View.INVISIBLE);
        }
        // Video type, class and area form the genre line; an empty join keeps the old text.
        String typeClassAreaText=CBoxTextUtils.join(new String[]{content.getVideoType(),  content.getVideoClass()
                , content.getArea()}," · ");
        if (!TextUtils.isEmpty(typeClassAreaText)){
            typeClassArea.setText(typeClassAreaText);
        }

    }

    @Override
    public void setNewTvProgram(Content content) {
        // Same series-id rule as setTencentProgram, but over csContentIDs. A null csContentIDs
        // gives a null id, which hides the panel.
        if (content==null){
            details.setVisibility(View.INVISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(content.getCsContentIDs()) && content.getCsContentIDs().contains("|")){
            contentProgramUUID=content.getCsContentIDs().split("\\|")[0];
        } else {
            contentProgramUUID=content.getCsContentIDs();
        }
        if (TextUtils.isEmpty(contentProgramUUID)){
            details.setVisibility(View.INVISIBLE);
            return;
        }
        // CP and TX-CP choose the lookup as in setTencentProgram; an empty type hides the panel.
        if (!TextUtils.isEmpty(content.getContentType())) {
            switch (content.getContentType()) {
                case "CP":
                    getContent(contentProgramUUID);
                    break;
                case "TX-CP":
                    getTencentContent(contentProgramUUID);
                    break;
                default:
                    break;
            }
        } else {
            details.setVisibility(View.INVISIBLE);
        }

    }

    private  void getContent(String id){
        // Skipped after onDestroy, when the presenter is null.
        if (programCollectionPresenter!=null){
            programCollectionPresenter.getContent(id);
        }
    }
    private void getTencentContent(String id){
        // Skipped after onDestroy, when the presenter is null.
        if (programCollectionPresenter!=null){
            programCollectionPresenter.getPs(id);
        }
    }
      /**
       * The corner shows when the play flag is a substring of "134" or the rights status a
       * substring of "4567": flag "3" or status "5" shows it, while flag "2" with an empty status
       * hides it. The non-short-circuit | evaluates both tests.
       */
      private void setCorner( String mPlayFlag,String mRightsStatus){
          if ((!TextUtils.isEmpty(mPlayFlag) && "134".contains(mPlayFlag))
                  | (!TextUtils.isEmpty(mRightsStatus) && "4567".contains(mRightsStatus))) {
              corner.setVisibility(View.VISIBLE);
          } else {
              corner.setVisibility(View.INVISIBLE);
          }
      }

    /**
     * Adapter over the episode list. Focus changes and selection changes are forwarded to the
     * OnFocusChange given at construction.
     */
    private class Adapter extends XAdapter<SubContent, VHolder> {
        private List<SubContent> mSubContents;
        private OnFocusChange mListener;

        Adapter(OnFocusChange listener) {
            this.mListener = listener;
            // Called in the constructor, before any data or binding.
            selectUseClick();
        }

        void update(List<SubContent> subContents) {
            // No copy is made, and null is stored as given and returned by getData.
            this.mSubContents = subContents;
        }

        @Override
        protected int getItemLayout(int viewType) {
            return R.layout.item_collec_program;
        }

        @Override
        protected List<SubContent> getData() {
            return mSubContents;
        }

        @Override
        protected VHolder createViewHolder(View view) {
            return new VHolder(view);
        }

        /**
         * Passes the row's data, whether it is the first or last row, and whether it is the
         * selected row; a bad position is caught and printed.
         */
        @Override
        protected void onFocusChange(VHolder holder, boolean hasFocus) {
            try {
            if (mListener != null) {
                mListener.onFocusChange(getItemData(holder.getAdapterPosition()), holder,
                        hasFocus, holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getItemCount() - 1,
                        getSelectedIndex() == holder.getAdapterPosition());
            }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void bindData(VHolder viewHolder, SubContent data, int position, boolean isSelected) {
            try {
            Log.d(TAG, "bindData title=" + data.getTitle() + " position=" + position +" selected="+isSelected);

            // The container's selected state follows the adapter's selection.
            viewHolder.scriptContainer.setSelected(isSelected);

            // The poster falls back to the horizontal image when the 496x280 one is empty.
            String posterImg = TextUtils.isEmpty(data.getPic496x280())
                    ? data.getHImage() : data.getPic496x280();
            // The source string is kept as a tag, an empty one too. A rebound holder whose tag holds
            // the same string object skips the placeholder reset and reload.
            if (viewHolder.posterView.getTag(R.id.tag_image_src) != posterImg) {
                viewHolder.posterView.setImageResource(R.drawable.focus_230_130);
                viewHolder.posterView.setTag(R.id.tag_image_src, posterImg);
                if (!TextUtils.isEmpty(posterImg)) {
                    ImageLoader.loadImage(new IImageLoader.Builder<>(viewHolder.posterView, viewHolder.posterView.getContext(), posterImg)
                            .setHasCorner(true)
                            .setPlaceHolder(R.drawable.focus_230_130)
                            .setErrorHolder(R.drawable.focus_230_130)
                            .setCornerRadio(1)
                    );
                }
            }
            viewHolder.tvTitle.setText(data.getTitle());
            boolean hasFocus = viewHolder.scriptContainer.hasFocus();
            // Selected rows always show the playing icon and the select colour. Focused unselected
            // rows show the play icon and keep their current text colour; other rows clear the
            // icon and dim the text.
            if (isSelected) {
                viewHolder.playing.setBackgroundResource(R.drawable.playing3_v2);
                viewHolder.tvTitle.setTextColor(viewHolder.tvTitle.getContext().getResources().getColor(R.color.color_detail_select));
                viewHolder.time.setTextColor(viewHolder.time.getContext().getResources().getColor(R.color.color_detail_select));
                viewHolder.playing.setVisibility(View.VISIBLE);
            } else {
                if (hasFocus) {
                    viewHolder.playing.setBackgroundResource(R.drawable.cell_focus_play_default_v2);
                    viewHolder.playing.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.playing.setBackground(null);
                    viewHolder.tvTitle.setTextColor(viewHolder.tvTitle.getContext().getResources().getColor(R.color.color_99_e5e5e5));
                    viewHolder.time.setTextColor(viewHolder.time.getContext().getResources().getColor(R.color.color_e5e5e5));
                    viewHolder.playing.setVisibility(View.INVISIBLE);
                }
            }

            // The row corner shows when the vip flag is a substring of "134", otherwise when the
            // drm value is a substring of "12"; for example, drm "2" shows it.
            if (!TextUtils.isEmpty(data.getVipFlag()) && "134".contains(data.getVipFlag())) {
                viewHolder.itemCorner.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(data.getDrm()) && "12".contains(data.getDrm())) {
                viewHolder.itemCorner.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemCorner.setVisibility(View.INVISIBLE);
            }
            // Duration is a count of seconds formatted by getTime. A non-numeric value throws, the
            // catch below handles it, and the time view keeps its earlier text.
            if (!TextUtils.isEmpty(data.getDuration())) {
                viewHolder.time.setVisibility(View.VISIBLE);
                viewHolder.time.setText(getTime(Integer.parseInt(data.getDuration())));
            } else {
                viewHolder.time.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected void onItemChange(SubContent data, VHolder preHolder, VHolder currentHolder) {
            // A selection change from XAdapter becomes the activity's onItemClick with the old and
            // new holders.
            mListener.onItemClick(data, preHolder, currentHolder);
        }
    }

    /**
     * Holds the row's views. The script container is the focus target and gets the whole item view
     * as its focus scale view.
     */
    private static class VHolder extends XViewHolder {
        ImageView posterView;
        TextView tvTitle;
        View playing;
        FocusRelativeLayoutV2 scriptContainer;
        ImageView itemCorner;
        TextView time;

        VHolder(@NonNull View itemView) {
            super(itemView);
            posterView = itemView.findViewById(R.id.id_poster);
            tvTitle = itemView.findViewById(R.id.tv_title);
            playing = itemView.findViewById(R.id.iv_playing);
            scriptContainer = itemView.findViewById(R.id.script_container);
            itemCorner = itemView.findViewById(R.id.item_corner);
            time=itemView.findViewById(R.id.time);
            // The script container scales the full item view when it gains focus.
            scriptContainer.setFocusScaleView(itemView);
        }

        @Override
        protected int getFocusId() {
            // Focus for a row lands on the script container.
            return R.id.script_container;
        }
    }

    /**
     * Callbacks from the episode adapter: colour on focus, and switching episode on selection
     * change.
     */
    public interface OnFocusChange {
        void onFocusChange(SubContent data, VHolder oldView, boolean hasFocus, boolean isFirstOrLast,
                           boolean isPlaying22
                              );
        void onItemClick(SubContent data, VHolder preHolder, VHolder currentHolder);
    }



    @Override
    public void end() {
        // Saves the position when playback ends, as on release.
        saveCurrentPosition();
    }

    @SuppressLint("DefaultLocale")
    public static String getTime(int second) {
        if (second < 60) {
            return String.format("00:00:%02d", second % 60);
        }
        if (second < 3600) {
            return String.format("00:%02d:%02d", second / 60, second % 60);
        }
        return String.format("%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Check-programs opens the linked program's detail page using contentType and
        // contentProgramUUID from the last lookup; collect adds or removes according to isCollect.
        int id = v.getId();
        if (id == R.id.check_programs) {
            favorite("","查看节目集","按钮","");
            Router.activityJump(this,"OPEN_DETAILS",contentType,contentProgramUUID,"");
        } else if (id == R.id.collect) {
            if (isCollect) {
                removeCollect();
            } else {
                addCollect();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean hasPlayer() {
        // Tells the base page that this page has a player.
        return true;
    }

    /**
     * Deletes this collection's entry by content id; does nothing before content has loaded.
     */
    private void removeCollect() {
        if (mInfo == null) {
            return;
        }
        UserCenter.deleteSomeCollect(mInfo, mInfo.getContentID(), new DBCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                // Code 0 is success and the item is no longer collected; a failure leaves it
                // collected. The refresh and col_operation_map broadcasts go out whatever the
                // result, while the log, event and toast need code 0.
                isCollect = code != 0;

                if (!isCollect) {
                    mCollect.setBackgroundResource(R.drawable.no_collect_selector);
                }
                RxBus.get().post("update_uc_data", true);
                Map<String, String> map = new HashMap<>(2);
                map.put("col_operation_type","delete");
                map.put("col_operation_id",mInfo.getContentID());
                RxBus.get().post("col_operation_map", map);
                if (code == 0) {

                    // The log records the content id with prefix "1," for a removal; addCollect
                    // uses "0,".
                    LogUploadUtils.uploadLog(5, "1," + mInfo.getContentID());

                    favorite("","取消收藏","按钮","");

                    Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds the collection with the current episode index; does nothing before content has loaded.
     */
    private void  addCollect (){
        if (mInfo == null) {
            return;
        }
        UserCenter.addCollect(mInfo, currentPlayIndex, new DBCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                // Counts as collected only with code 0 and non-empty data. On any other result the
                // button background is left unchanged; the broadcasts always go out, and the log
                // and toast follow code 0 alone.
                isCollect = code == 0 && !TextUtils.isEmpty(data);

                if (isCollect)  mCollect.setBackgroundResource(R.drawable.details_collect_selector);

                RxBus.get().post("update_uc_data", true);
                Map<String, String> map = new HashMap<>(2);
                map.put("col_operation_type","add");
                map.put("col_operation_id",mInfo.getContentID());
                RxBus.get().post("col_operation_map", map);
                if (code == 0) {

                    LogUploadUtils.uploadLog(5, "0," + mInfo.getContentID());

                    favorite("","收藏","按钮","");

                    Toast.makeText(getApplicationContext(), R.string.collect_success, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onLifeError(String errorCode, String errorMessage) {

    }
    /**
     * Reads the history for this content id, parses the JSON list with Gson and keeps only the
     * first record.
     */
    private void getHistory(){
        UserCenter.getHistoryState("_content_id",contentUUID,"",new IHisoryStatusCallback(){
            @Override
            public void getHistoryStatus(String jsonString) {
                Type listType = new TypeToken<List<UserCenterPageBean.Bean>>() {
                }.getType();
                Gson gson = new Gson();
                List<UserCenterPageBean.Bean> historyDataBeans =
                        NBSGsonInstrumentation.fromJson(gson, jsonString, listType);
                historyBean=historyDataBeans == null || historyDataBeans.isEmpty() ? null : historyDataBeans.get(0);
                Log.e(TAG, "getHistoryStatus: "+historyBean);
                Log.e(TAG, "mFocusId: "+mFocusId );
                // A record's play position becomes currentPosition unless a focus id was given,
                // which forces 0; a record without a position also gives 0. No record leaves
                // currentPosition as it was.
                if (historyBean!=null){
                    if (!TextUtils.isEmpty(historyBean.playPosition)){
                        currentPosition=Integer.valueOf(historyBean.playPosition);
                        if (!TextUtils.isEmpty(mFocusId))
                            currentPosition=0;
                    } else {
                        currentPosition=0;
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    @Override
    public void onError(@NotNull Context applicationContext, @Nullable String errorCode, @Nullable String errorMsg) {

    }

    @Override
    public void onSubContentResult(@NotNull String contentUUID, @Nullable ArrayList<SubContent> subList) {

    }

    /**
     * Builds a button-click log from setSensorProperties plus the collection's video type, class
     * and content type, with empty strings before content has loaded.
     */
    private void favorite(String substanceId, String substanceName, String clickType, String recommendPosition) {
        try {
            JSONObject jsonObject = setSensorProperties(substanceId, substanceName, clickType, recommendPosition);
            String firstLevelType = "";
            String secondLevelType = "";
            String contentType = "";
            if (mInfo != null) {
                firstLevelType = mInfo.getVideoType();
                secondLevelType = mInfo.getVideoClass();
                contentType = mInfo.getContentType();
            }
            jsonObject.put("firstLevelProgramType", firstLevelType);
            jsonObject.put("secondLevelProgramType", secondLevelType);
            jsonObject.put("contentType", contentType);
            LoggerManager.get().buttonClick(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onStop() {
        // The player is torn down on every stop. onResume replays only if a player exists again by
        // then.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        releasePlayer();

    }
    /**
     * The base class's detail-page key handling is never interrupted by this page.
     */
    @Override
    protected boolean interruptDetailPageKeyEvent(KeyEvent event)
    {
        return false;
    }

    @Override
    protected boolean isFull(KeyEvent event) {
        // Never treated as full screen for this check.
        return false ;
    }
    /**
     * Same record as favorite, but the type fields come from the episode in mSubContent.
     */
    private void itemClickSensor(String substanceId, String substanceName, String clickType, String recommendPosition) {
        try {
            JSONObject jsonObject = setSensorProperties(substanceId, substanceName, clickType, recommendPosition);
            String firstLevelType = "";
            String secondLevelType = "";
            String contentType = "";
            if (mSubContent != null) {
                firstLevelType = mSubContent.getTypeName();
                secondLevelType = mSubContent.getSubType();
                contentType = mSubContent.getContentType();
            }
            jsonObject.put("firstLevelProgramType", firstLevelType);
            jsonObject.put("secondLevelProgramType", secondLevelType);
            jsonObject.put("contentType", contentType);
            LoggerManager.get().buttonClick(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Null id and name become empty strings, and the topic fields are always empty. The original_*
     * fields describe the whole collection, and are empty before content has loaded.
     */
    private JSONObject setSensorProperties(String substanceId, String substanceName, String clickType, String recommendPosition) throws JSONException {
        String substanceType = "";
        String original_substanceId = "";
        String original_substancename = "";
        if (mInfo != null) {
            substanceType = mInfo.getContentType();
            original_substanceId = mInfo.getContentID();
            original_substancename = mInfo.getTitle();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("substanceid", substanceId == null ? "" : substanceId);
        jsonObject.put("substancename", substanceName == null ? "" : substanceName);
        jsonObject.put("topicID", "");
        jsonObject.put("topicName", "");
        jsonObject.put("topicPosition", "");
        jsonObject.put("ClickType", clickType);
        jsonObject.put("recommendPosition", recommendPosition);
        jsonObject.put("original_substanceid", original_substanceId);
        jsonObject.put("original_substancename", original_substancename);
        jsonObject.put("original_substanceType", substanceType);
        jsonObject.put("original_firstLevelProgramType", "");
        jsonObject.put("original_secondLevelProgramType", "");
        return jsonObject;
    }

    /**
     * Fills the shared LoggerMap with the collection's id, type, title and classes, then sends one
     * detail-page view. A null mInfo throws inside the try and nothing is sent.
     */
    private void uploadDetailPageView() {
        try {
            LoggerMap.get().setTypeAndId(mInfo.getContentID(), mInfo.getContentType(), mInfo.getTitle());
            LoggerMap.get().put("firstLevelProgramType", mInfo.getVideoType());
            LoggerMap.get().put("secondLevelProgramType", mInfo.getVideoClass());
            LoggerMap.get().put("original_firstLevelProgramType", mInfo.getVideoType());
            LoggerMap.get().put("original_secondLevelProgramType", mInfo.getVideoClass());
            LoggerMap.get().put("original_substanceid", mInfo.getContentID());
            LoggerMap.get().put("original_substancename", mInfo.getTitle());
            LoggerMap.get().put("original_substanceType", mInfo.getContentType());

            LoggerManager.get().detailPageView(LoggerMap.get().buildDetailPageView());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public NBSTraceUnit _nbs_trace;
    private static final String SEPARATION = " · ";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Tracing starts before super.onCreate, and the create phase is marked done after it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate( savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        // The app state monitor is told about the start before the platform's onStart runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        // The restart is wrapped by begin and end instrumentation marks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is recorded for instrumentation; handling is left to the default.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

}
