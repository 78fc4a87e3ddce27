/*
 * Builds a paged episode selector: a ViewPager of episode fragments, a horizontal row of range
 * tabs that switch pages, and optional arrows. The constructor splits the data into pages of 15
 * for type 1 or 5 otherwise, makes one tab title per page and wires the adapters. dispatchKeyEvent
 * moves D-pad focus between the tabs and the page items, and turns pages at the edges.
 * setCurrentSelect turns an absolute index into a page and a slot. updateUI and onChange move the
 * play icon and pass the pick on to the listener.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.EpisodeChange;
import com.renrofen.plugin.details.views.IEpisodePlayChange;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectEpisodeAdapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import tv.newtv.plugin.mainpage.R;

public class TencentStyle1 extends TencentStyle<TencentSubContent> implements EpisodeChange {

    private static final String TAG = "TencentStyle1";


    ViewPager viewPager;
    NewTvRecycleView recyclerView;
    ImageView leftArrow;
    ImageView rightArrow;

    /**
     * Items per page, set in the constructor; setCurrentSelect divides by it.
     */
    int pageSize = 0;
    /**
     * Matches an optional sign followed by digits, used to read episode labels as numbers.
     */
    Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
    /**
     * The one holder that currently shows the play icon; updateUI switches it off before switching
     * on a new one.
     */
    private IEpisodePlayChange mCurrentPlayImage;

    TencentSelectEpisodeAdapter adapter;

    TencentEpisodePageAdapter pageAdapter;

    /**
     * ids are the root, pager and tab row, then optionally the left and right arrows. With fewer
     * than five ids the arrows stay null and updateArrow does nothing.
     */
    public TencentStyle1(FragmentManager fragmentManager, List<TencentSubContent> data, int vipImg, ViewGroup viewGroup,
                         int type, int... ids) {
        super(data);
        this.vipImg = vipImg;
        rootView = viewGroup.findViewById(ids[0]);
        viewPager = viewGroup.findViewById(ids[1]);
        recyclerView = viewGroup.findViewById(ids[2]);
        if (ids.length >= 5) {
            leftArrow = viewGroup.findViewById(ids[3]);
            rightArrow = viewGroup.findViewById(ids[4]);
        }

        pageAdapter = new TencentEpisodePageAdapter();
        // A tab click only changes the page; the page listener below then updates the tab
        // highlight and the arrows.
        pageAdapter.setOnItemClick(new TencentEpisodePageAdapter.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                viewPager.setCurrentItem(position);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                pageAdapter.setSelectedIndex(position);
                // The adapter count is the number of pages.
                updateArrow(adapter.getCount(), position);
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // type 1 gives 15 items per page in STYLE1; any other type gives 5 in STYLE2.
        if (1 == type) {
            pageSize = 15;
            adapter = new TencentSelectEpisodeAdapter(fragmentManager, data, vipImg, this, TencentSelectEpisodeAdapter.STYLE1);
        } else {
            pageSize = 5;
            adapter = new TencentSelectEpisodeAdapter(fragmentManager, data, vipImg, this, TencentSelectEpisodeAdapter.STYLE2);
        }

        List<TencentEpisodePageAdapter.PageItem> pageItemList = new ArrayList<>();
        // One tab per page, each with an exclusive end. Example: 23 items, size 5 gives ranges
        // 0-5, 5-10, 10-15, 15-20 and 20-23.
        for (int i = 0; i < data.size(); i += pageSize) {
            int end = i + pageSize;
            if (end > data.size()) {
                end = data.size();
            }

            String title = getTvTabString(i, end);
            pageItemList.add(new TencentEpisodePageAdapter.PageItem(title));
        }
        pageAdapter.setPageData(pageItemList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager
                .HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CommonItemDecoration(
                viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen._height_30px), 0, 0, 0));
        recyclerView.setAdapter(pageAdapter);
        recyclerView.setAlign(NewTvRecycleView.ALIGN_CENTER);

        // If setting the adapter throws, the trace is printed and construction goes on.
        try {
            viewPager.setAdapter(adapter);
            updateArrow(adapter.getCount(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tab row is hidden when all items fit on one page.
        if (data.size() <= pageSize) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // Focus outside the selector: UP goes to the selected tab when the row is shown,
                // otherwise to the current page's default item.
                if (!rootView.hasFocus()) {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        requestFocusInRecyclerView(recyclerView, pageAdapter.getSelectedIndex());
                        return true;
                    } else {
                        if (adapter.getCurrentFragment() != null) {
                            adapter.getCurrentFragment().requestDefaultFocus();
                            return true;
                        }
                    }
                } else {
                    // Tabs sit below the pages, so UP from the tabs goes to the page items.
                    if (recyclerView.hasFocus()) {
                        if (adapter.getCurrentFragment() != null) {
                            adapter.getCurrentFragment().requestDefaultFocus();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // DOWN from outside enters the page items, and DOWN from the page items moves to
                // the selected tab.
                if (!rootView.hasFocus() && adapter.getCurrentFragment() != null) {
                    adapter.getCurrentFragment().requestDefaultFocus();
                    return true;
                }
                if (viewPager.hasFocus()) {
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        requestFocusInRecyclerView(recyclerView, pageAdapter.getSelectedIndex());
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The search is limited to the focused container, so left and right stay within
                // the tabs or within the page.
                ViewGroup viewGroup = rootView;
                if (viewPager.hasFocus()) {
                    viewGroup = viewPager;
                } else if (recyclerView.hasFocus()) {
                    viewGroup = recyclerView;
                }
                View focusView = FocusFinder.getInstance().findNextFocus(viewGroup, rootView.findFocus(), View.FOCUS_LEFT);
                if (focusView != null) {
                    // If the target refuses focus, the current focus is requested again so it
                    // stays put.
                    if (!focusView.requestFocus()) {
                        rootView.findFocus().requestFocus();
                    }
                } else if (viewPager.hasFocus()) {
                    if (viewPager.getAdapter() != null) {
                        if (viewPager.getCurrentItem() > 0) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                            adapter.getCurrentFragment().requestLast();
                            scrollFromViewPager(viewPager.getCurrentItem());
                        }
                    }
                }
                // LEFT and RIGHT are always consumed, so the default focus search never runs for
                // them.
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ViewGroup rightViewGroup = rootView;
                if (viewPager.hasFocus()) {
                    rightViewGroup = viewPager;
                } else if (recyclerView.hasFocus()) {
                    rightViewGroup = recyclerView;
                }
                View rightFocusView = FocusFinder.getInstance().findNextFocus(rightViewGroup, rootView.findFocus(), View.FOCUS_RIGHT);
                if (rightFocusView != null) {
                    if (!rightFocusView.requestFocus()) {
                        rootView.findFocus().requestFocus();
                    }
                } else if (viewPager.hasFocus()) {
                    if (viewPager.getAdapter() != null) {
                        if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                            scrollFromViewPager(viewPager.getCurrentItem());
                        }
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Centres tab position in the row, except near either end. With 5 tabs fully visible, half is
     * 2; with 10 tabs, positions 3 to 7 are centred. The offset is the view's left minus scrollX,
     * minus half of (row width minus view width), minus left padding; the subtraction binds
     * tighter than >>.
     */
    public void scrollFromViewPager(int position) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int visiableCount = lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1;
            int half = visiableCount / 2;
            View view = linearLayoutManager.findViewByPosition(position);
            // A tab that is not laid out is not scrolled to.
            if (view == null) {
                return;
            }
            if (position > half && position < linearLayoutManager.getItemCount() - half) {
                int offset = view.getLeft() - recyclerView.getScrollX() -
                        (recyclerView.getWidth() - view.getWidth() >> 1) - recyclerView.getPaddingLeft();
                recyclerView.smoothScrollBy(offset, 0);
            }
        }
    }

    @Override
    public void updateUI(IEpisodePlayChange change, int selectIndex) {
        if (mCurrentPlayImage != null) {
            mCurrentPlayImage.setIsPlay(false);
        }
        mCurrentPlayImage = change;
        if (mCurrentPlayImage != null) {
            mCurrentPlayImage.setIsPlay(true);
        }
        adapter.setCurrentSelect(selectIndex, false);
    }

    @Override
    public void onChange(IEpisodePlayChange playImage, int realPosition, boolean isClick) {
        if (listener != null) {
            listener.onChange(realPosition);
        }
    }

    @Override
    public void setCurrentSelect(int realIndex, boolean changeFocus) {
        super.setCurrentSelect(realIndex, changeFocus);
        // Guards the division and modulo below.
        if (pageSize == 0) return;

        // Focus is passed on only when changeFocus is set and the pager has focus.
        adapter.setCurrentSelect(realIndex, !changeFocus ? false : viewPager.hasFocus());
        // -1 clears the play icon and forgets its holder.
        if (realIndex == -1) {
            if (mCurrentPlayImage != null) {
                mCurrentPlayImage.setIsPlay(false);
                mCurrentPlayImage = null;
            }

        } else {
            // Example: realIndex 17, size 5 gives page 3, slot 2.
            int selectIndex = realIndex / pageSize;
            final int selectPages = realIndex % pageSize;
            if (viewPager.getCurrentItem() == selectIndex) {
                setFragmentSelectIndex(selectPages, changeFocus);
            } else {
                // On another page, it switches pages first and applies the slot after 100 ms.
                viewPager.setCurrentItem(selectIndex);
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setFragmentSelectIndex(selectPages, changeFocus);
                    }
                }, 100);
            }
        }
    }

    /**
     * Sends the stored currentSelect to the adapter again, then sets the slot on the current
     * fragment.
     */
    private void setFragmentSelectIndex(int selectIndex, boolean changeFocus) {
        if (adapter != null && viewPager != null) {
            if (adapter.getCurrentFragment() != null) {
                adapter.setCurrentSelect(currentSelect, false);
                adapter.getCurrentFragment().setSelectIndex(selectIndex, !changeFocus ? false : viewPager.hasFocus());
            }
        }
    }

    private void updateArrow(int count, int position) {
        // Nothing to do without both arrows or with no pages.
        if (leftArrow == null || rightArrow == null || count == 0) {
            return;
        }
        // The left arrow shows after the first page and the right arrow before the last. With 3
        // pages at position 2, left shows and right is gone.
        if (position > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        } else {
            leftArrow.setVisibility(View.GONE);
        }

        if (count > 1 && position < count - 1) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }

    }

    /**
     * mEnd is exclusive. A one-item page uses that item's episode label as is. Otherwise each
     * label is read as a number when it matches the pattern, and non-numeric labels count as 0. A
     * descending pair is swapped, so "10" and "6" give "6-10"; equal numbers keep the original
     * order.
     */
    private String getTvTabString(int mStart, int mEnd) {
        String begin;
        String end;
        if (mEnd - mStart == 1) {
            return data.get(mEnd - 1).episode;
        }
        begin = data.get(mStart).episode;
        end = data.get(mEnd - 1).episode;
        int epPositionBegin = 0;
        int epPositionEnd = 0;
        if (!TextUtils.isEmpty(begin) && pattern.matcher(begin).matches()) {
            epPositionBegin = Integer.parseInt(begin);
        }
        if (!TextUtils.isEmpty(end) && pattern.matcher(end).matches()) {
            epPositionEnd = Integer.parseInt(end);
        }
        if (epPositionEnd > epPositionBegin) {
            return String.format("%s-%s", begin, end);
        } else if (epPositionBegin > epPositionEnd) {
            return String.format("%s-%s", end, begin);
        }
        return String.format("%s-%s", begin, end);
    }
}
