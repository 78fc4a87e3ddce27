/*
 * Contract for a list that builds its layout manager from the orientation and align-mode constants
 * and can hand focus to a default item view.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.support.annotation.Nullable;
import android.view.View;

public interface IRecyclerView {
    int DIRECTION_HORIZONTAL = 0;
    int DIRECTION_VERTICAL = 1;

    int ALIGN_MODE_CENTER = 1;
    int ALIGN_MODE_START = 2;
    int ALIGN_MODE_FIRST = 3;

    void setLayoutManager(int orientation, int alignMode);


    /**
     * 获取默认焦点view
     *
     * @return 默认焦点view
     */
    @Nullable
    View getDefaultFocusView();

    /**
     * 需要给recyclerView设置默认焦点的话，在当前Activity的 onKeyEvent中调用该方法
     *
     * @return 是否成功 给默认焦点view 设置了焦点
     */
    boolean requestDefaultFocus();

}
