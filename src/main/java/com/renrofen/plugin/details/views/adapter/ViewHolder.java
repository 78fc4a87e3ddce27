/*
 * Base RecyclerView holder whose getFocusView returns the item view itself, a default that
 * subclasses can override.
 */
package com.renrofen.plugin.details.views.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ViewHolder添加通用处理
 */

public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取焦点视图
     * @return 焦点视图View
     */
    public View getFocusView() {
        return itemView;
    }
}
