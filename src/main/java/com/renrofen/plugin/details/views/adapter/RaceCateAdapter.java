/*
 * Shows CateNode titles on top of the base Adapter, which supplies focus, selection and
 * deferred-refresh handling. updateStatus maps selected and focused to four text styles. The
 * selected marker is shown only for a selected, unfocused row, and only when a recycler view has
 * been set and is idle.
 */
package com.renrofen.plugin.details.views.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.CateNode;
import com.renrofen.libs.widget.NewTvRecycleView;

import tv.newtv.plugin.mainpage.R;

public class RaceCateAdapter extends Adapter<CateNode, RaceCateAdapter.Holder> {

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_race_cate, parent, false));
    }

    @Override
    protected void bindViewHolder(CateNode item, Holder viewHolder, int position) {
        viewHolder.title.setText(item.title);
    }

    @Override
    protected void updateStatus(CateNode item, Holder viewHolder, int position, boolean isPlay, boolean hasFocus) {
        Log.e(TAG, "updateStatus: " + isPlay + "," + hasFocus);
        // Selected and focused uses the same look as plain focus: light text with no marker.
        if (isPlay && hasFocus) {
            viewHolder.title.setTextColor(Color.parseColor("#ffe5e5e5"));
            viewHolder.ivSelect.setVisibility(View.GONE);
        } else if (isPlay) {
            viewHolder.title.setTextColor(Color.parseColor("#FF6FD0FE"));
            // While scrolling, or with no recycler view set, the marker's visibility is left as
            // the recycled holder had it.
            if (currentRecyclerView != null && currentRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                viewHolder.ivSelect.setVisibility(View.VISIBLE);
            }
        } else if (hasFocus) {
            viewHolder.title.setTextColor(Color.parseColor("#ffe5e5e5"));
            viewHolder.ivSelect.setVisibility(View.GONE);
        } else {
            viewHolder.ivSelect.setVisibility(View.GONE);
            viewHolder.title.setTextColor(Color.parseColor("#99e5e5e5"));
        }
    }

    /**
     * Used only to read the scroll state; it stays null until setRecyclerView is called.
     */
    private NewTvRecycleView currentRecyclerView;

    public void setRecyclerView(NewTvRecycleView recyclerView) {
        this.currentRecyclerView = recyclerView;
    }

    class Holder extends ViewHolder {
        TextView title;
        ImageView ivSelect;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            ivSelect = itemView.findViewById(R.id.iv_select);
        }
    }
}
