/*
 * Moves D-pad focus along an ordered list of views given to the constructor, while arrows on the
 * other axis stay inside the current entry. dispatchKeyEvent first finds which entry holds the
 * focused view by walking up its parents. Keys along the list axis pick the neighbouring entry by
 * index, and keys across it use FocusFinder inside that entry. A neighbour is focused through its
 * registered RequestFocusListener if it has one. Otherwise, a RecyclerView with a registered
 * RequestFocusIndex is focused at the item that index returns. Failing both, the neighbour's own
 * requestFocus is used.
 */
package com.renrofen.plugin.player.player.tencent;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.MainLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据方向切换焦点
 */
public
class FocusHelper {

    private static final String TAG = "FocusHelper";
    /**
     * Orientation values; any value other than VERTICAL is handled as horizontal.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int orientation;
    /**
     * Custom focus handlers keyed by list entry, checked before any RecyclerView handling.
     */
    private Map<View, RequestFocusListener> map;
    /**
     * Per-RecyclerView callbacks that give the item position to focus when focus enters that list.
     */
    private Map<RecyclerView, RequestFocusIndex> mapRecyclerView;
    private ViewGroup rootView;
    /**
     * Entries in constructor order; neighbour moves follow this index order.
     */
    private List<View> list;


    public interface RequestFocusListener {
        void requestFocus();
    }

    public FocusHelper(int orientation,ViewGroup rootView, View... views) {
        this.orientation = orientation;
        this.rootView = rootView;
        list = new ArrayList<>();
        for (View view : views) {
            list.add(view);
        }

        map = new HashMap<>();
        mapRecyclerView = new HashMap<>();
    }

    /**
     * Returns true when the key was consumed, including at the list's edge where no neighbour
     * exists. Returns false for key-up, non-arrow keys, focus outside every entry, and cross-axis
     * keys when the focused entry is not a ViewGroup.
     */
    public boolean dispatchKeyEvent(KeyEvent event, View currentFocus) {
        //纵向
        if(orientation == VERTICAL){
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The list entry that contains focus, or null when focus is in no entry or the
                // entry is a plain View.
                ViewGroup current = findRootViewByFocus(currentFocus);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        int index = 0;
                        Log.e(TAG, "dispatchKeyEvent: "+current);
                        // When the entry is a plain View, it is the focused view itself, so its
                        // index is looked up directly. An index of -1 means focus is outside the
                        // list, and the key is passed on.
                        if(current != null){
                            index = list.indexOf(current);
                        } else {
                            index = list.indexOf(currentFocus);
                        }
                        Log.e(TAG, "dispatchKeyEvent: "+index);
                        if (index == -1) {
                            return false;
                        }
                        // In vertical mode, UP moves to the following entry (index + 1) and DOWN
                        // to the preceding one. For example, with entries a, b, c and focus in b,
                        // UP goes to c and DOWN goes to a.
                        int preIndex = index + 1;
                        // At the end of the list there is no neighbour, but the key is still
                        // consumed, so focus stays put.
                        if (preIndex >= 0 && preIndex < list.size()) {
                            View view = list.get(preIndex);
                            // Lookup order: a custom listener wins, then a RecyclerView with a
                            // registered index, then the view's own requestFocus.
                            RequestFocusListener listener = map.get(view);
                            if (listener != null) {
                                listener.requestFocus();
                            } else if(view instanceof RecyclerView && mapRecyclerView.get(view) != null){
                                RecyclerView viewParent = (RecyclerView) view;
                                RequestFocusIndex focusIndex = mapRecyclerView.get(view);
                                requestRecyclerViewItemFocus(viewParent, focusIndex);
                            } else {
                                view.requestFocus();
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        int index = 0;
                        if(current != null){
                            index = list.indexOf(current);
                        } else {
                            index = list.indexOf(currentFocus);
                        }
                        if (index == -1) {
                            return false;
                        }
                        int nextIndex = index - 1;
                        if (nextIndex >= 0 && nextIndex < list.size()) {
                            View view = list.get(nextIndex);
                            RequestFocusListener listener = map.get(view);
                            if (listener != null) {
                                listener.requestFocus();
                            } else if(view instanceof RecyclerView &&   mapRecyclerView.get(view) != null){
                                RecyclerView viewParent = (RecyclerView) view;
                                RequestFocusIndex focusIndex = mapRecyclerView.get(view);
                                requestRecyclerViewItemFocus(viewParent, focusIndex);
                            } else {
                                view.requestFocus();
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (current == null) {
                            return false;
                        }
                        // Cross-axis moves search only inside the current entry, so focus cannot
                        // leave it sideways. A null result leaves focus unchanged but still
                        // consumes the key.
                        View left = FocusFinder.getInstance().findNextFocus(current, currentFocus, View.FOCUS_LEFT);
                        if (left != null) {
                            left.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (current == null) {
                            return false;
                        }
                        View right = FocusFinder.getInstance().findNextFocus(current, currentFocus, View.FOCUS_RIGHT);
                        if (right != null) {
                            right.requestFocus();
                        }
                        return true;
                    }
                }
            }
        } else { //横向
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup current = findRootViewByFocus(currentFocus);
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (current == null) {
                            return false;
                        }
                        View up = FocusFinder.getInstance().findNextFocus(current, currentFocus, View.FOCUS_UP);
                        if (up != null) {
                            up.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (current == null) {
                            return false;
                        }
                        View down = FocusFinder.getInstance().findNextFocus(current, currentFocus, View.FOCUS_DOWN);
                        if (down != null) {
                            down.requestFocus();
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        int index = 0;
                        if(current != null){
                            index = list.indexOf(current);
                        } else {
                            index = list.indexOf(currentFocus);
                        }

                        if (index == -1) {
                            return false;
                        }
                        // In horizontal mode, LEFT goes to index - 1 and RIGHT to index + 1. For
                        // example, LEFT on the first entry moves nothing but is still consumed.
                        int preIndex = index - 1;
                        if (preIndex >= 0 && preIndex < list.size()) {
                            View view = list.get(preIndex);
                            RequestFocusListener listener = map.get(view);
                            if (listener != null) {
                                listener.requestFocus();
                            } else if(view instanceof RecyclerView && mapRecyclerView.get(view) != null){
                                RecyclerView viewParent = (RecyclerView) view;
                                RequestFocusIndex focusIndex = mapRecyclerView.get(view);
                                requestRecyclerViewItemFocus(viewParent, focusIndex);
                            } else {
                                view.requestFocus();
                            }
                        }
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        int index = 0;
                        if(current != null){
                            index = list.indexOf(current);
                        } else {
                            index = list.indexOf(currentFocus);
                        }
                        if (index == -1) {
                            return false;
                        }
                        int nextIndex = index + 1;
                        if (nextIndex >= 0 && nextIndex < list.size()) {
                            View view = list.get(nextIndex);
                            RequestFocusListener listener = map.get(view);
                            if (listener != null) {
                                listener.requestFocus();
                            } else if(view instanceof RecyclerView && mapRecyclerView.get(view) != null){
                                RecyclerView viewParent = (RecyclerView) view;
                                RequestFocusIndex focusIndex = mapRecyclerView.get(view);
                                requestRecyclerViewItemFocus(viewParent, focusIndex);
                            } else {
                                view.requestFocus();
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void requestRecyclerViewItemFocus(RecyclerView viewParent, RequestFocusIndex focusIndex) {
        Log.e(TAG, "requestRecyclerViewItemFocus: " );
        requestFocusInRecyclerView(viewParent, focusIndex.getIndex());
    }

    /**
     * Walks from the focused view up through its parents until it meets a list entry. The walk
     * stops at a parent that is not a View, such as the view root.
     */
    private ViewGroup findRootViewByFocus(View currentFocus) {
        while (currentFocus != null){
            if(list.contains(currentFocus)) {
                // A matching entry that is not a ViewGroup returns null, so callers fall back to
                // indexing the focused view itself.
                if(currentFocus instanceof ViewGroup){
                    return (ViewGroup) currentFocus;
                } else {
                    return null;
                }
            } else {
                if(currentFocus.getParent() instanceof View){
                    currentFocus = (View) currentFocus.getParent();
                } else {
                    currentFocus = null;
                }
            }
        }
        return null;
    }

    private void requestFocusInRecyclerView(final RecyclerView recyclerView, final int position) {
        Log.e(TAG, "requestFocusInRecyclerView: "+position +"," + recyclerView);
        // Negative positions are ignored and focus does not move.
        if (recyclerView == null || recyclerView.getLayoutManager() == null|| position < 0) {
            return;
        }
        // findViewByPosition finds only laid-out children, so an off-screen item is null here.
        View selected = recyclerView.getLayoutManager().findViewByPosition(position);
        Log.e(TAG, "requestFocusInRecyclerView: "+selected);
        if (selected != null) {
            selected.requestFocus();
        } else {
            // Scrolls the item into view, then retries once after 100 ms on the main looper to
            // give the list time to lay it out. If the item is still missing, focus is left
            // unchanged.
            recyclerView.scrollToPosition(position);
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    View selected = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (selected != null) {
                        selected.requestFocus();
                    }
                }
            }, 100);
        }
    }

    /**
     * 当包含焦点的ViewGroup时，走这个回调
     * @param view ViewGroup
     * @param listener listener
     */
    public void setItemRequestFocusListener(View view, RequestFocusListener listener) {
        // Registering the same view again replaces its listener. Only views passed to the
        // constructor are ever looked up.
        map.put(view, listener);
    }

    /**
     * 为recyclerView设置获取Index的方法
     * @param recyclerView recyclerView
     * @param requestFocusIndex callback
     */
    public void setRecyclerViewFocusListener(RecyclerView recyclerView, RequestFocusIndex requestFocusIndex){
        // Used only when no RequestFocusListener is registered for the same view.
        mapRecyclerView.put(recyclerView, requestFocusIndex);
    }

    public interface RequestFocusIndex{
        /**
         * Returns the adapter position to focus. It is read each time focus enters, so it can
         * follow the current selection.
         */
        int getIndex();
    }
}
