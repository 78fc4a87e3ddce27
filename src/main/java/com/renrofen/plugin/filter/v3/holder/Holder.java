/*
 * Stores a generic data item for a list row and restyles the row's label and hint line for three
 * states: focused, selected, or neither. Callers pass data through one of the update methods,
 * which record it and then restyle. Focus changes that reach onFocusChange restyle the row again.
 * Both views are looked up once in the constructor, and every restyle is skipped if either lookup
 * returned null.
 */
package com.renrofen.plugin.filter.v3.holder;

import android.view.View;
import android.widget.TextView;

import com.renrofen.libs.widget.NewTvViewHolder;

import io.reactivex.annotations.Nullable;

import tv.newtv.plugin.mainpage.R;

public class Holder<D> extends NewTvViewHolder {
    /**
     * Returns the item stored by the last update call, or null if update has not run yet.
     */
    @Nullable
    public D getData() {
        return mData;
    }

    private D mData;
    public TextView topicItem;
    public TextView rightHintLine;

    public void update(D data) {
        mData = data;
        update(itemView);
    }

    /**
     * When isDEFAULT is true, the row always gets the dimmed style, whatever its focus or
     * selection.
     */
    public void update(D data, boolean isDEFAULT) {
        mData = data;
        update(itemView, isDEFAULT);
    }

    public Holder(View itemView) {
        super(itemView);
        topicItem = itemView.findViewById(R.id.topic_item);
        rightHintLine = itemView.findViewById(R.id.right_hint_line);

    }

    private void update(View itemView) {
        if (topicItem == null || rightHintLine == null) {
            return;
        }
        // Focus is checked before selection, so a row that is both focused and selected gets type
        // 0, with the hint line hidden.
        if (itemView.hasFocus()) {
            showType(0);
        } else if (itemView.isSelected()) {
            showType(1);
        } else {
            showType(2);
        }
    }

    private void update(View itemView, boolean isDEFAULT) {
        if (topicItem == null || rightHintLine == null) {
            return;
        }
        if (isDEFAULT) {
            showType(2);
        } else if (itemView.hasFocus()) {
            showType(0);
        } else if (itemView.isSelected()) {
            showType(1);
        } else {
            showType(2);
        }
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        update(itemView);
    }

    /**
     * Type 0 (focused) shows the color_E5E5E5 text with the hint hidden. Type 1 (selected) shows
     * the hint with color_6FD0FE text. Type 2 hides the hint with color_e5e5e5_60 text. INVISIBLE
     * keeps the hint's layout space, and any other type changes nothing.
     */
    private void showType(int type) {
        switch (type) {
            case 0:
                rightHintLine.setVisibility(View.INVISIBLE);
                topicItem.setTextColor(topicItem.getResources().getColor(R.color.color_E5E5E5));
                break;
            case 1:
                rightHintLine.setVisibility(View.VISIBLE);
                topicItem.setTextColor(topicItem.getResources().getColor(R.color.color_6FD0FE));
                break;
            case 2:
                rightHintLine.setVisibility(View.INVISIBLE);
                topicItem.setTextColor(topicItem.getResources().getColor(R.color.color_e5e5e5_60));
                break;
        }
    }

}
