/*
 * Base for the episode selector styles. It holds the episode list, the root view, a change
 * listener and the current selection, and subclasses fill rootView and handle keys.
 * requestFocusInRecyclerView focuses a list row and, if that row is not laid out yet, scrolls to
 * it first.
 */
package com.renrofen.plugin.details.views.style;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.MainLooper;

import java.util.List;

public class TencentStyle<T> {

    List<T> data;

    protected int vipImg;

    ViewGroup rootView;

    protected TencentEpisodeChange listener;
    protected int currentSelect;

    public TencentStyle(List<T> data) {
        this.data = data;
    }

    public boolean hasFocus() {
        if (rootView != null) {
            return rootView.hasFocus();
        }
        return false;
    }

    public void setRootViewVisible(int visibility) {
        if (rootView != null) {
            rootView.setVisibility(visibility);
        }
    }

    public void setTencentEpisodeChangeListener(TencentEpisodeChange changeListener) {
        this.listener = changeListener;
    }

    /**
     * Only stores the index; changeFocus is left for subclasses.
     */
    public void setCurrentSelect(int realIndex, boolean changeFocus) {
        this.currentSelect = realIndex;
    }

    public void requestFocusInRecyclerView(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        // Negative positions are ignored.
        if (position >= 0) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                view.requestFocus();
            } else {
                // The row is not attached, so the list scrolls to it and tries again after 200 ms
                // on the main looper. If the row is still missing, nothing gets focus.
                recyclerView.scrollToPosition(position);
                MainLooper.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View view = recyclerView.getLayoutManager().findViewByPosition(position);
                        if (view != null) {
                            view.requestFocus();
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * By default no key is handled.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }
}
