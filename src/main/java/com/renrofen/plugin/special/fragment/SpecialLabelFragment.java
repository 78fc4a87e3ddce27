/*
 * Drives a two-level browsing screen with a video player: a left list of pages, a right list of
 * the programs in one page, and a player area. setModuleInfo must supply the pages before setUpUI
 * builds the lists and player; without them setUpUI stops early. Selecting a program calls
 * getContent, and playback starts from the three result callbacks, each of which first looks up
 * watch history to choose a resume point. dispatchKeyEvent moves D-pad focus between the home
 * button, both lists and the player, wrapping at list ends. allPlayComplete moves playback into
 * the next page. The base-class fields isTencent, mFocusId and videoPlayerView are shared by all
 * these paths.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrofen.IVideoPlayer;
import com.renrofen.UserCenter;
import com.renrofen.VideoPlayerView;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.DbUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.LabelLeftAdapter;
import com.renrofen.plugin.special.adapter.LabelRightAdapter;
import com.renrofen.plugin.special.doubleList.view.FocusRecyclerView;
import com.renrofen.plugin.special.model.TencentModel;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * Acts as the player's callback through PlayerCallback, and as the receiver of Tencent content and
 * program results through TencentContentResultListener.
 */
public class SpecialLabelFragment extends BaseSpecialContentFragment implements PlayerCallback, TencentModel.TencentContentResultListener {
    private static final String TAG = "SpecialLabelFragment";

    private TextView programTitle;
    private ImageView home;
    //左侧列表
    private List<Page> mLeftProgram = new ArrayList<>();
    /**
     * Kept so that setUpUI can tell whether setModuleInfo has run. It is null until then.
     */
    private ModelResult<ArrayList<Page>> mModuleInfoResult;
    private WrapContentLinearLayoutManager mLeftManager;
    private WrapContentLinearLayoutManager mRightManager;
    //视频播放
    private FrameLayout mFocusViewVideo;
    private FocusRecyclerView mLeftMenu;
    private FocusRecyclerView mRightMenu;
    private LabelLeftAdapter leftAdapter;
    private LabelRightAdapter rightAdapter;
    /**
     * Index into mLeftProgram of the page whose programs the right list shows or plays. Key
     * handling and allPlayComplete move it with wrap-around, so it stays within 0..size-1 while
     * the list is not empty.
     */
    private int leftPosition;
    /**
     * setUpUI scrolls the left list to leftPosition only when leftPosition is at least this value.
     * Smaller positions are not scrolled to.
     */
    private static final int VISIBLE_SIZE = 8;

    /**
     * Created once and stored, so repeated calls of initVideoPlayerListener register the same
     * instance instead of a new one each time. Its handler does nothing.
     */
    private View.OnFocusChangeListener videoPlayerViewFocusChangeListener;

    @Override
    public void onResume() {
        super.onResume();
        // Only Tencent playback is fetched again on resume. It uses the program that the right
        // adapter reports as current.
        if (isTencent) {
            Program currentContent = rightAdapter.getCurrentContent();
            if (null != currentContent) {
                getContent(currentContent.getL_id(), currentContent);
            }
        }
    }

    @Override
    protected ViewGroup getPlayerContainer() {
        return mFocusViewVideo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_special_label;
    }

    @Override
    protected void onItemContentResult(String position, Content content, int index) {
        //播放
        playVideo(content, 0);
        // Clearing the flag keeps onResume from fetching this content again.
        isTencent = false;

    }

    @Override
    public void onItemTencentContentResult(String contentId, TencentContent content, int index) {
        // A null result shows the player's error state and skips playback and the isTencent
        // update.
        if (content == null) {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
            return;
        }
        //播放
        if (!TextUtils.isEmpty(mFocusId)) {
            List<TencentSubContent> subData = content.subData;
            List<TencentSubContent> focusedSubData = new ArrayList<TencentSubContent>();
            if (subData != null && subData.size() > 0) {
                for (TencentSubContent tencentSubContent : subData) {
                    if (TextUtils.equals(tencentSubContent.programId, mFocusId)) {
                        focusedSubData.add(tencentSubContent);
                        break;
                    }
                }

                if (focusedSubData.size() > 0) {
                    content.subData = focusedSubData;
                }
            }
            playTencentVideo(content, 0);
        } else {
            playTencentVideo(content, 0);
        }
        isTencent = true;
    }

    @Override
    public void onTencentProgramResult(String contentId, TencentProgram result) {
        if (result != null) {
            playVideo(result);
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
        // Set even when the result is null, so onResume will still request this program again.
        isTencent = true;

    }


    //播放视频
    private void playVideo(final TencentProgram result) {

        // The history callback gives the episode index to resume from. The sequence value is not
        // used.
        DbUtils.getHistory(result, new DbUtils.CallBack() {
            @Override
            public void callBack(int sequence, int episodeIndex) {
                if (videoPlayerView != null) {
                    videoPlayerView.playTencentProgram(result, episodeIndex);
                }
            }
        });
    }

    @Override
    protected void setUpUI(View v) {
        playerViewRequestFocus = true;
        // Returns before any view, adapter or player is created when setModuleInfo has not
        // supplied data.
        if (mModuleInfoResult == null) return;
        programTitle = v.findViewById(R.id.program_title);
        home = v.findViewById(R.id.home);
        // Starts MainActivity with NEW_TASK and CLEAR_TASK, which clears the current task, then
        // finishes every activity held by ActivityStacks.
        home.setOnClickListener(v1 -> {
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            v1.getContext().startActivity(intent);
            ActivityStacks.get().finishAllActivity();
        });
        //左侧列表
        mLeftMenu = v.findViewById(R.id.recycle_label);
        //设置布局管理器
        mLeftManager = new WrapContentLinearLayoutManager(getContext());
        //设置为垂直布局,这也是默认的
        mLeftManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLeftMenu.setLayoutManager(mLeftManager);

        // The adapter receives leftPosition as its initial selection, so a restored position is
        // highlighted.
        leftAdapter = new LabelLeftAdapter(getContext(), mLeftProgram, leftPosition);
        //设置适配器
        mLeftMenu.setItemAnimator(null);
        mLeftMenu.setAdapter(leftAdapter);

        if (leftPosition>=VISIBLE_SIZE){
            //滚动到选中项
            mLeftMenu.scrollToPosition(leftPosition);
        }
        //右侧列表
        mRightMenu = v.findViewById(R.id.recycle_program);
        //设置布局管理器
        mRightManager = new WrapContentLinearLayoutManager(getContext());
        //设置为垂直布局,这也是默认的
        mRightManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The right list starts with the programs of page 0, not of leftPosition.
        if (mLeftProgram != null && mLeftProgram.size() > 0) {
            rightAdapter = new LabelRightAdapter(getContext(), mLeftProgram.get(0).getPrograms());
        } else {
            rightAdapter = new LabelRightAdapter(getContext(), null);
        }
        mRightMenu.setItemAnimator(null);
        mRightMenu.setAdapter(rightAdapter);
        mRightMenu.setLayoutManager(mRightManager);



        // getPlayerContainer returns this view. It is assigned before prepareMediaPlayer runs.
        mFocusViewVideo = v.findViewById(R.id.video_container);

        // The order matters. prepareMediaPlayer also registers the player callbacks through the
        // override below, initListener needs both adapters, and initPlay then starts the default
        // program.
        prepareMediaPlayer();
        initListener();

        initPlay();
    }

    //列表默认选中并播放
    private void initPlay() {
        // Nothing is played, and the title stays as it is, when the right adapter reports no
        // current program.
        Program currentContent = rightAdapter.getCurrentContent();
        if (null != currentContent) {
            getContent(currentContent.getL_id(), currentContent);
            programTitle.setVisibility(View.VISIBLE);
            programTitle.setText(currentContent.getTitle());
        }
    }

    private void initListener() {
        leftAdapter.setFocusListener(new LabelLeftAdapter.OnFocusListener() {
            @Override
            public void onFocusChangeListener(Page page, int position) {
                // While the right list holds focus, left-list focus changes leave the right list's
                // data and leftPosition alone. Key handling sets them itself in that case.
                if (!rightAdapter.getRecycleViewHasFocus()) {
                    rightAdapter.setDatas(page.getPrograms());
                    leftPosition = position;
                }
            }

            @Override
            public void onClick(int position) {
                // Moves focus to the row that is playing in the right list, scrolling it into view
                // first when it is off screen.
                int playPositon = rightAdapter.getPlayPositon();
                //判断下一个item是否显示出来，没有显示出来scrollToPosition定位到该item
                if (!isPositionShow(mRightMenu, playPositon)) {
                    mRightMenu.scrollToPosition(playPositon);
                }
                rightAdapter.setRecycleViewHasFocus(true);
                recyclerViewRequestChildFocus(mRightManager, playPositon);
            }
        });

        // A click hands focus to the player, makes the left selection follow leftPosition, and
        // fetches the clicked program.
        rightAdapter.setOnClickListener((position, bean) -> {
            videoPlayerView.requestFocus();
            rightAdapter.setRecycleViewHasFocus(false);
            leftAdapter.setCurrentSelect(leftPosition);
            getContent(bean.getL_id(), bean);
            // mFocusId changes only for TX-PS programs. For other types it keeps its earlier
            // value, and onItemTencentContentResult still filters episodes by it.
            if (TextUtils.equals("TX-PS", bean.getL_contentType())) {
                mFocusId = bean.getL_focusId();
            }
            programTitle.setText(bean.getTitle());
        });

        mRightMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                //RecyclerView的状态=0标识滚动停止
                if (newState == 0) {
                    //结束滚动
                    if (rightAdapter != null) {
                        rightAdapter.scrollEnd();
                    }
                }
                //标识是否滚动状态
                if (rightAdapter != null) {
                    rightAdapter.setIsScrolling(newState != 0);
                }
            }
        });
    }

    private void initVideoPlayerListener() {

        // Does nothing until the base class has created the player.
        if (videoPlayerView == null) {
            return;
        }

        if (videoPlayerViewFocusChangeListener == null) {
            videoPlayerViewFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            };
        }
        videoPlayerView.addOnFocusChangeListener(videoPlayerViewFocusChangeListener);
        // Routes onPlayerClick, onEpisodeChange and allPlayComplete from the player to this
        // fragment.
        videoPlayerView.setPlayerCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (leftAdapter != null) {
            // The left adapter is told to ignore focus changes once the fragment is paused.
            leftAdapter.setIgnoreFocusChange(true);
        }
        playerViewRequestFocus = true;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> moduleInfo) {
        mModuleInfoResult = moduleInfo;
        if (mModuleInfoResult != null) {
            // If getData returns null, mLeftProgram becomes null and the empty-list default is
            // lost.
            mLeftProgram = mModuleInfoResult.getData();
        }
    }

    @Override
    public void programChange() {

    }

    @Override
    public void onEpisodeChange(int lastSequence, int currentSequence) {
    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        // A click on the small player switches it to full screen in the current top activity.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    @Override
    public void allPlayComplete(boolean isRetry, String mTag, IVideoPlayer player) {
        // Only when playNextContent returns true does playback move on to the first program of the
        // next page. When it returns false, nothing else happens here.
        if (rightAdapter.playNextContent()) {

            // If the left selection is the page shown on the right, leftPosition advances and both
            // the shown and played lists switch. For example, with 5 pages, position 4 wraps to 0.
            if (leftPosition == leftAdapter.getCurrentSelect()) {
                if (leftPosition == mLeftProgram.size() - 1) {
                    leftPosition = 0;
                } else {
                    leftPosition = leftPosition + 1;
                }
                if (!isPositionShow(mLeftMenu, leftPosition)) {
                    mLeftMenu.scrollToPosition(leftPosition);
                }
                leftAdapter.setCurrentSelect(leftPosition);
                leftAdapter.setFocusPosition(leftPosition);
                rightAdapter.setDatas(mLeftProgram.get(leftPosition).getPrograms());
                rightAdapter.setPlayDatas(mLeftProgram.get(leftPosition).getPrograms());
            } else {
                // The user is viewing a different page, so only the selection and the played list
                // advance. The right list keeps showing what the user is browsing.
                int currentSelect = leftAdapter.getCurrentSelect();
                if (currentSelect == mLeftProgram.size() - 1) {
                    currentSelect = 0;
                } else {
                    currentSelect = currentSelect + 1;
                }
                leftAdapter.setCurrentSelect(currentSelect);
                rightAdapter.setPlayDatas(mLeftProgram.get(currentSelect).getPrograms());
            }
            rightAdapter.playFirstContent();
            Program currentPlay = rightAdapter.getCurrentContent();
            playVideo(currentPlay);
        }
    }

    //播放下一个contentId
    private void playVideo(Program bean) {
        getContent(bean.getL_id(), bean);
        if (TextUtils.equals("TX-PS", bean.getL_contentType())) {
            mFocusId = bean.getL_focusId();
        }
        programTitle.setText(bean.getTitle());
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without a content view, the event is not consumed and the base class is not called.
        if (getContentView() == null) {
            return false;
        }

        // Only key-down events are handled here. Every branch that returns true consumes the key,
        // and anything else goes to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focused = getContentView().findFocus();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Up on the first left row wraps to the last row. Focus is parked on
                    // programTitle, the list scrolls, and the delayed request then focuses that
                    // row.
                    if (mLeftMenu.hasFocus() && leftAdapter.getFocusPosition() == 0) {
                        //从一级栏目第一项换到一级栏目的最后一项
                        programTitle.requestFocus();
                        mLeftMenu.scrollToPosition(leftAdapter.getItemCount()-1);
                        recyclerViewRequestChildFocus(mLeftManager, leftAdapter.getItemCount()-1);
                        return true;
                    } else if (mRightMenu.hasFocus() && rightAdapter.getFocusPosition() == 0) {
                        //从二级第一项换到一级的上一项
                        programTitle.requestFocus();

                        if (equals(leftPosition, 0)) {//等于第一个，从一级栏目的第一项换到最后一项
                            leftPosition = mLeftProgram.size() - 1;
                        } else {
                            leftPosition = leftPosition - 1;
                        }
                        if (!isPositionShow(mLeftMenu, leftPosition)) {
                            mLeftMenu.scrollToPosition(leftPosition);
                        }
                        leftAdapter.setFocusPosition(leftPosition);
                        leftAdapter.notifyDataSetChanged();

                        mRightMenu.stopScroll();
                        rightAdapter.setIsScrolling(false);
                        rightAdapter.setDatas(mLeftProgram.get(leftPosition).getPrograms());
                        rightAdapter.setFocusPosition(rightAdapter.getItemCount() - 1);
                        mRightManager.scrollToPosition(rightAdapter.getItemCount() - 1);
                        recyclerViewRequestChildFocus(mRightManager, rightAdapter.getItemCount() - 1);
                        return true;
                    }
                    // Up from the player goes to the home button.
                    if (focused instanceof VideoPlayerView) {
                        home.requestFocus();
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // Down on the last left row wraps to row 0.
                    if (mLeftMenu.hasFocus() && leftAdapter.getFocusPosition() == leftAdapter.getItemCount() - 1) {
                        //从一级栏目最后一项换到一级栏目的第一项
                        programTitle.requestFocus();
                        mLeftMenu.scrollToPosition(0);
                        recyclerViewRequestChildFocus(mLeftManager, 0);
                        return true;
                    } else if (rightAdapter.getRecycleViewHasFocus() && rightAdapter.getFocusPosition() == rightAdapter.getItemCount() - 1) {
                        //从二级栏目的最后一项换到一级栏目的下一项
                        programTitle.requestFocus();
                        if (equals(leftPosition, mLeftProgram.size() - 1)) {//等于最后一个
                            leftPosition = 0;
                        } else {
                            leftPosition = leftPosition + 1;
                        }
                        if (!isPositionShow(mLeftMenu, leftPosition)) {
                            mLeftMenu.scrollToPosition(leftPosition);
                        }
                        leftAdapter.setFocusPosition(leftPosition);
                        leftAdapter.notifyDataSetChanged();

                        mRightMenu.stopScroll();
                        rightAdapter.setIsScrolling(false);
                        rightAdapter.setDatas(mLeftProgram.get(leftPosition).getPrograms());
                        rightAdapter.setFocusPosition(0);
                        mRightManager.scrollToPosition(0);
                        recyclerViewRequestChildFocus(mRightManager, 0);
                        return true;
                    }
                    if (home.hasFocus()) {
                        videoPlayerView.requestFocus();
                        return true;
                    }
                    // Down on the player is consumed, so focus stays on it.
                    if (focused instanceof VideoPlayerView) {
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Left from the player focuses the row that is playing in the right list.
                    if (focused instanceof VideoPlayerView) {
                        int playPositon = rightAdapter.getPlayPositon();
                        if (!isPositionShow(mRightMenu, playPositon)) {
                            mRightMenu.scrollToPosition(playPositon);
                        }
                        rightAdapter.setRecycleViewHasFocus(true);
                        recyclerViewRequestChildFocus(mRightManager, playPositon);
                        return true;
                    }
                    // Left inside the left list is consumed, so focus cannot leave the screen's
                    // first column.
                    if (mLeftMenu.hasFocus()) {
                        return true;
                    }
                    // Left from the right list returns to the left list's recorded focus row and
                    // updates both adapters' focus flags.
                    if (mRightMenu.hasFocus()) {
                        int focusPosition1 = leftAdapter.getFocusPosition();
                        if (!isPositionShow(mLeftMenu, focusPosition1)) {
                            mLeftMenu.scrollToPosition(focusPosition1);
                        }
                        leftAdapter.setRecycleViewHasFocus(true);
                        rightAdapter.setRecycleViewHasFocus(false);
                        recyclerViewRequestChildFocus(mLeftManager, focusPosition1);
                        return true;
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (focused instanceof VideoPlayerView) {
                        return true;
                    }
                    if (mLeftMenu.hasFocus()) {
                        // Right from the left list is consumed when the right list is empty, since
                        // there is no row to focus.
                        if (rightAdapter.getItemCount() == 0) {
                            return true;
                        }
                        // The focused left row is recorded as the focus position before focus
                        // jumps to the right list's playing row.
                        int position = mLeftMenu.getChildAdapterPosition(focused);
                        int playPositon = rightAdapter.getPlayPositon();
                        if (!isPositionShow(mRightMenu, playPositon)) {
                            mRightMenu.scrollToPosition(playPositon);
                        }
                        leftAdapter.setFocusPosition(position);
                        leftAdapter.setRecycleViewHasFocus(false);
                        rightAdapter.setRecycleViewHasFocus(true);
                        recyclerViewRequestChildFocus(mRightManager, playPositon);
                        return true;
                    }
                    // Right from the right list moves focus to the player.
                    if (mRightMenu.hasFocus()) {
                        videoPlayerView.requestFocus();
                        rightAdapter.setRecycleViewHasFocus(false);
                        return true;
                    }
                    break;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }


    private void recyclerViewRequestChildFocus(RecyclerView.LayoutManager layoutManager, int position) {
        // The focus request runs 50 ms later on the main looper, after any scroll issued just
        // before it. If the row still has no view then, findViewByPosition returns null and focus
        // is left where it was.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager != null) {
                    View view = layoutManager.findViewByPosition(position);
                    if (view != null) {
                        view.requestFocus();
                    }
                }

            }
        }, 50);
    }

    @Override
    protected void prepareMediaPlayer() {
        // The base class sets up the player first, so initVideoPlayerListener then finds
        // videoPlayerView.
        super.prepareMediaPlayer();
        initVideoPlayerListener();
    }

    private boolean equals(Object a, Object b) {
        // A null-safe comparison. With autoboxed ints it compares the Integer values through
        // equals, not by reference.
        return (a == b) || (a != null && a.equals(b));
    }


    private void playVideo(final Content content, final int index) {

        try {
            if (videoPlayerView != null) {
                // The series info and monitor UUID are set inside beginChange, before the history
                // lookup decides where playback starts.
                videoPlayerView.beginChange();
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
                videoPlayerView.setMonitorUUID(content.getContentUUID());
                videoPlayerView.outerControl();

                UserCenter.getHistoryState("_content_id", content.getContentID(), "", new IHisoryStatusCallback() {
                    @Override
                    public void getHistoryStatus(String json) {
                        Log.e(TAG, "getHistoryStatus: " + json);
                        Gson gson = new Gson();
                        List<UserCenterPageBean.Bean> beanList = gson.fromJson(json, new TypeToken<List<UserCenterPageBean.Bean>>() {
                        }.getType());
                        UserCenterPageBean.Bean beans = beanList != null && !beanList.isEmpty() ? beanList.get(0) : null;
                        try {
                            // Playback resumes from the stored position only when the first
                            // history entry's playId matches the episode at index. For example,
                            // index 0, matching UUID and playPosition "120000" give
                            // playSingleOrSeries(0, 120000). Otherwise it starts at 0.
                            if (beans != null && content.getData() != null && content.getData().size() > index) {

                                if (TextUtils.equals(content.getData().get(index).getContentUUID(), beans.getPlayId())) {
                                    videoPlayerView.playSingleOrSeries(index, Integer.parseInt(beans.getPlayPosition()));
                                } else {
                                    videoPlayerView.playSingleOrSeries(index, 0);
                                }
                            } else {
                                if (videoPlayerView != null) {
                                    videoPlayerView.playSingleOrSeries(index, 0);
                                }
                            }
                        } catch (Exception e) {
                            // If playPosition does not parse as an int, the exception is only
                            // logged and no playback is started.
                            Log.e(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onError() {
                        // When the history lookup fails, playback starts at position 0.
                        if (videoPlayerView != null) {
                            videoPlayerView.playSingleOrSeries(index, 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void playTencentVideo(final TencentContent content, final int index) {
        if (videoPlayerView != null) {
            videoPlayerView.outerControl();
            // History is looked up by the series sub-id. The resume rule is the same as for
            // regular content, comparing subData programIds with playId.
            UserCenter.getHistoryState("_content_id", content.seriessubId, "", new IHisoryStatusCallback() {
                @Override
                public void getHistoryStatus(String json) {
                    Log.e(TAG, "getHistoryStatus: " + json);
                    Gson gson = new Gson();
                    List<UserCenterPageBean.Bean> beanList = gson.fromJson(json, new TypeToken<List<UserCenterPageBean.Bean>>() {
                    }.getType());
                    UserCenterPageBean.Bean beans = beanList != null && !beanList.isEmpty() ? beanList.get(0) : null;
                    try {
                        if (beans != null && content.subData != null && content.subData.size() > index) {
                            if (TextUtils.equals(content.subData.get(index).programId, beans.playId)) {
                                videoPlayerView.playTencentVideo(content, index, Integer.parseInt(beans.getPlayPosition()), false, SpecialLabelFragment.this);
                            } else {
                                videoPlayerView.playTencentVideo(content, index, 0, false, SpecialLabelFragment.this);
                            }
                        } else {
                            videoPlayerView.playTencentVideo(content, index, 0, false, SpecialLabelFragment.this);
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError() {
                    videoPlayerView.playTencentVideo(content, index, 0, false, SpecialLabelFragment.this);
                }
            });
        }

    }

    @Override
    public boolean hasPlayer() {
        // Always true, so this fragment always reports that it has a player.
        return true;
    }

    //判断item是否显示出来
    private boolean isPositionShow(RecyclerView recyclerView, int position) {

        // Only LinearLayoutManager is checked. Any other manager gives false, so callers always
        // scroll. For example, with rows 3 to 10 visible, position 12 gives false and the caller
        // scrolls to it.
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        //如果是使用的LinearLayoutManager作为列表的布局管理器
        if (lm instanceof LinearLayoutManager) {
            //索引>=第一个可见索引
            // 索引<=最后一个可见索引
            //即在可见区域里
            LinearLayoutManager layoutManager = (LinearLayoutManager) lm;
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (first <= position && position <= last) {
                return true;
            }
        }
        return false;
    }

}
