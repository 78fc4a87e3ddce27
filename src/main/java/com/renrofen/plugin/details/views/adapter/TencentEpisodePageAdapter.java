/*
 * A row of episode-range tabs in which focus, not clicking, drives selection. When a tab's title
 * gains focus, notifyLastSelect refreshes the previously selected row, stores the new index and
 * passes it to OnItemClick. Adapter and holders share selectedIndex: setSelect compares it with
 * the holder's adapter position to decide whether to draw the indicator. Losing focus posts a
 * delayed setSelect to MainLooper, and gaining focus calls clear() on that same looper.
 */
package com.renrofen.plugin.details.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.libs.MainLooper;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * 集数筛选  adapter
 */
public class TencentEpisodePageAdapter extends RecyclerView.Adapter<TencentEpisodePageAdapter.EpisodePageViewHolder> {
    private static final String TAG = "TencentEpisodePageAdapt";

    /**
     * Held by reference. setPageData does not notify, so rows change only when the caller triggers
     * a refresh.
     */
    private List<PageItem> mPageItems;

    /**
     * Starts at 0; getSelectedIndex reports any negative value as 0.
     */
    private int selectedIndex;

    private OnItemClick onItemClickAction;


    public TencentEpisodePageAdapter() {
        selectedIndex = 0;

    }

    public TencentEpisodePageAdapter setPageData(List<PageItem> pageItems) {
        mPageItems = pageItems;
        return this;
    }

    public int getSelectedIndex() {
        return selectedIndex >= 0 ? selectedIndex : 0;
    }

    /**
     * Redraws every row but, unlike a focus change, does not call the OnItemClick listener.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex == this.selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClickAction) {
        this.onItemClickAction = onItemClickAction;
    }

    /**
     * The listener always receives a null view.
     */
    private void callBackListener() {
        if (onItemClickAction != null) {
            onItemClickAction.onClick(selectedIndex, null);
        }
    }

    @NotNull
    @Override
    public EpisodePageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tencent_select_episode_indicator,
                parent, false);

        return new EpisodePageViewHolder(v);
    }

    /**
     * Returns null for an index at or past the end, or when no list is set; onBindViewHolder then
     * leaves that row unbound.
     */
    private PageItem getItem(int index) {
        return (mPageItems != null && index < mPageItems.size()) ? mPageItems.get(index) : null;
    }

    @Override
    public void onBindViewHolder(EpisodePageViewHolder holder, int position) {

        PageItem pageItem = getItem(position);
        if (pageItem != null) {
            holder.setData(pageItem);
        }
    }

    @Override
    public int getItemCount() {
        return mPageItems != null ? mPageItems.size() : 0;
    }

    /**
     * The old row is marked changed before selectedIndex moves, so when it rebinds it draws as
     * unselected. If focus moves from tab 2 to tab 3, row 2 is refreshed, selectedIndex becomes 3
     * and the listener gets onClick(3, null). Nothing happens when the index is unchanged.
     */
    private void notifyLastSelect(int newIndex) {
        if (newIndex == selectedIndex) {
            return;
        }

        notifyItemChanged(selectedIndex);
        selectedIndex = newIndex;
        callBackListener();
    }

    class EpisodePageViewHolder extends RecyclerView.ViewHolder {


        private TextView titleText;
        private ImageView selectView;
        private View focusView;

        EpisodePageViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_text);
            selectView = itemView.findViewById(R.id.iv_select);
            focusView = itemView.findViewById(R.id.focus);

            // The focus listener sits on the title text, so the title view is the one that must
            // take focus for selection to change.
            if (titleText != null) {
                titleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // A focused tab shows the focus background and a plain text colour, hiding
                        // the selected indicator even when it is the selected tab.
                        if (hasFocus) {
                            focusView.setBackgroundResource(R.drawable.number_focus);
                            selectView.setVisibility(View.GONE);
                            titleText.setTextColor(0xffe5e5e5);

                            ScaleUtils.getInstance().onItemGetFocus(itemView, false);
                            TencentEpisodePageAdapter.this.notifyLastSelect(EpisodePageViewHolder.this.getAdapterPosition());
                            MainLooper.get().clear();
                        } else {
                            focusView.setBackgroundResource(0);
                            ScaleUtils.getInstance().onItemLoseFocus(itemView, false);
                            // setSelect runs 30 ms later rather than at once, so it compares
                            // against selectedIndex as it stands then, not at the moment focus
                            // left.
                            MainLooper.get().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EpisodePageViewHolder.this.setSelect();
                                }
                            }, 30);
                        }
                    }
                });
            }
        }

        public void setData(PageItem pageItem) {
            titleText.setText(pageItem.mTitle);
            setSelect();
        }

        /**
         * Compares the shared selectedIndex with this holder's current adapter position. A match
         * shows the indicator and color_detail_select; any other row gets the dimmed text colour.
         */
        private void setSelect() {
            if (selectedIndex == EpisodePageViewHolder.this.getAdapterPosition()) {
                selectView.setVisibility(View.VISIBLE);

                titleText.setTextColor(titleText.getResources().getColor(R.color.color_detail_select));
            } else {
                selectView.setVisibility(View.GONE);
                titleText.setTextColor(0x99e5e5e5);
            }
        }

    }

    /**
     * Carries only the label text for one tab.
     */
    public static class PageItem {
        String mTitle;

        public PageItem(String title) {
            mTitle = title;
        }
    }

    public interface OnItemClick {
        void onClick(int index, View v);
    }
}
