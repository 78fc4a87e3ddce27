package com.renrofen.plugin.special.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * UI 相关帮助类，需要是使用 UI 组件需要为 public 并且抽象达到通用的目的。
 */


public class UiUtils {

    /**
     * 判断传入的 position 是否在 {@link RecyclerView} 可视范围之内
     *
     * @param rv       rv
     * @param position position
     * @return boolean
     */
    public static boolean isPositionShow(RecyclerView rv, int position) {
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        // Only a LinearLayoutManager or a subclass of it is handled; any other layout manager, or
        // none, gives false.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            // Uses the partly visible range, so a row cut off at an edge still counts as shown.
            return firstPosition <= position && position <= lastPosition;
        }
        return false;
    }
}
