/*
 * Builds an episode picker from two horizontal lists: a row of episodes and a row of page tabs,
 * each tab covering up to three episodes, and keeps them in step. Focusing an episode highlights
 * its tab, and clicking a tab smooth-scrolls the episode row so that page's first episode snaps to
 * the start. setCurrentSelect pushes the selection into both adapters and scrolls the episode row
 * a moment later. dispatchKeyEvent moves focus between the area outside the root, the episode row
 * and the tab row on up/down, and keeps left/right inside the focused row.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.TencentStyle3Target;
import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.SystemUtils;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.strategy.CornerStrategy;
import com.renrofen.plugin.details.strategy.TencentDetailStrategy;
import com.renrofen.plugin.details.views.adapter.TencentEpisodePageAdapter;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle3Adapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentStyle3<T extends TencentStyle3Target> extends TencentStyle<T> {
    /**
     * Episodes per page as read by getIndexByNav; the constructor and setCurrentSelect divide and
     * multiply by a literal 3, so all of these must change together.
     */
    private static final int PAGE_SIZE = 3;

    private NewTvRecycleView recyclerView;
    private NewTvRecycleView recyclerViewNav;

    private TencentSelectStyle3Adapter adapter;
    TencentEpisodePageAdapter pageAdapter;
    /**
     * Assigned near the end of the constructor, after the tab click listener that uses it is
     * registered; that listener only runs on a click, by which time the field is set.
     */
    private LinearSmoothScroller linearSmoothScroller;

    public TencentStyle3(List<T> target, int vipImg, ViewGroup viewGroup, boolean isShortVideo, int... id) {
        this(target, vipImg, viewGroup, isShortVideo,new TencentDetailStrategy(),id);
    }

    /**
     * id[0] is the root container, id[1] the episode row and id[2] the tab row, so at least three
     * ids are needed.
     */
    public TencentStyle3(List<T> target, int vipImg, ViewGroup viewGroup, boolean isShortVideo,CornerStrategy strategy, int... id) {
        super(target);
        this.vipImg = vipImg;
        rootView = viewGroup.findViewById(id[0]);
        recyclerView = viewGroup.findViewById(id[1]);
        recyclerViewNav = viewGroup.findViewById(id[2]);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL);//设置横向移动
        recyclerView.setAlign(NewTvRecycleView.ALIGN_CENTER);
        adapter = new TencentSelectStyle3Adapter(target, vipImg,isShortVideo,strategy);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new CommonItemDecoration(viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.width_24px), 0, 0, 0));

        // Registered before pageAdapter is created; the callback only runs on a later focus
        // change, when the field is already set.
        adapter.setOnFocusChangeListener(new TencentSelectStyle3Adapter.OnFocusChangeListener() {
            @Override
            public void onFocusChange(int position, View view) {
                // Maps an episode position to its tab: position 4 gives tab 1, labelled "4-6".
                pageAdapter.setSelectedIndex(position / 3);
            }
        });

        pageAdapter = new TencentEpisodePageAdapter();
        pageAdapter.setOnItemClick(new TencentEpisodePageAdapter.OnItemClick() {
            @Override
            public void onClick(int pagePosition, View v) {
                // Tab index to first episode index: tab 2 gives position 6, the episode labelled
                // 7.
                linearSmoothScroller.setTargetPosition(pagePosition * 3);
                recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
            }
        });
        // Labels are 1-based and the last page is cut at the list size: seven episodes give "1-3",
        // "4-6" and "7"; an empty list gives no tabs.
        List<TencentEpisodePageAdapter.PageItem> pages = new ArrayList<>();
        int start = 1;
        while (start <= target.size()) {
            int end = start + 3 - 1;
            if (end > target.size()) {
                end = target.size();
            }
            pages.add(new TencentEpisodePageAdapter.PageItem(start == end ? (start + "") : (start + "-" + end)));
            start += 3;
        }
        pageAdapter.setPageData(pages);

        recyclerViewNav.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewNav.addItemDecoration(new CommonItemDecoration(viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen._height_30px), 0, 0, 0));
        recyclerViewNav.setAdapter(pageAdapter);
        recyclerViewNav.setAlign(NewTvRecycleView.ALIGN_CENTER);

        // SNAP_TO_START lines the target episode up with the left edge of the row instead of
        // scrolling just far enough to show it.
        linearSmoothScroller = new LinearSmoothScroller(viewGroup.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // With fewer than three episodes the tab row is hidden; exactly three still shows a single
        // "1-3" tab.
        if (target.size() < 3) {
            recyclerViewNav.setVisibility(View.GONE);
        } else {
            recyclerViewNav.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTencentEpisodeChangeListener(TencentEpisodeChange tencentEpisodeChange) {
        super.setTencentEpisodeChangeListener(tencentEpisodeChange);

        if (adapter != null) {
            adapter.setTencentEpisodeChangeListener(tencentEpisodeChange);
        }
    }

    @Override
    public void setCurrentSelect(int index, boolean isFocus) {
        super.setCurrentSelect(index, isFocus);
        // A negative index skips scrolling but is still passed to both adapters below.
        if (index >= 0) {
            // Scrolls only when the episode row does not hold focus or the caller asks for focus,
            // so a selection change does not move the row under a user who is browsing it.
            if (!recyclerView.hasFocus() || isFocus) {
                final int currentSelect = index;
                // The index is copied into a final local so the posted Runnable can read it; the
                // scroll runs 100 ms later on the main looper.
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(currentSelect);
                    }
                }, 100);
            }
        }

        // The episode shows as focused only when the caller asked for focus and the row really has
        // it.
        adapter.setCurrentSelectIndex(index, isFocus && recyclerView.hasFocus());
        // -1 passes through as -1 so no tab is selected; any other index maps to its tab, e.g. 5
        // gives tab 1.
        pageAdapter.setSelectedIndex(index == -1 ? index : (index / 3));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (ActivityStacks.get().getCurrentActivity() != null) {
            ShakeUtil.getInstance().checkNeedShake((ViewGroup) ActivityStacks.get().getCurrentActivity().getWindow().getDecorView(), recyclerView, event);
        }

        switch (event.getKeyCode()) {
            // From outside the root, down enters the episode row at the selected episode; from the
            // episode row it drops to the tab row when that is visible. Any other case breaks out
            // and returns false so the key goes on to other handlers.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (!rootView.hasFocus()) {
                    if (adapter != null) {
                        requestFocusInRecyclerView(recyclerView, adapter.getSafeSelectIndex());
                        return true;
                    }
                } else {
                    if (recyclerView.hasFocus() && recyclerViewNav.getVisibility() == View.VISIBLE) {
                        requestFocusInRecyclerView(recyclerViewNav, pageAdapter.getSelectedIndex());
                        return true;
                    }
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_UP: {
                // From outside the root, up enters the tab row when visible, else the episode row;
                // from the tab row it goes back to the episode row at the position chosen by
                // getIndexByNav.
                if (!rootView.hasFocus()) {
                    if (recyclerViewNav.getVisibility() == View.VISIBLE) {
                        requestFocusInRecyclerView(recyclerViewNav, pageAdapter.getSelectedIndex());
                        return true;
                    } else if (adapter != null) {
                        requestFocusInRecyclerView(recyclerView, getIndexByNav());
                        return true;
                    }
                } else {
                    if (recyclerViewNav.hasFocus() && adapter != null) {
                        requestFocusInRecyclerView(recyclerView, getIndexByNav());
                        return true;
                    }
                }
            }
            break;
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // The focus search is limited to the row that has focus, so left never leaves that
                // row; at the row's end FocusFinder returns null and the key is still consumed.
                ViewGroup view = rootView;
                if (recyclerViewNav.hasFocus()) {
                    // Presses on the tab row that come within 200 ms of the last one are
                    // swallowed.
                    if (SystemUtils.isFastDoubleClick(200)) {
                        return true;
                    }
                    view = recyclerViewNav;
                } else if (recyclerView.hasFocus()) {
                    view = recyclerView;
                }
                View nextFocusLeft = FocusFinder.getInstance().findNextFocus(view, rootView.findFocus(), View.FOCUS_LEFT);
                if (nextFocusLeft != null) {
                    // A view that refuses focus gets a single second request.
                    if (!nextFocusLeft.requestFocus()) {
                        nextFocusLeft.requestFocus();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Mirrors the left case: the search stays within the focused row and the key is
                // always consumed.
                ViewGroup view = rootView;
                if (recyclerViewNav.hasFocus()) {
                    if (SystemUtils.isFastDoubleClick(200)) {
                        return true;
                    }
                    view = recyclerViewNav;
                } else if (recyclerView.hasFocus()) {
                    view = recyclerView;
                }

                View nextFocusRight = FocusFinder.getInstance().findNextFocus(view,rootView.findFocus() , View.FOCUS_RIGHT);
                if (nextFocusRight != null) {
                    if (!nextFocusRight.requestFocus()) {
                        nextFocusRight.requestFocus();
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the selected episode when it lies within start..start+2, a span of three; otherwise
     * picks the page's second item. Page 2 of seven items gives 7, clamped to 6.
     */
    private int getIndexByNav(){
        int selectIndex = adapter.getSafeSelectIndex();
        int start = pageAdapter.getSelectedIndex() * PAGE_SIZE;
        int end = start + PAGE_SIZE - 1;
        if(start<=selectIndex && selectIndex<=end){
            return selectIndex;
        }

        start++;

        // With an empty episode list this returns -1.
        if(start >= adapter.getItemCount()){
            start = adapter.getItemCount()-1;
        }
        return start;
    }

}
