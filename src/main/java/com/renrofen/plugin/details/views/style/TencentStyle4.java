/*
 * Drives a single horizontal episode row that has no page tabs, with the row itself as the root
 * view. The constructor sets up the adapter, layout manager and item spacing. setCurrentSelect
 * only forwards the index to the adapter, without scrolling. dispatchKeyEvent pulls focus into the
 * row on up/down when it is outside. Left/right keep focus moving within the row and always
 * consume the key.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.LinearLayoutManager;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.host.libary.ActivityStacks;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.plugin.details.views.adapter.TencentSelectStyle4Adapter;
import com.renrofen.plugin.player.player.tencent.CommonItemDecoration;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentStyle4<T> extends TencentStyle<T> {

    NewTvRecycleView recyclerView;
    TencentSelectStyle4Adapter adapter;

    /**
     * Only id[0], the episode row, is read.
     */
    public TencentStyle4(List<T> target, int vipImg, ViewGroup viewGroup, int... id) {
        super(target);
        this.vipImg = vipImg;
        recyclerView = viewGroup.findViewById(id[0]);
        // Because the row is its own root, every rootView.hasFocus() check below asks whether the
        // row has focus.
        rootView = recyclerView;

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setDirection(NewTvRecycleView.DIRECTION_HORIZONTAL);//设置横向移动
        recyclerView.setAlign(NewTvRecycleView.ALIGN_CENTER);
        adapter = new TencentSelectStyle4Adapter<T>(target, this.vipImg);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewGroup.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new CommonItemDecoration(viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.width_48px), 0, 0, 0));
    }

    @Override
    public void setTencentEpisodeChangeListener(TencentEpisodeChange tencentEpisodeChange) {
        super.setTencentEpisodeChangeListener(tencentEpisodeChange);
        if (adapter != null) {
            adapter.setTencentEpisodeChangeListener(tencentEpisodeChange);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (ActivityStacks.get().getCurrentActivity() != null) {
            ShakeUtil.getInstance().checkNeedShake((ViewGroup) ActivityStacks.get().getCurrentActivity().getWindow().getDecorView(), recyclerView, event);
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            // Up and down share one path: when focus is outside the row they bring it in at the
            // adapter's current focus index; when focus is already in the row they return false so
            // the key can move focus out.
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (!rootView.hasFocus()) {
                    // Reads the adapter back from the row and shadows the field; it is the object
                    // set in the constructor unless the row's adapter was replaced.
                    TencentSelectStyle4Adapter adapter = (TencentSelectStyle4Adapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        requestFocusInRecyclerView(recyclerView, adapter.getCurrentFocusIndex());
                        return true;
                    }
                }
                return false;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // The search is limited to the row, so at its left end FocusFinder returns null
                // and focus stays put while the key is consumed.
                View nextFocusLeft = FocusFinder.getInstance().findNextFocus(rootView, rootView.findFocus(), View.FOCUS_LEFT);
                if (nextFocusLeft != null) {
                    if (!nextFocusLeft.requestFocus()) {
                        // When the found view refuses focus, focus is asked again on the view that
                        // already holds it.
                        rootView.findFocus().requestFocus();
                    }
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                View nextFocusRight = FocusFinder.getInstance().findNextFocus(rootView, rootView.findFocus(), View.FOCUS_RIGHT);
                if (nextFocusRight != null) {
                    if (!nextFocusRight.requestFocus()) {
                        rootView.findFocus().requestFocus();
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCurrentSelect(int index, boolean isFocus) {
        super.setCurrentSelect(index, isFocus);
        // Unlike the paged style, no scroll is triggered here; the adapter alone is told the new
        // index.
        adapter.setCurrentSelectIndex(index);
    }
}
