package com.renrofen.libs.widget;

import android.view.View;

/**
 * What a NewTvViewHolder reports to its adapter.
 */
public interface InnerHolderListen {

    /**
     * Makes position the selected item; false when the click is to be ignored.
     */
    boolean updateSelect(int position);

    void onClick(int position);

    void onFocusChange(int position, View itemView, boolean hasFocus);
}
