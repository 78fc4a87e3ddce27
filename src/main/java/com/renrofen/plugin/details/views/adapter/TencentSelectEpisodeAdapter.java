/*
 * Splits a flat TencentSubContent list into fixed-size pages for a FragmentStatePagerAdapter, one
 * fragment per page. The style picks both the fragment class and the page size: 15 for STYLE1 and
 * 5 for STYLE2. setCurrentSelect records a global index. When getItem builds the page that
 * contains it, that fragment receives the index relative to the page's start, along with a
 * one-time focus flag that is then cleared. setPrimaryItem records the page currently shown, for
 * getCurrentFragment.
 */
package com.renrofen.plugin.details.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.views.EpisodeChange;
import com.renrofen.plugin.details.views.fragment.BaseStyleFragment;
import com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment;
import com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle2Fragment;

import java.util.List;

public class TencentSelectEpisodeAdapter extends FragmentStatePagerAdapter {
    public static final int STYLE1 = 1;
    public static final int STYLE2 = 2;
    private List<TencentSubContent> data;
    private EpisodeChange change;
    /**
     * A style other than STYLE1 or STYLE2 keeps this default of 15, yet getItem builds a Style2
     * fragment for it.
     */
    private int size = 15;
    private int currentSelect = -1;
    private boolean selectRequestFocusOnce;
    private int style;
    private BaseStyleFragment currentFragment;
    private int vipImg;

    /**
     * @param style {@link #STYLE1} or {@link #STYLE2}
     */
    public TencentSelectEpisodeAdapter(FragmentManager fm, List<TencentSubContent> data, int vipImg,
                                       EpisodeChange change, int style) {
        super(fm);
        this.data = data;
        this.change = change;
        this.style = style;
        this.vipImg = vipImg;

        switch (style) {
            case STYLE1: {
                size = 15;
                break;
            }
            case STYLE2: {
                size = 5;
                break;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // With size 15 and 32 items, position 2 gives start 30 and end 45, clamped to 32, so the
        // page holds 2 items. subList passes a view of data, not a copy.
        int start = position * size;
        int end = start + size;
        if (end > data.size()) {
            end = data.size();
        }
        BaseStyleFragment fragment;
        if (style == STYLE1) {
            fragment = new TencentEpisodeStyle1Fragment();
            fragment.vipImg = vipImg;
        } else {
            fragment = new TencentEpisodeStyle2Fragment();
            fragment.vipImg = vipImg;
        }
        fragment.setData(data.subList(start, end), position, change);
        // With currentSelect 33 and size 15, page 2 gets local index 3. The default of -1 never
        // matches. Clearing the flag means only the first build of that page asks for focus.
        if (currentSelect >= start && currentSelect < end) {
            fragment.setSelectIndex(currentSelect - start, selectRequestFocusOnce);
            selectRequestFocusOnce = false;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Ceiling division: 32 items at size 15 give 3 pages, 30 give 2, and an empty list gives
        // 0.
        return data.size() % size == 0 ? data.size() / size : data.size() / size + 1;
    }

    /**
     * Takes effect only for page fragments that getItem creates after this call; fragments already
     * built keep their old selection.
     */
    public void setCurrentSelect(int position, boolean selectRequestFocusOnce) {
        currentSelect = position;
        this.selectRequestFocusOnce = selectRequestFocusOnce;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only ever returns BaseStyleFragment subclasses.
        currentFragment = (BaseStyleFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public BaseStyleFragment getCurrentFragment() {
        return currentFragment;
    }
}
