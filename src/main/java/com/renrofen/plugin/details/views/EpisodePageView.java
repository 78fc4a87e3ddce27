/*
 * Shows a programme's episodes as a titled, horizontally scrolling row of focusable text cells and
 * reports which one is chosen. setContentUUID copies the content's episode list into the shared
 * episodes list that the inner adapter reads. It then updates the title and visibility and passes
 * that same list to the listener's onGetProgramSeriesInfo. setCurrentPlayIndex moves the highlight
 * and redraws only the old and new cells. A cell click calls it and then the listener's onChange
 * with the stored video type. The row stays hidden while the list is empty.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.SubContent;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * Episode row of the CMS programme page: the programme's episodes (Content.data) as a focusable
 * horizontal list; the playing one is marked. Focus or OK on an episode tells OnEpisodeChange.
 */
public class EpisodePageView extends LinearLayout implements IEpisode {

    public interface OnEpisodeChange {
        void onGetProgramSeriesInfo(List<SubContent> subContent);

        /**
         * Called from a cell click with the clicked position, hasFocus always true, and the video
         * type stored by setContentUUID as jumpType.
         */
        void onChange(int position, boolean hasFocus, String jumpType);
    }

    private final TextView titleView;
    private final RecyclerView listView;
    /**
     * The adapter reads this list directly, so it is cleared and refilled in place rather than
     * replaced, and the adapter must be notified after each change.
     */
    private final List<SubContent> episodes = new ArrayList<>();
    private OnEpisodeChange onEpisodeChange;
    private String contentUUID;
    private String videoType;
    /**
     * -1 means no episode is marked. An index past the end is stored but matches no cell, so
     * nothing is highlighted or scrolled to.
     */
    private int playIndex = -1;

    public EpisodePageView(Context context) {
        this(context, null);
    }

    public EpisodePageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodePageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // With clipping off, children may draw outside their bounds, so a cell's background is not
        // cut at the row edge.
        setClipChildren(false);
        setClipToPadding(false);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX takes the dimension's already-resolved pixel value, so it is not scaled
        // a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.height_32px));
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
        listView.setAdapter(new EpisodeAdapter());
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.height_100px)));
        // The row stays hidden until setContentUUID finds at least one episode.
        setVisibility(GONE);
    }

    /**
     * Shows the episodes of content (type 1: series); the page's uuid and video type are kept.
     */
    public void setContentUUID(Content content, int type, String videoType, FragmentManager fragmentManager,
                               String uuid, Object extra) {
        this.contentUUID = uuid;
        this.videoType = videoType;
        // Clearing before adding keeps the same list object that the adapter and the listener
        // hold.
        episodes.clear();
        if (content != null && content.getData() != null) {
            episodes.addAll(content.getData());
        }
        // For 12 episodes the title ends in "(12)". An empty list gets an empty title as well as a
        // hidden row.
        titleView.setText(episodes.isEmpty() ? "" : "选集 (" + episodes.size() + ")");
        setVisibility(episodes.isEmpty() ? GONE : VISIBLE);
        // The whole list may have changed, so every cell is rebound.
        listView.getAdapter().notifyDataSetChanged();
        // A listener set after this call misses the series info, so setOnEpisodeChange has to come
        // first.
        if (onEpisodeChange != null) {
            // The listener receives the live list, so a later setContentUUID or destroy changes
            // what it holds.
            onEpisodeChange.onGetProgramSeriesInfo(episodes);
        }
    }

    public void setCurrentPlayIndex(int index) {
        int old = playIndex;
        playIndex = index;
        // The previous cell is rebound to clear its highlight. Moving from 2 to 5 rebinds cells 2
        // and 5 only.
        if (old >= 0) {
            listView.getAdapter().notifyItemChanged(old);
        }
        if (index >= 0 && index < episodes.size()) {
            listView.getAdapter().notifyItemChanged(index);
            // The newly playing episode is scrolled into view.
            listView.scrollToPosition(index);
        }
    }

    public void setOnEpisodeChange(OnEpisodeChange onEpisodeChange) {
        this.onEpisodeChange = onEpisodeChange;
    }

    @Override
    public String getContentUUID() {
        return contentUUID;
    }

    @Override
    public void destroy() {
        // With the listener gone, the null check in the click handler makes later clicks do
        // nothing.
        onEpisodeChange = null;
        episodes.clear();
    }

    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        // Never consumes a key event.
        return false;
    }

    private static String label(SubContent episode, int position) {
        if (episode != null && !TextUtils.isEmpty(episode.getTitle())) {
            return episode.getTitle();
        }
        // An untitled or null episode falls back to its 1-based position, so position 0 shows "1".
        return String.valueOf(position + 1);
    }

    private class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            cell.setTextColor(Color.WHITE);
            cell.setFocusable(true);
            // The selector background follows the selected state set in onBindViewHolder.
            cell.setBackgroundResource(R.drawable.tencent_selector_rl_select);
            int pad = getResources().getDimensionPixelSize(R.dimen.width_24px);
            cell.setPadding(pad, 0, pad, 0);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A right margin equal to the padding spaces the cells apart.
            lp.rightMargin = pad;
            cell.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            TextView cell = (TextView) holder.itemView;
            cell.setText(label(episodes.get(position), position));
            // Only the cell at playIndex is selected and gets the distinct text colour. Every
            // other cell is reset because cells are recycled.
            cell.setSelected(position == playIndex);
            cell.setTextColor(position == playIndex ? 0xFF6FD0FE : Color.WHITE);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because recycled cells can move. A
                    // negative value means the item is no longer in the adapter, and the click is
                    // ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos >= 0 && onEpisodeChange != null) {
                        // The highlight moves before the listener is told, so the row already
                        // shows the new episode when onChange runs.
                        setCurrentPlayIndex(pos);
                        onEpisodeChange.onChange(pos, true, videoType);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return episodes.size();
        }
    }
}
