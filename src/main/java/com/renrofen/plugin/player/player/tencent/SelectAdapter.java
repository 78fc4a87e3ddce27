/*
 * Splits a total episode count into numbered page ranges and shows them as a row of labels where
 * focus, not a click, picks the page. createPageData or setPageData fills the list, and
 * onBindViewHolder wires a focus listener on each row. Gaining focus moves selectedIndex through
 * notifyLastSelect, which redraws the old row and reports the new index through the OnItemClick
 * callback. The selected row keeps a marker image and highlight colour, which losing focus
 * restores after a short delay posted on MainLooper. The next focus gain calls clear on
 * MainLooper.
 */
package com.renrofen.plugin.player.player.tencent;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.AppContext;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.libs.MainLooper;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 选集页面
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectViewHolder> {
    /**
     * Page labels in display order; null until filled, and every lookup treats null as an empty
     * list.
     */
    private List<PageItem> mPageItems;

    /**
     * Changed by setSelectedIndex with a full redraw, or by focus through notifyLastSelect, which
     * redraws only the old row.
     */
    private int selectedIndex = 0;

    private static final String TAG = "TencentEpisodePageAdapt";

    public SelectAdapter setPageData(List<PageItem> pageItems) {
        this.mPageItems = pageItems;
        return this;
    }

    /**
     * Builds one label per block of pageSize episodes, numbered from 1. With allSize 25 and
     * pageSize 10, i runs 1, 11, 21 and gives "1-10", "11-20", "21-25", because the last end of 30
     * is cut to 25. A final block of one episode, as with allSize 21, gets the bare label "21".
     * allSize 0 gives an empty list, and the list is replaced without notifying the adapter.
     */
    public void createPageData(int allSize, int pageSize) {
        mPageItems = new ArrayList<PageItem>();
        int key = 1;
        for (int i = 1; i <= allSize; i = key) {
            key = i + pageSize;
            int end = key - 1;

            if (end > allSize) {
                end = allSize;
            }
            mPageItems.add(new PageItem(i == end ? i + "" : i + "-" + end));
        }
    }

    public int getSelectedIndex() {
        // A negative stored index is reported as 0.
        return selectedIndex < 0 ? 0 : selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The same index returns early so no redraw is triggered.
        if (selectedIndex == this.selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick onItemClickAction) {
        this.onItemClickAction = onItemClickAction;
    }

    private OnItemClick onItemClickAction;

    /**
     * Passes null as the view because the change comes from focus, not a click.
     */
    private void callBackListener() {
        if (onItemClickAction != null) {
            onItemClickAction.onClick(selectedIndex, null);
        }
    }

    public interface OnItemClick {
        void onClick(int selected, View v);
    }

    @NotNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select, parent, false);
        return new SelectViewHolder(view);
    }

    private PageItem getItem(int index) {
        // Out-of-range positions and a null list yield null, and onBindViewHolder then leaves the
        // row unbound.
        if (mPageItems != null && index < mPageItems.size()) {
            return mPageItems.get(index);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SelectViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        PageItem item = getItem(position);

        if (item != null) {
            holder.titleText.setText(item.mTitle);
            setSelect(holder, position);

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus the row is enlarged, the marker is hidden and the focus background
                    // is drawn, then the focused page becomes the selection.
                    if (hasFocus) {
                        ScaleUtils.getInstance().onItemGetFocus(holder.itemView, false);
                        holder.selectView.setVisibility(View.GONE);
                        holder.titleText.setTextColor(holder.titleText.getResources().getColor(R.color.color_ff_e5e5e5));
                        holder.itemView.setBackgroundResource(R.drawable.select_number_focus_bg);

                        notifyLastSelect(position);
                        MainLooper.get().clear();
                    } else {
                        // On focus loss the colour is set at once, and the marker is restored 30
                        // ms later through setSelect, using selectedIndex as it is at that time.
                        ScaleUtils.getInstance().onItemLoseFocus(holder.itemView, false);

                        if (selectedIndex == position) {
                            holder.titleText.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_6fd0fe));
                        } else {
                            holder.titleText.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_e5e5e5));
                        }

                        holder.itemView.setBackgroundResource(R.drawable.select_number_normal_bg);
                        MainLooper.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setSelect(holder, position);
                            }
                        }, 30);

                    }
                }
            });
        }
    }

    /**
     * Only the row whose position equals selectedIndex gets the marker and highlight colour; every
     * other row gets both reset.
     */
    private void setSelect(SelectViewHolder holder, int position) {
        if (selectedIndex == position) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_6fd0fe));
        } else {
            holder.selectView.setVisibility(View.GONE);
            holder.titleText.setTextColor(AppContext.get().getResources().getColor(R.color.color_ff_e5e5e5));
        }
    }

    @Override
    public int getItemCount() {
        return mPageItems != null ? mPageItems.size() : 0;
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ImageView selectView;

        SelectViewHolder(View itemView) {
            super(itemView);
            // These ids come from com.renrofen.cms.R, so item_select must use them for the title and
            // image views.
            titleText = itemView.findViewById(com.renrofen.cms.R.id.title);
            selectView = itemView.findViewById(com.renrofen.cms.R.id.image);
        }
    }

    /**
     * Focus on the current page does nothing. Otherwise the old row is marked changed before
     * selectedIndex moves, so it rebinds as unselected; the focused row is not redrawn here
     * because its focus handler has already styled it.
     */
    private void notifyLastSelect(int position) {
        if (position == selectedIndex) {
            return;
        }
        notifyItemChanged(selectedIndex);
        selectedIndex = position;

        callBackListener();
    }

    public static class PageItem {
        String mTitle;

        public PageItem(String title) {
            this.mTitle = title;
        }

    }

}
