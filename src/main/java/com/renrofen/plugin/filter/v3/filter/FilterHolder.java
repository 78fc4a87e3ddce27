/*
 * Holds one filter value's title view, setting its text and mirroring the item's selected state
 * and focus onto it.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renrofen.cms.bean.FilterValue;
import com.renrofen.libs.widget.NewTvViewHolder;

import tv.newtv.plugin.mainpage.R;

class FilterHolder extends NewTvViewHolder {

    private TextView textView;

    FilterHolder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.item_listpage_tv_name);
    }

    /**
     * Activated follows the item's focus only at the moment of the call, as on bind or attach.
     */
    void updateStatus(boolean isSelected) {
        itemView.setSelected(isSelected);
        textView.setSelected(isSelected);
        textView.setActivated(itemView.hasFocus());
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Clears selected, activated and bold state so a reused holder shows no stale selection.
     */
    void onRecycle() {
        itemView.setSelected(false);
        textView.setSelected(false);
        textView.setActivated(false);
        textView.getPaint().setFakeBoldText(false);
    }

    /**
     * A null value shows an empty title.
     */
    void update(@Nullable FilterValue label) {
        if(label == null){
            textView.setText("");
        }else {
            textView.setText(label.getTitle());
        }
    }

}
