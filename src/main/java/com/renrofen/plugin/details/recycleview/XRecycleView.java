/*
 * RecyclerView for D-pad navigation that scrolls each newly focused row into place, handles up and
 * down keys itself on vertical lists, and draws the focused child last so it sits on top. When the
 * list lacks focus, any key moves focus to a default row taken from the XAdapter selection or from
 * the last focused row. setLayoutManager(type, orientation) picks which scroll alignment these
 * focus scrolls use.
 */
package com.renrofen.plugin.details.recycleview;

import android.content.Context;
import tv.newtv.cboxtv.v2.lib.recycleview.IRecyclerView;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

public class XRecycleView extends RecyclerView implements IRecyclerView {

    private static final String TAG = "XRecycleView";

    /**
     * Last child given focus; in click-select mode it is returned as the default focus view while
     * still shown.
     */
    private View currentFocusChild; //当前焦点所在的子view


    /**
     * Retry posted after an up key scrolled one row back because no focusable row was found above;
     * it searches again from the child that is focused now.
     */
    private Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            View findView = FocusFinder.getInstance().findNextFocus(XRecycleView.this, XRecycleView.this.getFocusedChild(), View.FOCUS_UP);
            if (findView != null) {
                findView.requestFocus();
            }
        }
    };

    public XRecycleView(Context context) {
        this(context, null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Log.d(TAG, "onWindowFocusChanged = " + hasWindowFocus);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the adapter selection, so selectedIndex is -1 on the next attach.
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).reset();
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        currentFocusChild = child;
        // Any running scroll is stopped before the layout manager's scroller moves the new child
        // into place.
        stopScroll();
        smoothScrollToPosition(getChildAdapterPosition(child));
    }

    private void initialized(Context context, AttributeSet attrs) {
        // Needed for getChildDrawingOrder below to be consulted.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Without focus, the key only moves focus to the default view and is consumed.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }
        LayoutManager layoutManager = getLayoutManager();

        if (event.getAction() == KeyEvent.ACTION_DOWN && layoutManager != null) {

            View v = getFocusedChild();
            if (v == null) {
                return super.dispatchKeyEvent(event);
            }
            View nextFocusView = null;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // 横向列表不处理上键
                    if (getLayoutManager() != null
                            && getLayoutManager() instanceof LinearLayoutManager
                            && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        // On horizontal lists the key is reported as unhandled without passing it
                        // to super.
                        return false;
                    }
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_UP);
                    // While a smooth scroll runs, the key is consumed and ignored. Otherwise focus
                    // moves to the row above if one is found; if not, the list scrolls one
                    // position back and findUpFocus retries after 30 ms, once that row may be laid
                    // out.
                    if (!layoutManager.isSmoothScrolling()) {
                        Log.d(TAG, "DPAD_UP findView");
                        if (nextFocusView != null) {
                            // Cancels a retry left pending by an earlier press.
                            v.removeCallbacks(findUpFocus);
                            nextFocusView.requestFocus();
                        } else {
                            final int position = layoutManager.getPosition(v);
                            if (position > 0) {
                                smoothScrollToPosition(position - 1);
                                v.postDelayed(findUpFocus, 30);
                            }
                        }
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (getLayoutManager() != null
                            && getLayoutManager() instanceof LinearLayoutManager
                            && ((LinearLayoutManager) getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        return false;
                    }
                    nextFocusView = FocusFinder.getInstance().findNextFocus(this, v, View.FOCUS_DOWN);
                    // Down has no retry: with no row below, the key is simply consumed.
                    if (nextFocusView != null && !layoutManager.isSmoothScrolling()) {
                        nextFocusView.requestFocus();
                    }
                    return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    @Nullable
    public View getDefaultFocusView() {
        // Without click mode the default is the selected row, which is scrolled toward first, and
        // its view is returned only if already laid out. In click mode it is the last focused row
        // if still shown. Otherwise it is the first child, which is null for an empty list, making
        // requestDefaultFocus return false.
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            XAdapter adapter = (XAdapter) getAdapter();
            if (!adapter.isUseClickDoSelected()) {
                int index = adapter.getSelectedIndex();
                Log.d(TAG, "getDefaultFocusView index=" + index);
                smoothScrollToPosition(index);
                ViewHolder viewHolder = findViewHolderForAdapterPosition(index);
                if (viewHolder != null) {
                    return viewHolder.itemView;
                }
            } else if (currentFocusChild != null && currentFocusChild.isShown()) {
                return currentFocusChild;
            }
        }
        return getChildAt(0);
    }

    @Override
    public boolean requestDefaultFocus() {
        View defaultView = getDefaultFocusView();
        if (defaultView != null) {
            return defaultView.requestFocus();
        }
        return false;
    }

    @Override
    public void setLayoutManager(int type, int orientation) {
        // 1 centres, 2 aligns to the start, 3 stops one item length past the start, and any other
        // value uses the plain linear manager; none of them are reversed.
        switch (type) {
            case 1:
                setLayoutManager(
                        new CenterLayoutManager(getContext(), orientation, false));
                break;
            case 2:
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false));
                break;
            case 3:
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false));
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
        }
    }

    // 让获得焦点的子view最后绘制，显示在最上层
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusChild = getFocusedChild();
        if (focusChild == null)
            return super.getChildDrawingOrder(childCount, i);
        int focusIndex = indexOfChild(focusChild);
        // Swaps the focused child with the last drawing slot: with 5 children and focus at index
        // 1, slot 4 draws child 1 and slot 1 draws child 4, while the others stay unchanged. When
        // focus is already last, no swap is needed.
        if (focusIndex < childCount - 1) {
            if (i == childCount - 1)
                return focusIndex;
            if (focusIndex == i)
                return childCount - 1;
        }
        return i;
    }

}
