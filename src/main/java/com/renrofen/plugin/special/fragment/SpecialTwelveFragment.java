/*
 * Plays a video next to a vertical list of the first page's programs, with title texts and a home
 * button. setModuleInfo and setUpUI both call setUpData, which fills the list only once both the
 * model and the list view exist. Choosing a program, by click or by automatic advance after
 * playback ends, passes its l_id to the inherited getContent. Item results are handled in
 * onItemContentResult and onItemTencentContentResult, which load the player. Player callbacks
 * record playIndex and currentSeriesInfo so programChange can replay. dispatchKeyEvent moves focus
 * between the list, the player and the home button.
 */
package com.renrofen.plugin.special.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.callback.ScreenListener;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.special.model.TencentModel;
import com.renrofen.plugin.special.util.CornerUtils;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.MainActivity;
import tv.newtv.plugin.mainpage.R;

public class SpecialTwelveFragment extends BaseSpecialContentFragment implements PlayerCallback,
        AdapterListen<Program>, ScreenListener, TencentModel.TencentContentResultListener {
    private NewTvRecycleView mRecycleView;
    private FrameLayout videoContainer;
    private TextView videoTitle;
    private boolean isFullScreen;
    /**
     * Index of the next program, computed in allPlayComplete from the list's selected index.
     */
    private int videoIndex;
    private View mTipContainer;
    private ModelResult<ArrayList<Page>> mInfoResult;
    private TextView pageTitle;
    private TextView pageSubTitle;
    private ImageView home;
    private static final String TAG = "SpecialTwelveFragment";
    /**
     * Last position reported by onEpisodeChange. programChange replays from it, and it is reset to
     * 0 when the list wraps around.
     */
    private int playIndex;
    /**
     * Last non-null Content result; programChange serializes it into the player again.
     */
    private Content currentSeriesInfo;
    private Content sensorContent;
    /**
     * Kept so onResume can restart this content.
     */
    private TencentContent tencentContent;

    @Override
    protected ViewGroup getPlayerContainer() {
        return videoContainer;
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.topic_two_layout;
    }

    @Override
    protected void prepareMediaPlayer() {
        super.prepareMediaPlayer();
        if (videoPlayerView != null) {
            videoPlayerView.setPlayerCallback(this);
            videoPlayerView.outerControl();
            videoPlayerView.addOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    setTipVisible();
                }
            });
            videoPlayerView.registerScreenListener(this);
        }
    }

    @Override
    protected void onItemContentResult(String uuid, Content content, int pageIndex) {
        // A non-null result is stored, sent to the player as JSON, and played at pageIndex from
        // position 0. A null result shows a program error in the player.
        if (content != null) {
            sensorContent = content;
            currentSeriesInfo = content;
            Log.e(TAG, content.toString());
            if (videoPlayerView != null) {
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(content));
                videoPlayerView.playSingleOrSeries(pageIndex, 0);
            }
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }
    }

    /**
     * A SpecialAdapter is destroyed and detached; a SpecialTwelveAdapter is detached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecycleView != null) {
            if (mRecycleView.getAdapter() != null && mRecycleView.getAdapter() instanceof SpecialAdapter) {
                ((SpecialAdapter) mRecycleView.getAdapter()).destroy();
                mRecycleView.setNewTvAdapter(null);
            } else if (mRecycleView.getAdapter() instanceof SpecialTwelveAdapter) {
                mRecycleView.setNewTvAdapter(null);
            }
        }
    }

    @Override
    protected void setUpUI(final View contentView) {
        playerViewRequestFocus = true;
        mRecycleView = contentView.findViewById(R.id.news_recycle);
        mRecycleView.setDirection(1, 0, 0);
        // The up and down arrow views are handed to the list as its scroll-direction indicators.
        mRecycleView.setDirIndicator(contentView.findViewById(R.id
                .up_arrow), contentView.findViewById(R.id.down_arrow));
        mRecycleView.setAlign(2);
        videoContainer = contentView.findViewById(R.id.video_player_rl);
        mTipContainer = contentView.findViewById(R.id.tip_container);
        videoTitle = contentView.findViewById(R.id.videoTitle);
        pageTitle = contentView.findViewById(R.id.title);
        pageSubTitle = contentView.findViewById(R.id.title_direction);
        home = contentView.findViewById(R.id.home);
        initListener();
        // setModuleInfo may have run earlier and returned because the list was null; this call
        // applies that stored model.
        setUpData();
    }

    private void initListener() {
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
                ActivityStacks.get().finishAllActivity();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        home.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    ScaleUtils.getInstance().onItemGetFocus(v, false);
                }else {
                    ScaleUtils.getInstance().onItemLoseFocus(v, false);
                }
            }
        });
    }

    private void setUpData() {
        if (mInfoResult == null || mRecycleView == null) {
            return;
        }
        if (mInfoResult.getData() == null) {
            return;
        }
        // The adapter is created once and reused. It is attached even when the later checks return
        // early on empty data.
        SpecialTwelveAdapter mAdapter = (SpecialTwelveAdapter) mRecycleView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new SpecialTwelveAdapter(mRecycleView, this, true);
            mRecycleView.setNewTvAdapter(mAdapter);
        }
        ArrayList<Page> pageData = mInfoResult.getData();
        if (pageData.isEmpty()) {
            return;
        }
        // Only the first page's programs are shown; any other pages are ignored.
        List<Program> programs = pageData.get(0).getPrograms();
        if (programs == null) {
            return;
        }
        // The focus index is chosen in two passes. First, the first program with defaultFocus 1
        // wins. Then a program whose l_id equals focusId overrides it. For example, defaultFocus
        // at index 2 and a focusId match at index 4 give index 4, and no match at all leaves 0.
        // The first program's l_contentType is also checked for "TX-" to set isTencent.
        int focusPosition = 0;
        for (int i = 0; i < programs.size(); i++) {
            Program content = programs.get(i);
            if (i == 0) {
                if (!TextUtils.isEmpty(content.getL_contentType()) && content.getL_contentType()
                        .contains("TX-")) {
                    isTencent = true;
                }
            }
            if (content.getDefaultFocus() == 1) {
                focusPosition = i;
                break;
            }
        }
        for (Program program : programs) {
            if (TextUtils.equals(program.getL_id(), focusId)) {
                focusPosition = programs.indexOf(program);
                break;
            }
        }
        // update stores the list itself without copying it and returns the adapter, so
        // notifyDataSetChanged can be chained.
        mAdapter.update(programs).notifyDataSetChanged();
        mRecycleView.setSelectedIndex(focusPosition);
        // The pageTitle view takes the model's subtitle, and pageSubTitle takes its description.
        pageTitle.setText(mInfoResult.getSubTitle());
        pageSubTitle.setText(mInfoResult.getDescription());
    }

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> model) {
        mInfoResult = model;
        setUpData();
    }

    @Override
    public void onEpisodeChange(int position, int episodePosition) {
        // Only the position is kept; episodePosition is not used here.
        playIndex = position;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // UP is consumed while the player has focus, and DOWN from the player moves focus to home.
        // LEFT and RIGHT are always consumed: LEFT gives the list its default focus if it lacks
        // focus, and RIGHT moves focus from the list to the player. Other keys and key-up events
        // go to the base class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (videoPlayerView != null && videoPlayerView.hasFocus()) {
                        home.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mRecycleView != null && !mRecycleView.hasFocus()) {
                        mRecycleView.requestDefaultFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mRecycleView != null && mRecycleView.hasFocus()) {
                        if (videoPlayerView != null) {
                            videoPlayerView.requestFocus();
                        }
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPlayerClick(IVideoPlayer videoPlayer) {
        videoPlayer.enterFullScreen(getActivity());
    }

    @Override
    public void allPlayComplete(boolean success, String msg, IVideoPlayer videoPlayer) {
        // Advances to the item after the selected one and wraps to the start. For example, with 5
        // items and item 4 selected, videoIndex becomes 5, which is not below 5, so it resets to 0
        // along with playIndex and the list. The same index is used in the first page's program
        // list, so that list must match the adapter's items.
        if (mRecycleView != null) {
            if (mRecycleView.getAdapter() != null) {
                SpecialTwelveAdapter adapter = (SpecialTwelveAdapter) mRecycleView.getAdapter();
                videoIndex = adapter.getSelectedIndex() + 1;
                if (videoIndex >= adapter.getItemCount()) {
                    videoIndex = 0;
                    playIndex = 0;
                    mRecycleView.reset();
                }
                mRecycleView.setSelectedIndex(videoIndex);
                videoTitle.setText(mInfoResult
                        .getData()
                        .get(0)
                        .getPrograms()
                        .get(videoIndex).getTitle());
                judgeResources(mInfoResult
                        .getData()
                        .get(0)
                        .getPrograms()
                        .get(videoIndex));
            }
        }
    }

    @Override
    public void programChange() {
        // Replays the stored content at the recorded playIndex, starting from position 0.
        if (videoPlayerView != null) {
            videoPlayerView.setSeriesInfo(GsonUtil.toJson(currentSeriesInfo));
            videoPlayerView.playSingleOrSeries(playIndex, 0);
        } else {
            Log.i(TAG, "programChange|videoPlayerView is null");
        }
    }

    @Override
    public void onPlayerRelease() {
        super.onPlayerRelease();
        if (videoPlayerView != null) {
            videoPlayerView.unregisterScreenListener(this);
        } else {
            Log.i(TAG, "onPlayerRelease|videoPlayerView is null");
        }
    }

    @Override
    public void onItemClick(Program content, int position) {
        // A null program is ignored. Otherwise the player is told a change is starting, the title
        // shows the program, and its content is requested.
        if (content == null) {
            return;
        }
        if (videoPlayerView != null) {
            videoPlayerView.beginChange();
        } else {
            Log.i(TAG, "onItemClick|videoPlayerView is null");
        }
        videoTitle.setText(content.getTitle());
        judgeResources(content);
    }

    @Override
    public void onFocusChange(View view, int index, boolean hasFocus, boolean isSelected,
                              Program content, List<Program> programList) {
    }

    private void judgeResources(Program content) {
        // Passes the program's l_id, together with the program itself, to the inherited
        // getContent.
        getContent(content.getL_id(), content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts only when lifeCircle equals 3 and both tencentContent and the player
        // exist. It resumes at the inherited mPlayIndex and mPlayPosition, then focuses the player
        // and puts the list's default focus on its selected item.
        if (lifeCircle == 3 && tencentContent != null && videoPlayerView != null) {
            videoPlayerView.playTencentVideo(tencentContent, mPlayIndex,
                    mPlayPosition, false, this);
            videoPlayerView.requestFocus();
            if (mRecycleView != null) {
                SpecialTwelveAdapter adapter = (SpecialTwelveAdapter) mRecycleView.getAdapter();
                mRecycleView.requestDefaultFocus(adapter.getSelectedIndex());
            }
        } else {
            Log.i(TAG, "onResume|tencentContent is null OR videoPlayerView is null");
        }
    }

    @Override
    public void onTencentProgramResult(String uuid, TencentProgram program) {

    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        // The flag is updated before setTipVisible runs, so the tip logic sees the new screen
        // state.
        isFullScreen = true;
        setTipVisible();
    }

    @Override
    public void exitFullScreen(boolean fromUser) {
        isFullScreen = false;
        setTipVisible();
    }

    private void setTipVisible() {
    }

    @Override
    public void onItemTencentContentResult(String uuid, TencentContent content, int pageIndex) {
        // isTencent is set before the player check, so it stays true even when this returns early.
        isTencent = true;
        if (videoPlayerView == null) {
            Log.i(TAG, "onItemTencentContentResult|videoPlayerView is null");
            return;
        }
        // Non-null content is kept for onResume, played from position 0, and converted into
        // sensorContent. A null result reports completion to the player with an error message.
        if (content != null) {
            tencentContent = content;
            videoPlayerView.playTencentVideo(content, pageIndex, 0, false,
                    this);
            sensorContent = exTencentContentToContent(content);
        } else {
            videoPlayerView.allComplete(true, "数据错误，播放下个节目");
        }
    }

    private static class SpecialTwelveHolder extends NewTvViewHolder {
        private TextView title;
        private View icon;
        private ImageView corner;

        SpecialTwelveHolder(View rootView) {
            super(rootView);
            title = rootView.findViewById(R.id.news_title);
            icon = rootView.findViewById(R.id.isPlaying);
            // The playing icon starts hidden; onBind shows it only on the selected row.
            icon.setVisibility(View.GONE);
            corner = rootView.findViewById(R.id.corner);
        }
    }

    private static class SpecialTwelveAdapter extends NewTvAdapter<Program,
            SpecialTwelveHolder> {

        /**
         * Holds the list given to update by reference; getData returns that same list.
         */
        private List<Program> mData;

        SpecialTwelveAdapter(RecyclerView root, AdapterListen<Program> listen, boolean canFocus) {
            super(root, listen, canFocus);
        }

        @Override
        public void onViewRecycled(@NonNull SpecialTwelveHolder holder) {
            Log.d("Adapter", "onViewRecycled text=" + holder.title.getText());
            super.onViewRecycled(holder);
        }

        @Override
        protected SpecialTwelveHolder createViewHolder(int type, ViewGroup parent) {
            return new SpecialTwelveHolder(LayoutInflater.from(parent.getContext()).inflate(R
                    .layout.news_item_layout, parent, false));
        }

        @Override
        protected int getItemFocusID() {
            return R.id.relative_fou;
        }

        @Override
        protected int getSelectedDrawableID() {
            return R.drawable.topic_background;
        }

        @Override
        protected int getFocusDrawableID() {
            return R.drawable.topic_foucs;
        }

        @Override
        protected void onBind(Program data, SpecialTwelveHolder viewHolder, boolean isSelected) {
            // The selection state is applied even when data is null. The icon and the selected
            // flag follow isSelected, and activated is always cleared.
            if (data != null) {
                viewHolder.title.setText(data.getTitle());
                CornerUtils.setXCorner(viewHolder.corner, data.getVipFlag());
            }

            viewHolder.icon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            viewHolder.itemView.setSelected(isSelected);
            viewHolder.itemView.setActivated(false);
        }

        @Override
        public List<Program> getData() {
            return mData;
        }

        RecyclerView.Adapter update(List<Program> data) {
            mData = data;
            return this;
        }

    }
}
