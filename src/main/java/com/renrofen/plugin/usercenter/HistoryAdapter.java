package com.renrofen.plugin.usercenter;

import android.content.Context;

import com.renrofen.plugin.usercenter.bean.UserCenterPageBean;
import com.renrofen.plugin.usercenter.v2.listener.OnRecycleItemClickListener;
import com.renrofen.plugin.usercenter.v2.sub.view.CollectRecycleView;

/**
 * The record list adapter of the history page: HistoryPGAdapter, plus keeping the focused item's
 * look while the delete overlay covers the list.
 */
public class HistoryAdapter extends HistoryPGAdapter {

    private final String type;

    public HistoryAdapter(Context context, int defaultIcon, OnRecycleItemClickListener<UserCenterPageBean.Bean> listener, CollectRecycleView recyclerView, String type) {
        super(context, defaultIcon, listener, recyclerView);
        this.type = type;
    }

    /**
     * The item keeps its focused look while focus is on the overlay's buttons.
     */
    public void setKeepFocus() {
        setAllowLostFocus(false);
    }

    public void clearKeepFocus() {
        setAllowLostFocus(true);
    }
}
