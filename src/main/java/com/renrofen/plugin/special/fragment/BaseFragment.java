/*
 * Shows the programs of the first page of a module result as a list next to a video player, and
 * plays the program that is chosen. setModuleInfo must run before setUpUI. setUpUI turns focusId
 * into a start index and lets the subclass build the layout, then startFirst attaches the adapter
 * and requests content through getContent. Series info arrives in onItemContentResult and goes to
 * the player. Item clicks, the end of playback and episode changes update videoIndex and
 * playIndex, the shared state that decides what plays next; subclasses create and bind the item
 * views.
 */
package com.renrofen.plugin.special.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.IVideoPlayer;
import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;
import com.renrofen.cms.bean.Program;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.callback.PlayerCallback;
import com.renrofen.libs.util.DisplayUtils;
import com.renrofen.libs.util.GsonUtil;
import com.renrofen.plugin.special.util.UiUtils;
import com.renrofen.plugin.special.views.AiyaRecyclerView;
import com.renrofen.plugin.special.views.custom.CurrentPlayImageViewWorldCup;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public abstract class BaseFragment extends BaseSpecialContentFragment implements PlayerCallback {

    /**
     * Must be assigned, typically by the subclass in setUpUI(int, View), before startFirst runs,
     * because startFirst sets the adapter on it directly.
     */
    protected AiyaRecyclerView recyclerView;

    protected Adapter adapter;
    protected List<Program> datas;
    protected ModelResult<ArrayList<Page>> modelResult;
    /**
     * Index in datas of the selected program; stays 0 unless calPosition finds focusId, and later
     * moves with clicks and auto-advance.
     */
    protected int videoIndex = 0;
    /**
     * Episode reported by onEpisodeChange, reused by programChange so a replay resumes the same
     * episode.
     */
    protected int playIndex = 0;

    /**
     * Last non-null series info received; programChange replays from it.
     */
    protected Content mProgramSeriesInfo;

    @Override
    protected void onItemContentResult(String pageId, Content programSeriesInfo, int playIndex) {
        // A null result makes the player show its error state instead of playing. Otherwise the
        // series JSON and UUID are set before playSingleOrSeries, so the player has the series
        // when it starts at playIndex.
        if (programSeriesInfo != null) {
            mProgramSeriesInfo = programSeriesInfo;
            if (videoPlayerView != null) {
                videoPlayerView.setSeriesInfo(GsonUtil.toJson(programSeriesInfo));
                videoPlayerView.setMonitorUUID(programSeriesInfo.getContentUUID());
                videoPlayerView.playSingleOrSeries(playIndex,0);
            }
        } else {
            if (videoPlayerView != null) {
                videoPlayerView.showProgramError();
            }
        }

    }


    @Override
    protected void setUpUI(View view) {

        // Without module info there is no list, so neither the subclass layout nor the adapter is
        // set up.
        if (modelResult == null) {
            return;
        }

        // Order matters: the index is resolved first so the subclass layout receives it, and
        // startFirst comes last because it needs the recyclerView the layout created.
        calPosition();
        setUpUI(videoIndex,view);
        startFirst();
    }

    protected abstract void setUpUI(int position, View view);

    @Override
    public void setModuleInfo(ModelResult<ArrayList<Page>> modelResult) {
        this.modelResult = modelResult;
        // With an empty page list, datas stays null; getItemCount then returns 0 and
        // getContent(int) does nothing.
        if (modelResult.getData().isEmpty()) {
            return;
        }
        datas = modelResult.getData().get(0).getPrograms();
    }

    protected void calPosition() {
        if (TextUtils.isEmpty(focusId) || datas == null) {
            return;
        }
        // The first match wins; for example, a focusId equal to the third program's id gives
        // videoIndex 2. With no match, videoIndex keeps its previous value.
        for (int i = 0; i < datas.size(); i++) {
            if (TextUtils.equals(datas.get(i).getL_id(), focusId)) {
                videoIndex = i;
                break;
            }
        }
    }

    protected void startFirst() {
        adapter = new Adapter(datas, videoIndex);
        recyclerView.setAdapter(adapter);
        // The list scrolls only when the selected row is not already visible, so a visible row
        // does not jump.
        if (!UiUtils.isPositionShow(recyclerView,videoIndex)){
            recyclerView.scrollToPosition(videoIndex);
        }
        getContent(videoIndex);
        initListener();
    }

    protected void initListener() {
        adapter.setListener(new OnClickListener() {
            @Override
            public void onClick(int position, Program program) {
                // The adapter already stored the clicked position as its selection;
                // notifyDataSetChanged rebinds every row so the subclass can redraw the selected
                // one.
                videoIndex = position;
                getContent(program.getL_id(), program);
                adapter.notifyDataSetChanged();
            }
        });
    }

    protected void getContent(int position) {
        // A position at or past the list size is ignored, so no content request is made.
        if (datas != null && datas.size() > position) {
            getContent(datas.get(position).getL_id(), datas.get(position));
        }
    }

    @Override
    public void onEpisodeChange(int episodePosition, int sheetPosition) {
        playIndex = episodePosition;
    }

    @Override
    public void onPlayerClick(IVideoPlayer player) {
        // Full screen opens in whatever activity is currently on top of the stack.
        player.enterFullScreen(ActivityStacks.get().getCurrentActivity(),false);
    }

    @Override
    public boolean hasPlayer() {
        return true;
    }

    @Override
    public void allPlayComplete(boolean isSeries, String videoPlayerInfo, IVideoPlayer player) {
        //当前窗口播放完毕 继续播放下一窗口
        if(recyclerView.getAdapter()!=null){
            Adapter adapter= (Adapter) recyclerView.getAdapter();
            // Wraps around: with 5 items and videoIndex 4, the next index is (5 % 5) = 0, so
            // playback loops back to the first window.
            videoIndex=(++videoIndex)%adapter.getItemCount();
            getContent(videoIndex);
            // Auto-advance does not pass through an item click, so the adapter's selection is
            // moved here by hand.
            adapter.setSelectPosition(videoIndex);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void programChange() {
        // Nothing happens until content has arrived at least once, or while there is no player
        // view.
        if (mProgramSeriesInfo != null && videoPlayerView != null) {
            videoPlayerView.setSeriesInfo(GsonUtil.toJson(mProgramSeriesInfo));
            videoPlayerView.playSingleOrSeries(playIndex, 0);
        }
    }

    protected void recyclerViewRequestFocus(final int position) {
        if (recyclerView == null || adapter == null) {
            return;
        }
        // The layout manager must be a LinearLayoutManager; the delayed task casts to it.
        if (!UiUtils.isPositionShow(recyclerView,position)){
            recyclerView.scrollToPosition(position);
        }
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(position) != null) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findViewByPosition(position).requestFocus();
                } else if (position >= 0 && position < adapter.getItemCount()
                        && ViewCompat.isAttachedToWindow(recyclerView)) {
                    // The item may not be laid out yet after scrolling, so this retries every 50
                    // ms until the view for that position exists, while the position is in range
                    // and the list is still attached.
                    recyclerViewRequestFocus(position);
                }
            }
        }, 50);
    }

    /**
     * Keeps the played row (selectPosition) and the last focused row (focusPosition) apart, so
     * focus can move without changing what plays.
     */
    class Adapter extends RecyclerView.Adapter<Holder> {

        private List<Program> datas;
        private int selectPosition;
        private int focusPosition;

        public void setSelectPosition(int selectPosition) {
            this.selectPosition = selectPosition;
        }

        public Adapter(List<Program> datas, int selectPosition) {
            this.datas = datas;
            this.selectPosition = selectPosition;
            // Stable ids work together with getItemId returning the position, so each row's id
            // equals its index.
            setHasStableIds(true);
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return BaseFragment.this.onCreateViewHolder(viewGroup,i);
        }

        @Override
        public void onBindViewHolder(final @NonNull Holder holder,final int position) {
            // Listeners are reattached on every bind and capture the bound position, which stays
            // correct because changes go through notifyDataSetChanged.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        focusPosition = position;
                        // posterFocus is the focus overlay image that ScaleUtils receives along
                        // with the row.
                        ScaleUtils.getInstance().onItemGetFocus(v, holder.posterFocus);
                    } else {
                        ScaleUtils.getInstance().onItemLoseFocus(v, holder.posterFocus);
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The selection is stored before the callback, so the listener gets the same
                    // position the adapter now holds.
                    selectPosition = position;
                    Program program = datas.get(position);
                    if (listener != null) {
                        listener.onClick(selectPosition, program);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Runs before the subclass bind, so the start row is queued for focus the first time
            // it is bound.
            initFocus(position,holder);
            BaseFragment.this.onBindViewHolder(holder,position);
        }

        @Override
        public int getItemCount() {
            return datas == null ? 0 : datas.size();
        }

        private OnClickListener listener;

        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }

        public int getSelectPosition() {
            return selectPosition;
        }

        public int getFocusPosition() {
            return focusPosition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    public abstract Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i);

    public abstract void onBindViewHolder(@NonNull Holder holder,int position);

    public interface OnClickListener {

        void onClick(int position, Program program);
    }

    /**
     * The item layout must contain id_poster and id_poster_focus; both are adjusted by
     * DisplayUtils as soon as the holder is created.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        CurrentPlayImageViewWorldCup poster;
        ImageView posterFocus;
        Holder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.id_poster);
            posterFocus = itemView.findViewById(R.id.id_poster_focus);
            DisplayUtils.adjustView(itemView.getContext(),poster,posterFocus,R.dimen.width_17px,R.dimen.width_16px);
        }
    }

    /**
     * Set once and never reset, so only the first bind of the start row takes focus.
     */
    private boolean init=false;
    /**
     * Focus is requested 50 ms after posting rather than during the bind; after that, later binds
     * leave focus where the user put it.
     */
    protected  void initFocus(final int position, final Holder holder){
        //第一次初始化 并且获取到焦点的position和当前position一致
        if (init==false&&videoIndex==position){
            //第一次初始化
            init=true;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.requestFocus();
                }
            },50);
        }
    }
}
