/*
 * Abstract base for a fragment that shows one page of an episode list. Callers hand it the page's
 * items, the page number and an EpisodeChange callback, then a selected slot, and subclasses
 * decide which view takes focus. firstView and lastView hold the page's edge views so focus can
 * jump to either end.
 */
package com.renrofen.plugin.details.views.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.views.EpisodeChange;

import java.util.List;

/***
 * 分集
 */
public abstract class BaseStyleFragment extends Fragment {
    protected List<TencentSubContent> mData;
    protected EpisodeChange mChange;
    /**
     * Slot within this page; -1 means nothing is selected.
     */
    protected int currentIndex = -1;
    public int vipImg;
    protected int mPosition;
    /**
     * 是否第一次自己获得焦点
     * 一进来的描述有 焦点==播放的那一集
     * 否则 焦点 == 第一集
     */
    protected boolean selectRequestFocusOnce;

    public abstract void requestDefaultFocus();

    public void requestFirst() {
        if (firstView != null) {
            firstView.requestFocus();
        }
    }

    public void requestLast() {
        if (lastView != null) {
            lastView.requestFocus();
        }
    }

    protected View firstView;
    protected View lastView;
    protected View contentView;


    public void setData(List<TencentSubContent> mData, int mPosition, EpisodeChange mChange) {
        this.mData = mData;
        this.mPosition = mPosition;
        this.mChange = mChange;
    }

    public void setSelectIndex(int index, boolean requestFocusOnce) {
        currentIndex = index;
        this.selectRequestFocusOnce = requestFocusOnce;
    }
}
