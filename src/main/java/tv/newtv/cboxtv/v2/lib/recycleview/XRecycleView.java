/*
 * A RecyclerView for remote-control (D-pad) navigation that handles the arrow keys itself, moving
 * focus between items and scrolling when no focusable item lies in the pressed direction. It also
 * keeps a selected index in an XAdapter. setSelectedIndex and getDefaultFocusView call
 * moveToPosition, which stores that index and either focuses the item now or scrolls and sets
 * scrollToSelIndex so onScrolled can focus it once it is laid out. requestChildFocus
 * smooth-scrolls to each newly focused child and remembers it as a fallback default.
 * getChildDrawingOrder draws the focused child last so it is drawn over its neighbours. Several
 * methods cast the layout manager to LinearLayoutManager, so one of that kind must be installed
 * first.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import tv.newtv.cboxtv.util.ViewUtil;

public class XRecycleView extends RecyclerView implements IRecyclerView {

    private static final String TAG = "XRecycleView";
    /**
     * Set only when moveToPosition has to scroll. The next onScrolled clears it, so the deferred
     * focus request is tried on a single scroll callback only.
     */
    private boolean scrollToSelIndex = false;

    /**
     * Posted 30 ms after an upward smooth scroll, so the focus search runs again after the
     * previous item has had a chance to be laid out. A later key press that finds a target
     * directly removes it from the queue.
     */
    private Runnable findUpFocus = new Runnable() {
        @Override
        public void run() {
            View v = FocusFinder.getInstance().findNextFocus(XRecycleView.this,XRecycleView.this.getFocusedChild(),View.FOCUS_UP);
            if(v != null){
                v.requestFocus();
            }
        }
    };

    /**
     * Right-key counterpart of findUpFocus, posted after a 100-pixel smooth scroll to the right.
     */
    private Runnable findRightFocus = new Runnable() {
        @Override
        public void run() {
            View v = FocusFinder.getInstance().findNextFocus(XRecycleView.this,XRecycleView.this.getFocusedChild(),View.FOCUS_RIGHT);
            if(v != null){
                v.requestFocus();
            }
        }
    };

    public XRecycleView(Context context) {
        this(context,null);
    }

    public XRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors chain here, so initialized runs however the view is created.
     */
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
        Log.d(TAG,"onWindowFocusChanged = "+hasWindowFocus);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

        if(scrollToSelIndex) {
            scrollToSelIndex = false;
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Converts the adapter position into a child index. For example, selected 12 with
            // first visible 10 gives child 2, and the range check lets only an item that is on
            // screen receive focus.
            int sel = innerSelectedIndex() - firstVisiblePosition;
            if (sel >= 0 && sel < getChildCount()) {
                scrollBy(0, 0);
                requestItemFocus();
            }
        }
    }

    /**
     * Falls back to 0 (the first item) when there is no adapter or it is not an XAdapter.
     */
    private int innerSelectedIndex() {
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            return ((XAdapter) getAdapter()).getSelectedIndex();
        }
        return 0;
    }

    public void setSelectedIndex(int index) {
        Log.d(TAG,"setSelectedIndex="+index);
        moveToPosition(index);
    }

    /**
     * The index is stored in the adapter first, because requestItemFocus and onScrolled read it
     * back through innerSelectedIndex. With first visible 3 and last visible 8, n=5 is focused at
     * once, while n=3 (the boundary counts as "before") and n=10 scroll first and defer focus to
     * onScrolled.
     */
    private void moveToPosition(int n) {
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).setSelectedIndex(n);
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        System.out.println(firstVisiblePosition+"  "+lastVisiblePosition);
        if (n <= firstVisiblePosition) {
            scrollToSelIndex = true;
            scrollToPosition(n);
        } else if (n <= lastVisiblePosition) {
            scrollBy(0, 0);
            requestItemFocus();
        } else {
            scrollToSelIndex = true;
            scrollToPosition(n);
        }
    }

    /**
     * Does nothing unless a subclass makes autoRequestFocus return true. The holder is looked up
     * by layout position and is null when that item is not laid out, in which case focus is left
     * where it is.
     */
    private void requestItemFocus() {
        if (!autoRequestFocus()) {
            return;
        }
        int n = innerSelectedIndex();
        ViewHolder holder = findViewHolderForLayoutPosition(n);
        if (holder != null) {
            holder.itemView.requestFocus();
        }
    }

    /**
     * Lets the adapter clear its selection state when the list leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            ((XAdapter) getAdapter()).reset();
        }
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle, boolean immediate) {
        Log.d(TAG,"requestRectangleOnScreen 2");
        return super.requestRectangleOnScreen(rectangle, immediate);
    }

    @Override
    public boolean requestRectangleOnScreen(Rect rectangle) {
        Log.d(TAG,"requestRectangleOnScreen 1");
        return super.requestRectangleOnScreen(rectangle);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        Log.d(TAG,"requestRectangleOnScreen 3");
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    private View defaultFocusChild = null;

    /**
     * Every focus move inside the list smooth-scrolls to the focused child's adapter position. The
     * child is also remembered for getDefaultFocusView when the adapter is not an XAdapter.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        defaultFocusChild = child;
        int pos = getChildAdapterPosition(child);
        smoothScrollToPosition(pos);
    }

    /**
     * Enabling child drawing order is what makes the getChildDrawingOrder override take effect.
     * The item animator is removed.
     */
    private void initialized(Context context, AttributeSet attrs) {
        setChildrenDrawingOrderEnabled(true);
        setItemAnimator(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the list itself holds no focus, any key event, up events included, is consumed and
        // only moves focus to the default view.
        if (!hasFocus()) {
            requestDefaultFocus();
            return true;
        }

        // All keys are swallowed during a smooth scroll, so focus cannot jump onto items that are
        // still moving.
        if(getLayoutManager().isSmoothScrolling()){
            return true;
        }

        LayoutManager lm = getLayoutManager();
        // Only key-down events are handled here. Other actions, and keys other than the four
        // arrows, go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && lm != null) {
            View view = getFocusedChild();
            if (view == null) {
                return super.dispatchKeyEvent(event);
            }

            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:{
                    // Up and Down return false on a horizontal LinearLayoutManager, and Left and
                    // Right do the same on a vertical one, leaving the event to the parent views.
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if(((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL){
                            return false;
                        }
                    }

                    View v = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_UP);
                    LayoutManager layoutManager = getLayoutManager();
                    if(layoutManager != null && layoutManager.isSmoothScrolling()){
                        return true;
                    }else{
                        Log.d(TAG,"DPAD_UP findView");
                        if (v != null) {
                            view.removeCallbacks(findUpFocus);
                            v.requestFocus();
                        }else{
                            // If no view lies above but the list can scroll up, it scrolls to the
                            // previous adapter position and retries the search via findUpFocus. At
                            // position 0 nothing happens.
                            if(canScrollVertically(-1)){
                                int pos = layoutManager.getPosition(view);
                                if(pos > 0){
                                    smoothScrollToPosition(pos - 1);
                                    view.postDelayed(findUpFocus,30);
                                }
                            }
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT:{
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if(((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL){
                            return false;
                        }
                    }
                    View v = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_RIGHT);
                    LayoutManager layoutManager = getLayoutManager();
                    if (layoutManager != null && layoutManager.isSmoothScrolling()) {

                    }else{
                        Log.d(TAG,"DPAD_RIGHT findView");
                        // Focus moves right only to a candidate that ViewUtil.isShowComplete
                        // accepts. Otherwise the list scrolls 100 pixels right and retries, but
                        // only when the focused item's position is above 0.
                        if (ViewUtil.isShowComplete(v)) {
                            view.removeCallbacks(findRightFocus);
                            v.requestFocus();
                        }else{
                            if((canScrollHorizontally(1)) &&
                                    layoutManager.getPosition(view) > 0){
                                smoothScrollBy(100,0);
                                view.postDelayed(findRightFocus,30);
                            }
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:{
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if(((LinearLayoutManager) getLayoutManager()).getOrientation() == VERTICAL){
                            return false;
                        }
                    }
                    View v = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_LEFT);
                    if (v != null) {
                        if(getLayoutManager() != null &&
                                getLayoutManager().isSmoothScrolling()){
                            return true;
                        }
                        // Left never scrolls: a candidate that isShowComplete rejects is ignored,
                        // and the key is still consumed.
                        if(ViewUtil.isShowComplete(v)) {
                            v.requestFocus();
                        }
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN:{
                    if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                        if(((LinearLayoutManager) getLayoutManager()).getOrientation() == HORIZONTAL){
                            return false;
                        }
                    }
                    View v = FocusFinder.getInstance().findNextFocus(this, view, View.FOCUS_DOWN);
                    if (v != null) {
                        if(getLayoutManager() != null &&
                                getLayoutManager().isSmoothScrolling()){
                            return true;
                        }
                        // requestChildFocus scrolls a partly visible item into view.
                        v.requestFocus();
                    } else if (canScrollVertically(1)) {
                        // The next item is not laid out yet; scroll one position down.
                        smoothScrollToPosition(lm.getPosition(view) + 1);
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * With an XAdapter, the saved index is first passed to moveToPosition, which may start a
     * scroll, so its holder exists only if that item is already laid out. Index 2 on screen
     * returns that item, while index 40 off screen starts the scroll and falls back to child 0.
     */
    @Nullable
    @Override
    public View getDefaultFocusView() {
        if (getAdapter() != null) {
            View view = null;
            if(getAdapter() instanceof XAdapter){
                int index = ((XAdapter) getAdapter()).getSelectedIndex();
                Log.d(TAG,"getDefaultFocusView index="+index);
                moveToPosition(index);
                ViewHolder holder = findViewHolderForAdapterPosition(index);
                if (holder != null) {
                    view = holder.itemView;
                }
            }else {
                // For other adapters, the child remembered by requestChildFocus is reused only
                // while it is still attached. Otherwise the first child is used.
                if(defaultFocusChild != null
                        && getChildViewHolder(defaultFocusChild) != null
                        && defaultFocusChild.getParent() != null){
                    //还是要检查一下defaultFocusChild是否有效
                    view = defaultFocusChild;
                }else {
                    if (getChildCount() > 0) {
                        ViewHolder holder = getChildViewHolder(getChildAt(0));
                        if (holder != null) {
                            view = holder.itemView;
                        }
                    }
                }
            }
            // Last resort: the first attached child whenever the adapter reports items, even if it
            // is not the selected one.
            if(view == null && getAdapter().getItemCount() > 0){
                view = getChildAt(0);
            }
            return view;
        }
        return null;
    }

    /**
     * Returns false when no default view exists, for example with no adapter.
     */
    @Override
    public boolean requestDefaultFocus() {
        View view = getDefaultFocusView();
        if (view != null) {
            return view.requestFocus();
        }
        return false;
    }

    @Override
    public void setLayoutManager(int layoutMode, int orientation) {
        // Each of the three alignment modes gets its own layout manager, built with getSpeedValue
        // and without reverse layout. Any other mode gets a plain LinearLayoutManager with no
        // speed argument.
        switch (layoutMode) {
            case ALIGN_MODE_CENTER: // center
                setLayoutManager(new CenterLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            case ALIGN_MODE_START: // start
                setLayoutManager(new StartLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            case ALIGN_MODE_FIRST: // first
                setLayoutManager(new FirstLayoutManager(getContext(), orientation, false, getSpeedValue()));
                break;
            default:
                setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
                break;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focusChild = getFocusedChild();
        if (focusChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        } else {
            // Swaps the focused child with the last drawing slot. With 5 children and focus at
            // index 1, slot 4 draws child 1, slot 1 draws child 4, and the rest are unchanged. If
            // the focused child is already last, the order is left as is.
            int focusIndex = indexOfChild(focusChild);
            if (focusIndex >= childCount - 1) {
                return i;
            }
            if (i == childCount - 1) {
                return focusIndex;
            }
            if (i == focusIndex) {
                return childCount - 1;
            }
            return i;
        }
    }

    /**
     * Subclass hook, default false, which stops requestItemFocus from moving focus after a
     * selection change.
     */
    protected boolean autoRequestFocus() {
        return false;
    }

    protected boolean autoFocusAlign() {
        return true;
    }

    /**
     * Passed as the speed argument to the Center, Start and First layout managers.
     */
    protected float getSpeedValue() {
        return 60f;
    }
}
