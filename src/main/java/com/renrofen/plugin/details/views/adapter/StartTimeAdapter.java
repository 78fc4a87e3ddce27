/*
 * Shows StartTime entries as date labels of the form "MM.DD(weekday)" and restyles each cell
 * according to whether it is selected, focused or both. splitTime builds the date part and
 * StringUtils.dateToWeek builds the weekday part.
 */
package com.renrofen.plugin.details.views.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrofen.cms.bean.StartTime;
import com.renrofen.libs.util.StringUtils;

import java.text.ParseException;

import tv.newtv.plugin.mainpage.R;

public class StartTimeAdapter extends Adapter<StartTime, StartTimeAdapter.Holder> {
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_time, parent, false));
    }

    @Override
    protected void bindViewHolder(StartTime data, Holder holder, int position) {
        // The ParseException can only come from StringUtils.dateToWeek. When it is thrown, the raw
        // startTime string is shown in place of the formatted text.
        try {
            // A blank startTime clears the title, so a recycled holder does not keep its old
            // text.
            if (!TextUtils.isEmpty(data.startTime)) {


                String text = splitTime(data.startTime) + "(" + StringUtils.dateToWeek(data.startTime) + ")";
                holder.title.setText(text);
            } else {
                holder.title.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.title.setText(data.startTime);
        }
    }

    /**
     * Splits on "-" and joins the second and third parts with a dot, so a YYYY-MM-DD string gives
     * "MM.DD". A string with fewer than three parts gives "", which leaves just the "(weekday)"
     * part in the label.
     */
    private String splitTime(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return "";
        }

        String[] split = startTime.split("-");
        if(split.length >= 3){
            return split[1] + "." + split[2];
        }
        return "";
    }

    /**
     * The indicator's left margin is set to 8 on every call. The cast needs ivSelect's layout
     * params to be FrameLayout params, or it throws ClassCastException. Only the
     * selected-but-unfocused state shows the indicator and the highlight colour; every other
     * combination uses the default colour and hides the indicator.
     */
    @Override
    protected void updateStatus(StartTime data, Holder holder, int position, boolean selected, boolean bindFocus) {
        Log.e("Adapter", "updateStatus: " + selected + "," + bindFocus);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivSelect.getLayoutParams();
        layoutParams.leftMargin = 8;
        holder.ivSelect.setLayoutParams(layoutParams);
        if (selected && bindFocus) {
            holder.title.setTextColor(Color.parseColor("#ffe5e5e5"));
            holder.ivSelect.setVisibility(View.GONE);
        } else if (selected) {
            holder.title.setTextColor(Color.parseColor("#FF6FD0FE"));
            holder.ivSelect.setVisibility(View.VISIBLE);
        } else if (bindFocus) {
            holder.title.setTextColor(Color.parseColor("#ffe5e5e5"));
            holder.ivSelect.setVisibility(View.GONE);
        } else {
            holder.ivSelect.setVisibility(View.GONE);
            holder.title.setTextColor(Color.parseColor("#ffe5e5e5"));
        }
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
