/*
 * Drives a two-column topic screen with an embedded video player. The left list shows the programs
 * of the first module page, and the right list shows the items of the focused left program. Item
 * lists arrive asynchronously and are cached per program id, in one of two maps depending on which
 * result callback delivers them. The first list that matches the selected program starts playback
 * once. dispatchKeyEvent moves D-pad focus among the lists, the player and the home button and
 * refreshes the scroll arrows. When a program finishes, playback moves on to the next left
 * program, fetching its items first if they are not cached.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.support.annotation.Nullable;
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
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.uc.IHisoryStatusCallback;
import com.renrofen.libs.uc.UserCenterPageBean;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.WrapContentLinearLayoutManager;
import com.renrofen.plugin.special.adapter.FocusBaseAdapter;
import com.renrofen.plugin.special.adapter.ThirteenLeftAdapter;
import com.renrofen.plugin.special.adapter.ThirteenRightAdapter;
import com.renrofen.plugin.special.doubleList.view.FocusRecyclerView;
import com.renrofen.plugin.special.model.TencentModel;
import com.renrofen.pub.utils.ScaleUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

/**
 * 描述： 专题片13
 */

public class ThirteenFragment extends BaseSpecialContentFragment implements PlayerCallback, TencentModel.TencentContentResultListener {

    private static final String TAG = "ThirteenFragment";
    private ImageView mLeftUp;
    private ImageView mLeftDown;
    private ImageView mRightUp;
    private ImageView mRightDown;
    private FocusRecyclerView mLeftMenu;
    private FocusRecyclerView mRightMenu;
    private ImageView home;
    private ThirteenLeftAdapter leftAdapter;
    private ThirteenRightAdapter rightAdapter;
    /**
     * Programs of the left column, replaced by setModuleInfo with the first page's program list.
     * leftPosition and the left adapter's focus and selection positions all index into this list.
     */
    private List<Program> mLeftData = new ArrayList<>();
    /**
     * Item lists keyed by left-program id and filled by onItemContentResult. Focusing or replaying
     * a program reuses the cached list instead of calling getContent again.
     */
    private Map<String, Content> cacheData = new HashMap<>();
    /**
     * The same kind of cache for results delivered through onItemTencentContentResult. The focus
     * listener uses this map for programs whose content type contains "TX-".
     */
    private Map<String, TencentContent> tencentCacheData = new HashMap<>();
    private WrapContentLinearLayoutManager mLeftManager;
    private WrapContentLinearLayoutManager mRightManager;

    /**
     * Row count treated as one screen. A list of this size or fewer never shows arrows, and
     * initArrow shows the up arrow only from this position on.
     */
    private static final int VISIBLE_SIZE = 8;
    /**
     * Pixel tolerances used by arrow. A first visible row whose top sits more than 10 px above the
     * list is counted as scrolled past. A last visible row whose top lies below 950 px is counted
     * as not shown.
     */
    private static final int FIRST_REVISE = -10;
    private static final int LAST_REVISE = 950;
    /**
     * Selectors that let arrow pick the left or right list's layout manager, adapter and arrow
     * images.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;

    /**
     * Set by the screen listener when the player enters or leaves full screen.
     */
    private boolean isFullScreen;
    /**
     * Video frame returned by getPlayerContainer. It is bound in setUpUI, so it stays null until
     * setUpUI gets past its early return.
     */
    private FrameLayout mFocusViewVideo;

    private ViewGroup mTitleContainer;
    private TextView mVideoPlayerTitle;
    /**
     * 左侧
     */
    private int leftPosition = 0;

    /**
     * Module info stored by setModuleInfo. setUpUI reads its subtitle and description from it, and
     * does nothing more when it is null.
     */
    private ModelResult<ArrayList<Page>> mModuleInfoResult;

    /**
     * Created only when null, so every initVideoPlayerListener call registers the same listener
     * objects.
     */
    private View.OnFocusChangeListener videoPlayerViewFocusChangeListener;
    private ScreenListener videoPlayerViewScreenListener;
    /**
     * Becomes true once a result for the selected program has started playback. Later results then
     * only update the right list and its arrows.
     */
    private boolean isInit = false;
    /**
     * Set by allPlayComplete when the next program's items must be fetched first. The matching
     * content result then plays that program from item 0 instead of only filling the list.
     */
    private boolean playNextPrograms = false;


    @Override
    public void onResume() {
        super.onResume();
        // When lifeCircle is 2, this undoes what onPause set: left focus changes are honoured
        // again and playerViewRequestFocus is cleared. Otherwise, for Tencent content, the cached
        // list of the selected program is handed back to the player at the stored mPlayIndex and
        // mPlayPosition.
        if (lifeCircle == 2) {
            leftAdapter.setIgnoreFocusChange(false);
            playerViewRequestFocus = false;
        } else {
            if (isTencent && !(mLeftData == null || mLeftData.get(leftPosition) == null)) {
                String l_id = mLeftData.get(leftPosition).getL_id();
                if (!TextUtils.isEmpty(l_id)) {
                    if (tencentCacheData.containsKey(l_id)) {
                        TencentContent cacheData = this.tencentCacheData.get(l_id);
                        if (cacheData != null) {
                            videoPlayerView.playTencentVideo(cacheData, mPlayIndex, mPlayPosition, false, this);
                        }
                    }
                }
            }

        }

    }

    @Override
    protected ViewGroup getPlayerContainer() {
        // Returns null before setUpUI has bound the video frame.
        return mFocusViewVideo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newspecial_layout;
    }


    @Override
    @SuppressWarnings("unchecked")
    protected void onItemContentResult(String area, @Nullable Content content, int count) {
        if (content != null) {
            // Every non-null result is cached first, even for a program that is no longer shown,
            // so a later focus on it finds the list at once.
            cacheData.put(area, content);
            ThirteenRightAdapter adapter = (ThirteenRightAdapter) mRightMenu.getAdapter();
            boolean isData = false;
            // Only the first non-empty result for the selected program starts playback. The start
            // index defaults to count and is replaced by the first item whose content id equals
            // mPlayId. For example, a match at index 3 of 10 items plays item 3, and
            // initRightArrow(10, 3) shows only the down arrow.
            if (!isInit && TextUtils.equals(area, mLeftData.get(leftPosition).getL_id()) && content.getData() != null && content.getData().size() > 0) {
                isInit = true;
                isData = true;
                int playPosition = count;
                if (!TextUtils.isEmpty(mPlayId)) {
                    for (int i = 0, length = content.getData().size(); i < length; i++) {
                        if (TextUtils.equals(content.getData().get(i).getContentID(), mPlayId)) {
                            playPosition = i;
                            break;
                        }
                    }
                }
                adapter.setPlayContent(content.getData().get(playPosition));
                playVideo(content, playPosition);
                initRightArrow(content.getData().size(), playPosition);
            }

            // The right list's tag holds the id of the program it should show, so stale results
            // are cached but not displayed. If allPlayComplete requested this fetch, the whole
            // program plays from item 0. Otherwise the list is filled, and the arrows are reset to
            // position 0 unless the playback branch above already placed them.
            if (equals(mRightMenu.getTag(), area)) {
                if (playNextPrograms) {
                    playNextPrograms = false;
                    playPrograms(content);
                } else {
                    adapter.setDatas(content.getData());
                    if (!isData) {
                        initRightArrow(content.getData().size(), 0);
                    }
                }
            }
        }
    }

    @Override
    public void onItemTencentContentResult(String contentId, @Nullable TencentContent tencentContent, int count) {

        if (tencentContent != null) {
            tencentCacheData.put(contentId, tencentContent);
            ThirteenRightAdapter adapter = (ThirteenRightAdapter) mRightMenu.getAdapter();
            boolean isData = false;
            // Same flow as onItemContentResult, with three differences. Matching uses programId in
            // subData, playback goes through playTencentVideo, and the list is filled by
            // setRightAdapterData so the VIP flag is set along with the data.
            if (!isInit && TextUtils.equals(contentId, mLeftData.get(leftPosition).getL_id()) && tencentContent.subData != null && tencentContent.subData.size() > 0) {
                isInit = true;
                isData = true;
                int playPosition = count;
                if (!TextUtils.isEmpty(mPlayId)) {
                    for (int i = 0, length = tencentContent.subData.size(); i < length; i++) {
                        if (TextUtils.equals(tencentContent.subData.get(i).programId, mPlayId)) {
                            playPosition = i;
                            break;
                        }
                    }
                }
                adapter.setPlayContent(tencentContent.subData.get(playPosition));
                playTencentVideo(tencentContent, playPosition);
                initRightArrow(tencentContent.subData.size(), playPosition);
            }

            if (equals(mRightMenu.getTag(), contentId)) {
                if (playNextPrograms) {
                    playNextPrograms = false;
                    playTencentPrograms(tencentContent);
                } else {
                    setRightAdapterData(tencentContent);
                    if (!isData) {
                        initRightArrow(tencentContent.subData.size(), 0);
                    }
                }
            }
        }
    }

    @Override
    protected void setUpUI(View view) {
        // Set before the early return, so it holds even when no module info is present.
        playerViewRequestFocus = true;
        if (mModuleInfoResult == null) {
            return;
        }

        // focusId overrides the default-focus position chosen in setModuleInfo. The loop has no
        // break, so with duplicate ids the last match wins.
        if (!TextUtils.isEmpty(focusId)) {
            for (int i = 0; i < mLeftData.size(); i++) {
                if (mLeftData.get(i).getL_id().equals(focusId))
                    leftPosition = i;
            }
        }

        ((TextView) view.findViewById(R.id.fragment_newspecial_video_name)).setText(mModuleInfoResult.getSubTitle());
        ((TextView) view.findViewById(R.id.fragment_newspecial_video_title)).setText(mModuleInfoResult.getDescription());

        mLeftUp = view.findViewById(R.id.fragment_newspecial_left_up);
        mLeftDown = view.findViewById(R.id.fragment_newspecial_left_down);
        mLeftMenu = view.findViewById(R.id.fragment_newspecial_left_list);
        home = view.findViewById(R.id.home);
        mLeftManager = new WrapContentLinearLayoutManager(getContext());
        mLeftManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLeftMenu.setLayoutManager(mLeftManager);
        // The adapter receives leftPosition as its initial selection, so the focusId search above
        // must finish first.
        leftAdapter = new ThirteenLeftAdapter(getContext(), mLeftData, leftPosition);
        mLeftMenu.setItemAnimator(null);
        mLeftMenu.setAdapter(leftAdapter);
        // Rows 0 to 7 fit on the first screen, so a scroll is only needed from index 8 on.
        if (leftPosition >= VISIBLE_SIZE) {
            mLeftMenu.scrollToPosition(leftPosition);
        }
        initLeftArrow(mLeftData.size(), leftPosition);

        mRightUp = view.findViewById(R.id.fragment_newspecial_center_up);
        mRightDown = view.findViewById(R.id.fragment_newspecial_center_down);
        mRightMenu = view.findViewById(R.id.fragment_newspecial_center_list);
        mRightManager = new WrapContentLinearLayoutManager(getContext());
        mRightManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The right list starts empty. Its data comes from the left focus listener or from content
        // results.
        rightAdapter = new ThirteenRightAdapter(getContext(), null);
        mRightMenu.setItemAnimator(null);
        mRightMenu.setAdapter(rightAdapter);
        mRightMenu.setLayoutManager(mRightManager);

        mTitleContainer = view.findViewById(R.id.tip_container);
        mVideoPlayerTitle = view.findViewById(R.id.fragment_newspecial_video_player_title);

        mFocusViewVideo = view.findViewById(R.id.video_player_rl);
        // This must run after home and the video frame are bound. The override calls
        // initVideoPlayerListener, which sets listeners on home and registers callbacks on the
        // player.
        prepareMediaPlayer();
        initListener();
    }

    private void initListener() {
        // Moving focus in the left list retargets the right list, and a program type containing
        // "TX-" selects the Tencent cache. The tag is set to the program id first. Cached items
        // are shown at once. Otherwise the list is cleared, the arrows are hidden and getContent
        // is requested, and its result is shown only if the tag still matches when it arrives.
        leftAdapter.setFocusListener(new ThirteenLeftAdapter.OnFocusListener() {
            @Override
            public void onFocusChangeListener(Program program, int position) {
                String l_id = program.getL_id();
                mRightMenu.setTag(l_id);
                if (!TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("TX-")) {
                    TencentContent tencentContent = tencentCacheData.get(l_id);
                    if (tencentContent != null) {
                        setRightAdapterData(tencentContent);
                        rightArrow(0);
                    } else {
                        rightAdapter.setDatas(null);
                        initRightArrow(0, 0);
                        getContent(l_id, program);
                    }
                } else {
                    Content cachedContent = cacheData.get(l_id);
                    if (cachedContent != null) {
                        rightAdapter.setDatas(cachedContent.getData());
                        rightArrow(0);
                    } else {
                        rightAdapter.setDatas(null);
                        initRightArrow(0, 0);
                        getContent(l_id, program);
                    }
                }
            }
        });

        rightAdapter.setOnClickListener(new ThirteenRightAdapter.OnClickListener() {
            @Override
            public void onClick(int position, Object data) {
                // A click makes the focused left row the selected program before anything plays.
                // The cache is then chosen by isTencent, which setModuleInfo derives from the
                // first program alone.
                leftAdapter.setCurrentSelect(leftAdapter.getFocusPosition());

                leftPosition = leftAdapter.getCurrentSelect();

                leftAdapter.safeNotifyDataSetChanged();
                rightAdapter.safeNotifyDataSetChanged();

                // A current selection of -1 stops after the redraw, before any playback starts.
                if (leftPosition == -1) {
                    return;
                }

                // Focus moves to the player before playback starts. Without a player nothing is
                // played.
                if (videoPlayerView != null) {
                    videoPlayerView.requestFocus();
                } else {
                    return;
                }
                if (isTencent) {
                    TencentContent tencentContent = tencentCacheData.get(mLeftData.get(leftPosition).getL_id());
                    playTencentVideo(tencentContent, position);
                } else {
                    Content content = cacheData.get(mLeftData.get(leftPosition).getL_id());
                    playVideo(content, position);
                }
            }
        });
        mRightMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, the right arrows are recomputed with no key and the
                // adapter is told that the scroll ended. While moving, the adapter is flagged as
                // scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    rightArrow();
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

    private void initVideoPlayerListener() {
        // Does nothing until the base class has created the player.
        if (videoPlayerView == null) {
            return;
        }

        if (videoPlayerViewFocusChangeListener == null) {
            videoPlayerViewFocusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    checkShowPlayerTitle();
                }
            };
        }

        if (videoPlayerViewScreenListener == null) {
            videoPlayerViewScreenListener = new ScreenListener() {
                @Override
                public void enterFullScreen() {
                    isFullScreen = true;
                    checkShowPlayerTitle();
                }

                @Override
                public void exitFullScreen(boolean isMini) {
                    isFullScreen = false;
                    checkShowPlayerTitle();
                }
            };
        }

        // Home starts MainActivity in a new, cleared task and then finishes every activity in the
        // stack.
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
                ActivityStacks.get().finishAllActivity();
            }
        });
        // Home scales up on focus and back down when focus leaves.
        home.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ScaleUtils.getInstance().onItemGetFocus(v, false);
                } else {
                    ScaleUtils.getInstance().onItemLoseFocus(v, false);
                }
            }
        });

        videoPlayerView.addOnFocusChangeListener(videoPlayerViewFocusChangeListener);
        videoPlayerView.registerScreenListener(videoPlayerViewScreenListener);
        videoPlayerView.setPlayerCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The left adapter ignores focus changes while paused. onResume turns this back off only
        // on its lifeCircle 2 branch.
        leftAdapter.setIgnoreFocusChange(true);
        playerViewRequestFocus = true;
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> result) {
        this.mModuleInfoResult = result;
        // Only the first page's programs are used. isTencent is decided by the first program
        // alone, and the last program with default focus 1 becomes leftPosition.
        if (mModuleInfoResult != null && !result.getData().isEmpty()) {
            mLeftData = result.getData().get(0).getPrograms();
            for (int i = 0; i < mLeftData.size(); i++) {
                Program program = mLeftData.get(i);
                if (i == 0 && !TextUtils.isEmpty(program.getL_contentType()) && program.getL_contentType().contains("TX-")) {
                    isTencent = true;
                }
                if (program.getDefaultFocus() == 1) {
                    leftPosition = i;
                }
            }

        }
    }

    @Override
    public void onEpisodeChange(int playIndex, int count) {

        // Marks the new episode as playing in the right adapter. The right list scrolls to it only
        // when the focused left row is the playing program, the row is off-screen and the right
        // list does not hold focus, so a user browsing that list is not moved.
        rightAdapter.setPlayContent(getPlayContent(playIndex));
        if (leftAdapter.getFocusPosition() == leftAdapter.getCurrentSelect()) {
            if (!isPositionShow(mRightMenu, playIndex) && mRightMenu != null && !mRightMenu.hasFocus()) {
                mRightMenu.scrollToPosition(playIndex);
            }
            rightAdapter.safeNotifyDataSetChanged();
        }

        checkShowPlayerTitle();

    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        // A click on the embedded player opens full screen on the current activity.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity(), false);
    }

    @Override
    public void allPlayComplete(boolean isLoop, String id, IVideoPlayer player) {
        // Advances to the next left program and wraps after the last one: with 5 programs,
        // position 4 becomes 0. A cached list plays at once from item 0. Otherwise the tag and
        // playNextPrograms make the content result start playback when it arrives.
        leftPosition = ++leftPosition % mLeftData.size();
        leftAdapter.setCurrentSelect(leftPosition);
        String l_id = mLeftData.get(leftPosition).getL_id();
        if (isTencent) {
            TencentContent tencentContent = tencentCacheData.get(l_id);
            if (tencentContent != null) {
                playTencentPrograms(tencentContent);
            } else {
                mRightMenu.setTag(l_id);
                playNextPrograms = true;
                getContent(l_id, mLeftData.get(leftPosition));
            }
        } else {

            Content cachedContent = cacheData.get(l_id);
            if (cachedContent != null) {
                playPrograms(cachedContent);
            } else {
                mRightMenu.setTag(l_id);
                playNextPrograms = true;
                getContent(l_id, mLeftData.get(leftPosition));
            }
        }
    }

    @Override
    public void programChange() {
        // Restarts the selected program at the adapter's play position, using the cache that
        // matches isTencent.
        if (isTencent) {
            playTencentVideo(tencentCacheData.get(mLeftData.get(leftPosition).getL_id()), rightAdapter.getPlayPositon());
        } else {
            playVideo(cacheData.get(mLeftData.get(leftPosition).getL_id()), rightAdapter.getPlayPositon());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getContentView() == null) {
            return false;
        }
        // Only key-down events are handled. Focus is read before any request, so every check uses
        // the view that held focus when the key arrived.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focus = getContentView().findFocus();
            switch (event.getKeyCode()) {
                // Up refreshes the arrows of whichever list holds focus, moves from the player to
                // home, and is consumed while home has focus.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (mLeftMenu.hasFocus()) {
                        leftArrow(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    if (mRightMenu.hasFocus()) {
                        rightArrow(KeyEvent.KEYCODE_DPAD_UP);
                    }
                    if (focus instanceof VideoPlayerView) {
                        home.requestFocus();
                        return true;
                    }
                    if (home.hasFocus()) {
                        return true;
                    }

                    break;
                // Down from the lists only refreshes arrows and then falls through to default
                // handling. It is consumed on the player and moves from home back to the player.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mLeftMenu.hasFocus()) {
                        leftArrow(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    if (mRightMenu.hasFocus()) {
                        rightArrow(KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    if (focus instanceof VideoPlayerView) {
                        return true;
                    }
                    if (home.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // From the player or home, focus jumps to the playing row of the right list,
                    // scrolling that row into view first and refreshing the arrows after layout.
                    if (focus instanceof VideoPlayerView || home.hasFocus()) {
                        int position = rightAdapter.getPlayPositon();
                        if (!isPositionShow(mRightMenu, position)) {
                            mRightMenu.scrollToPosition(position);
                            delayRightArrow();
                        }
                        recyclerViewRequestChildFocus(mRightManager, position);
                        return true;
                    } else if (mLeftMenu.hasFocus()) {
                        return true;
                    } else if (mRightMenu.hasFocus()) {

                        int fPosition = leftAdapter.getFocusPosition();

                        if (!isPositionShow(mLeftMenu, fPosition)) {
                            mLeftMenu.scrollToPosition(fPosition);
                        }

                        recyclerViewRequestChildFocus(mLeftManager, fPosition);
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // Right is consumed on the player and on home.
                    if (focus instanceof VideoPlayerView || home.hasFocus()) {
                        return true;
                    } else if (mLeftMenu.hasFocus()) {

                        // An empty right list consumes the key, so focus stays in the left list.
                        if (rightAdapter.getItemCount() == 0) {
                            return true;
                        }

                        int fPosition = mLeftMenu.getChildAdapterPosition(focus);
                        int position;
                        // Focus goes to the playing row when the focused left row is the selected
                        // program, and to row 0 otherwise.
                        if (leftPosition == fPosition) {
                            position = rightAdapter.getPlayPositon();
                        } else {
                            position = 0;
                        }

                        if (!isPositionShow(mRightMenu, position)) {
                            mRightMenu.scrollToPosition(position);
                            delayRightArrow();
                        }

                        // Recorded before focus leaves, so a later Left returns to this row.
                        leftAdapter.setFocusPosition(fPosition);

                        recyclerViewRequestChildFocus(mRightManager, position);
                        return true;
                    } else if (mRightMenu.hasFocus()) {
                        // From the right list, Right moves focus to the player when one exists.
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                            return true;
                        }

                    }
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }


    private void recyclerViewRequestChildFocus(RecyclerView.LayoutManager layoutManager, int position) {
        // Waits 50 ms on the main looper before looking up the row, giving a preceding
        // scrollToPosition time to lay it out. If the row is still not attached, nothing receives
        // focus.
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

    private boolean equals(Object obj1, Object obj2) {

        // Null-safe equality used to compare the right list's tag with a result id. Two nulls are
        // equal, and a null first argument never equals a non-null one.
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * 播放全部
     *
     * @param content 播放内容
     */
    private void playPrograms(Content content) {
        // Marks item 0 as playing and updates the title. While the player has focus, the right
        // list is switched to this program and the left focus moved to it. Otherwise both lists
        // are only redrawn, so the rows the user is browsing stay put.
        rightAdapter.setPlayContent(content.getData().get(0));
        mVideoPlayerTitle.setText(rightAdapter.getPlayTitle());
        if (videoPlayerView != null && videoPlayerView.hasFocus()) {
            leftAdapter.setFocusPosition(leftPosition);
            rightAdapter.setDatas(content.getData());
            initRightArrow(content.getData().size(), 0);
        } else {
            rightAdapter.safeNotifyDataSetChanged();
        }
        leftAdapter.safeNotifyDataSetChanged();
        playVideo(content, 0);
    }

    private void playTencentPrograms(TencentContent tencentContent) {
        // Tencent counterpart of playPrograms. It fills the list through setRightAdapterData so
        // the VIP flag follows the new program.
        rightAdapter.setPlayContent(tencentContent.subData.get(0));
        mVideoPlayerTitle.setText(rightAdapter.getPlayTitle());
        if (videoPlayerView != null && videoPlayerView.hasFocus()) {
            leftAdapter.setFocusPosition(leftPosition);
            setRightAdapterData(tencentContent);
            initRightArrow(tencentContent.subData.size(), 0);
        } else {
            rightAdapter.safeNotifyDataSetChanged();
        }
        leftAdapter.safeNotifyDataSetChanged();
        playTencentVideo(tencentContent, 0);
    }

    private void playVideo(final Content content, final int playPosition) {

        // Sets the series JSON and content UUID on the player, then asks the user center for this
        // content's watch history before starting. Any exception thrown while configuring is
        // caught and printed, and playback then does not start.
        try {
            if (videoPlayerView != null) {
                videoPlayerView.beginChange();
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
                videoPlayerView.setMonitorUUID(content.getContentUUID());
                videoPlayerView.outerControl();
                UserCenter.getHistoryState("_content_id", content.getContentID(), "", new IHisoryStatusCallback() {
                    @Override
                    public void getHistoryStatus(String clip) {
                        Log.e(TAG, "getHistoryStatus: " + clip);
                        if (videoPlayerView == null) {
                            Log.e(TAG, "getHistoryStatus: videoPlayerView == null");
                            return;
                        }

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                        }.getType();
                        // The history string is parsed as a JSON list, and only its first record
                        // is consulted.
                        List<UserCenterPageBean.Bean> list = (List<UserCenterPageBean.Bean>) gson.fromJson(clip, type);
                        UserCenterPageBean.Bean bean = (list == null || list.isEmpty()) ? null : list.get(0);

                        // The saved offset is used only when the record's play id equals the UUID
                        // of the item at playPosition. A missing record, an index beyond the list,
                        // a non-numeric offset or an error callback all start at 0.
                        if (bean != null && content != null && content.getData() != null && content.getData().size() > playPosition) {
                            try {
                                if (TextUtils.equals(content.getData().get(playPosition).getContentUUID(), bean.getPlayId())) {
                                    videoPlayerView.playSingleOrSeries(playPosition, Integer.parseInt(bean.getPlayPosition()));
                                } else {
                                    videoPlayerView.playSingleOrSeries(playPosition, 0);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                                videoPlayerView.playSingleOrSeries(playPosition, 0);
                            }
                        } else {
                            if (videoPlayerView != null) {
                                videoPlayerView.playSingleOrSeries(playPosition, 0);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        if (videoPlayerView != null) {
                            videoPlayerView.playSingleOrSeries(playPosition, 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playTencentVideo(final TencentContent tencentContent, final int playPosition) {
        if (videoPlayerView != null) {
            videoPlayerView.outerControl();
            // Same history lookup as playVideo, keyed by seriessubId. The record's playId is
            // matched against the programId of the subData item, and playback is passed to the
            // player with this fragment as callback.
            UserCenter.getHistoryState("_content_id", tencentContent.seriessubId, "", new IHisoryStatusCallback() {
                @Override
                public void getHistoryStatus(String clip) {
                    Log.e(TAG, "getHistoryStatus: " + clip);
                    if (videoPlayerView == null) {
                        Log.e(TAG, "getHistoryStatus: videoPlayerView == null");
                        return;
                    }

                    Gson gson = new Gson();
                    Type type = new TypeToken<List<UserCenterPageBean.Bean>>() {
                    }.getType();
                    List<UserCenterPageBean.Bean> list = (List<UserCenterPageBean.Bean>) gson.fromJson(clip, type);
                    UserCenterPageBean.Bean bean = (list == null || list.isEmpty()) ? null : list.get(0);

                    // A missing record, an index outside subData or a non-numeric saved offset
                    // plays from 0. A matching record resumes at its offset.
                    if (bean != null && tencentContent.subData != null && tencentContent.subData.size() > playPosition) {
                        try {
                            if (TextUtils.equals(tencentContent.subData.get(playPosition).programId, bean.playId)) {
                                videoPlayerView.playTencentVideo(tencentContent, playPosition, Integer.parseInt(bean.getPlayPosition()), false, ThirteenFragment.this);
                            } else {
                                videoPlayerView.playTencentVideo(tencentContent, playPosition, 0, false, ThirteenFragment.this);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            videoPlayerView.playTencentVideo(tencentContent, playPosition, 0, false, ThirteenFragment.this);
                        }

                    } else {
                        videoPlayerView.playTencentVideo(tencentContent, playPosition, 0, false, ThirteenFragment.this);
                    }
                }

                @Override
                public void onError() {
                    if (videoPlayerView != null) {
                        videoPlayerView.playTencentVideo(tencentContent, playPosition, 0, false, ThirteenFragment.this);
                    }
                }
            });
        }
    }

    private void showPlayerTitle(boolean isShow) {
        if (isShow) {
            // Showing the title container also refreshes its text from the adapter's playing item.
            mTitleContainer.setVisibility(View.VISIBLE);
            mVideoPlayerTitle.setText(rightAdapter.getPlayTitle());
        } else {
            mTitleContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    private void checkShowPlayerTitle() {
    }

    @Override
    public void onTencentProgramResult(String s, TencentProgram tencentProgram) {
    }


    private void setRightAdapterData(TencentContent tencentContent) {
        if (rightAdapter == null || tencentContent == null) {
            return;
        }

        // Chooses the VIP flag before the rows are set. A non-empty vipFlag other than "0" is used
        // when cInjectId is "1". Otherwise a non-empty payStatus other than "8" is used, and
        // otherwise 0. For example, cInjectId "1", vipFlag "0" and payStatus "2" give 2. Both
        // strings go through Integer.parseInt.
        if ("1".equals(tencentContent.cInjectId) && !TextUtils.isEmpty(tencentContent.vipFlag) && !"0".equals(tencentContent.vipFlag)) {
            rightAdapter.setVipFlag(Integer.parseInt(tencentContent.vipFlag));
        } else if (!TextUtils.isEmpty(tencentContent.payStatus) && !"8".equals(tencentContent.payStatus)) {
            rightAdapter.setVipFlag(Integer.parseInt(tencentContent.payStatus));
        } else {
            rightAdapter.setVipFlag(0);
        }
        rightAdapter.setDatas(tencentContent.subData);
    }

    /**
     * 左右滑动按钮，根据总个数来显示
     */
    private void initLeftArrow(int size, int position) {
        initArrow(size, position, mLeftUp, mLeftDown);
    }

    private void initRightArrow(int size, int position) {
        initArrow(size, position, mRightUp, mRightDown);
    }

    private void initArrow(int size, int position, ImageView mUp, ImageView mDown) {
        // Uses the item count and a target position, not the layout. With 20 items, position 3
        // shows only down, position 10 shows both and position 19, the last, shows only up. Lists
        // of 8 or fewer hide both arrows.
        if (size <= VISIBLE_SIZE) {
            mUp.setVisibility(View.INVISIBLE);
            mDown.setVisibility(View.INVISIBLE);
        } else {
            if (position < VISIBLE_SIZE) {
                mUp.setVisibility(View.INVISIBLE);
                mDown.setVisibility(View.VISIBLE);
            } else if (position >= VISIBLE_SIZE && position < size - 1) {
                mUp.setVisibility(View.VISIBLE);
                mDown.setVisibility(View.VISIBLE);
            } else {
                mUp.setVisibility(View.VISIBLE);
                mDown.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 左边箭头
     */
    private void leftArrow(int keyCode) {
        int size = mLeftData.size();
        // Short left lists keep the hidden arrows that initArrow set.
        if (size <= VISIBLE_SIZE) {
            return;
        }
        arrow(LEFT, size, keyCode);
    }

    private void delayRightArrow() {
        // Recomputes the right arrows 50 ms later, after a preceding scrollToPosition has been
        // laid out.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                rightArrow();
            }
        }, 50);
    }

    private void rightArrow() {
        rightArrow(0);
    }

    private void rightArrow(int keyCode) {
        int size = rightAdapter.getItemCount();
        // Short right lists hide both arrows here, because the right list's item count changes
        // with the focused program.
        if (size <= VISIBLE_SIZE) {
            mRightUp.setVisibility(View.INVISIBLE);
            mRightDown.setVisibility(View.INVISIBLE);
        } else {
            arrow(RIGHT, size, keyCode);
        }
    }

    private void arrow(int direction, int size, int keyCode) {
        LinearLayoutManager manager;
        FocusBaseAdapter adapter;
        ImageView mUp;
        ImageView mDown;
        if (direction == LEFT) {
            manager = mLeftManager;
            adapter = leftAdapter;
            mUp = mLeftUp;
            mDown = mLeftDown;
        } else {
            manager = mRightManager;
            adapter = rightAdapter;
            mUp = mRightUp;
            mDown = mRightDown;
        }
        // Derives arrow visibility from the rows actually on screen. The first and last visible
        // positions are corrected for partly shown rows and then, for a key press, shifted by one
        // when focus sits on an edge row it is about to leave. The shift is needed because this
        // runs before the key scrolls the list.
        int first = manager.findFirstVisibleItemPosition();
        View firstView = manager.findViewByPosition(first);
        if (firstView != null && firstView.getTop() < FIRST_REVISE) {
            first = first + 1;
        }
        int last = manager.findLastVisibleItemPosition();
        View lastView = manager.findViewByPosition(last);
        if (lastView != null && lastView.getTop() > LAST_REVISE) {
            last = last - 1;
        }

        // Example: first 3, last 10, focus on 10 and Down with 20 items give first 4 and last 11,
        // so both arrows show. Focus on row 0 forces first to 0, and focus on the last row forces
        // last to it, which hides the arrow on that side.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (first == adapter.getFocusPosition() && first != 0) {
                    first = first - 1;
                    last = last - 1;
                }
                if (adapter.getFocusPosition() == 0) {
                    first = 0;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (last == adapter.getFocusPosition() && adapter.getFocusPosition() != size - 1) {
                    first = first + 1;
                    last = last + 1;
                }
                if (adapter.getFocusPosition() == size - 1) {
                    last = adapter.getFocusPosition();
                }
                break;

            default:
                break;
        }

        // The up arrow shows whenever rows exist above the first visible one. The down arrow shows
        // whenever rows exist below the last visible one.
        if (first > 0) {
            mUp.setVisibility(View.VISIBLE);
        } else {
            mUp.setVisibility(View.INVISIBLE);
        }

        if (last < size - 1) {
            mDown.setVisibility(View.VISIBLE);
        } else {
            mDown.setVisibility(View.INVISIBLE);
        }
    }

    private Object getPlayContent(int position) {
        Log.e(TAG, "getPlayContent: " + isTencent);
        // Returns the item at position in the selected program's cached list, or null when nothing
        // is cached. The Tencent path also returns null for a negative or out-of-range position.
        if (isTencent) {
            TencentContent fragmentContent = tencentCacheData.get(mLeftData.get(leftPosition).getL_id());
            if (fragmentContent == null || position < 0) {
                return null;
            } else if (fragmentContent.subData != null && fragmentContent.subData.size() > position) {
                return fragmentContent.subData.get(position);
            } else {
                return null;
            }
        } else {
            Content fragmentContent = cacheData.get(mLeftData.get(leftPosition).getL_id());
            if (fragmentContent == null) {
                return null;
            }
            return fragmentContent.getData().get(position);
        }
    }

    /**
     * 该位置当前是否显示在列表可见范围内
     */
    private boolean isPositionShow(RecyclerView recyclerView, int position) {
        // Uses the manager's first and last visible positions, which include partly shown rows.
        // Any layout manager that is not a LinearLayoutManager yields false.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = manager.findLastVisibleItemPosition();
            if (firstVisibleItemPosition <= position && position <= lastVisibleItemPosition) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void prepareMediaPlayer() {
        // The base preparation runs first, then the listeners are attached.
        // initVideoPlayerListener returns at once while the player is still null.
        super.prepareMediaPlayer();
        initVideoPlayerListener();

    }

}
