/*
 * Declares how callers create view holders of type VH from a root view and bind data D into them.
 * Every default hook does nothing or returns 0 or false.
 */
package com.renrofen.plugin.usercenter.view;

import android.view.View;

public interface SuggestBuilder<D, VH> {

    VH createViewHolder(View root);

    void bindView(VH holder, D data);

    default void onItemClick(int type, D data, String cid) {

    }

    default int getItemLayout() {
        return 0;
    }

    default int getFocusId() {
        return 0;
    }

    default int getFocusDrawable() {
        return 0;
    }

    default void onFocusChange(VH holder, int position, boolean hasFocus) {
    }

    default boolean needUpdateRecycleMargins() {
        return false;
    }
}
