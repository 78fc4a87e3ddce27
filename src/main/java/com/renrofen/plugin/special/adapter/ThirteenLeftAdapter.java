/*
 * Shows a vertical list of program subtitles, where currentSelect marks the selected row with a
 * distinct background. When a row gains focus it takes the focus background, is stored in
 * focusPosition and is reported to the OnFocusListener. When it loses focus it returns to the
 * selected or transparent background. On the first bind of the selected row, focus is requested
 * once, 50 ms later. ignoreFocusChange lets the caller suppress the handling of exactly one focus
 * gain.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.Program;
import com.renrofen.libs.MainLooper;
import com.renrofen.plugin.special.util.CornerUtils;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class ThirteenLeftAdapter extends FocusBaseAdapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Program> mDatas;
    /**
     * Index of the selected row. Setting it does not restyle rows until they are rebound.
     */
    private int currentSelect;
    private OnFocusListener focusListener;
    /**
     * One-shot flag. The next focus gain clears it and is neither styled nor reported.
     */
    private boolean ignoreFocusChange = false;
    /**
     * Set once the initial focus request has been posted, so it happens at most once per adapter.
     */
    private boolean isInit ;

    public ThirteenLeftAdapter(Context context, List<Program> datas, int currentSelect) {
        this.context = context;
        this.mDatas = datas;
        this.currentSelect = currentSelect;
        // Row ids come from getItemId, which uses each program's hashCode.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context)
                .inflate(R.layout.item_left_special, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Holder h = (Holder) holder;
        h.topicItem.setText(mDatas.get(position).getSubTitle());
        CornerUtils.setXCorner(h.corner, mDatas.get(position).getVipFlag());
        h.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Consumes the flag set by setIgnoreFocusChange, skipping this one focus gain
                    // entirely.
                    if (ignoreFocusChange) {
                        ignoreFocusChange = false;
                        return;
                    }
                    focusPosition = position;
                    h.topicItem.setSelected(true);
                    h.topicItem.setBackgroundResource(R.drawable.special_list_focus);
                    if (focusListener != null) {
                        focusListener.onFocusChangeListener(mDatas.get(position), position);
                    }
                } else {
                    h.topicItem.setSelected(false);
                    if (currentSelect == position) {
                        h.topicItem.setBackgroundResource(R.drawable.xuanhong);
                    } else {
                        // Fully transparent, for rows that are neither focused nor selected.
                        h.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
                    }
                }
            }
        });

        if (currentSelect == position) {
            h.topicItem.setBackgroundResource(R.drawable.xuanhong);
        } else {
            h.topicItem.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // A row that already holds focus when rebound keeps the focus style over the selected
        // style.
        if (h.itemView.hasFocus()) {
            h.topicItem.setSelected(true);
            h.topicItem.setBackgroundResource(R.drawable.special_list_focus);
        }
        // Runs only for the selected row and only on the first such bind. The focus request is
        // posted to the main looper 50 ms later instead of being made during binding.
        if(!isInit && currentSelect==position) {
            isInit = true;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    h.itemView.requestFocus();
                    focusPosition = position;
                }
            }, 50);
        }
    }

    @Override
    public int getItemCount() {
        // mDatas must not be null here.
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        // The program's hashCode serves as the stable id, so equal hashes give equal ids.
        return mDatas.get(position).hashCode();
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public ImageView corner;

        public Holder(View itemView) {
            super(itemView);
            topicItem = itemView.findViewById(R.id.topic_item);
            corner = itemView.findViewById(R.id.corner);
        }
    }

    public interface OnFocusListener {
        void onFocusChangeListener(Program data, int position);
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    /**
     * Does not notify. The new selection is drawn on the next bind.
     */
    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    /**
     * Call before a focus change that should not restyle the row or reach the listener.
     */
    public void setIgnoreFocusChange(boolean ignoreFocusChange) {
        this.ignoreFocusChange = ignoreFocusChange;
    }

    public void setFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }
}
