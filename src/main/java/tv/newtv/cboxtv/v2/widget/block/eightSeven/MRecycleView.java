/*
 * A vertical RecyclerView tuned for D-pad focus navigation. When a child takes focus,
 * requestChildFocus records its adapter position and focused view, then scrolls so the child lands
 * at the head, neck or foot position set by alignMode. Up and down keys move focus to the next
 * focusable child; when there is none, the list scrolls by one child height and replays the key
 * once new children appear. The nested AbsViewHolder passes item focus and clicks to the nested
 * Adapter, which keeps a single selected position and reports focus, selection and click events to
 * an AdapterListener.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MRecycleView extends RecyclerView {

    /**
     * Holds the last posted key replay so that the next key press can cancel it before being
     * handled.
     */
    private Runnable mRunnable;
    /**
     * The last focused descendant reported to requestChildFocus; requestDefaultFocus falls back to
     * it.
     */
    private View mDefaultFocusView = null;
    /**
     * Adapter position of the child that holds focus; stays -1 until some child first takes focus.
     */
    private int mSelectedIndex = -1;

    public MRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRecycleView(Context context) {
        this(context, null);
    }

    public MRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialized(context, attrs, defStyleAttr);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        // ViewGroup only consults getChildDrawingOrder after this is enabled, so the focused child
        // would not be drawn on top without it.
        setChildrenDrawingOrderEnabled(true);
    }


    /**
     * -1 matches none of the MODE_ constants, so autoAlign takes its default branch and does not
     * scroll until setAlignMode is called.
     */
    private int alignMode = -1;

    public void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    /**
     * super runs first so the focus chain is updated before the position is recorded and the list
     * is aligned on the new child.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        RecyclerView.ViewHolder holder = findContainingViewHolder(child);
        if (holder != null) {
            // getAdapterPosition can return -1 while the holder is being rebound, and that value
            // is stored as it comes.
            mSelectedIndex = holder.getAdapterPosition();
        }
        mDefaultFocusView = focused;
        autoAlign(child);
    }

    /**
     * Scrolls by the distance from the child's top to the target line, and a negative delta
     * scrolls up. Head example: top 300, paddingTop 20 and scrollY 0 give a scroll of 280, so the
     * top meets the padding edge. Neck also subtracts one child height: a 100-high child ends at
     * top 120. Foot also subtracts (viewHeight - childHeight): with view 600, child 100 and top
     * 700, the delta is 180, so the top lands at 520.
     */
    private void autoAlign(View child) {
        Log.d("MRecycleView", "focusChild y=" + child.getY() + " top=" + child.getTop());
        switch (alignMode) {
            case MODE_HEAD:
                smoothScrollBy(0, child.getTop() - getScrollY() - getPaddingTop());
                break;

            case MODE_NECK:
                smoothScrollBy(0, child.getTop() - child.getHeight() - getScrollY() - getPaddingTop());
                break;
            case MODE_FOOT:
                smoothScrollBy(0, child.getTop() - (getHeight() - child.getHeight()) - getScrollY() - getPaddingTop());
                break;
            default:
                break;
        }
    }

    /**
     * 刷新网格焦点
     */
    public Boolean requestDefaultFocus() {

        // With this class's own Adapter, focus goes to its last selected item view when there is
        // one, and the recorded mDefaultFocusView is ignored.
        if (getAdapter() != null && getAdapter() instanceof Adapter && ((Adapter) getAdapter()).selectedView != null) {
            return ((Adapter) getAdapter()).selectedView.requestFocus();
        }

        // Index 0 is the first attached child in layout order, not necessarily adapter position 0.
        if(mDefaultFocusView == null && getChildCount() > 0) {
            mDefaultFocusView = getChildAt(0);
        }

        if (mDefaultFocusView == null) {
            return false;
        }
        return mDefaultFocusView.requestFocus();
    }

    /**
     * The visible range is known only for a LinearLayoutManager. For any other manager, first and
     * last stay 0, so every index except 0 starts a smooth scroll. Example: if items 3 through 7
     * are fully visible, index 10 scrolls and index 5 does not.
     */
    public void setSelectedIndex(int index) {
        LayoutManager manager = getLayoutManager();
        if (manager != null) {
            int first = 0;
            int last = 0;
            if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                first = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                last = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            }
            if (index < first || index > last) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext());
                smoothScroller.setTargetPosition(index);
                setClipToPadding(true);
                manager.startSmoothScroll(smoothScroller);
            }
            // The 500 ms wait gives the smooth scroll time to lay out the target. If the holder is
            // still not attached, the lookup returns null and nothing happens. performFocus only
            // notifies the adapter and does not move real view focus.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewHolder holder = findViewHolderForAdapterPosition(index);
                    if (holder instanceof AbsViewHolder) {
                        ((AbsViewHolder) holder).performFocus();
                        autoAlign(holder.itemView);
                    }
                }
            }, 500);
        }
    }

    /**
     * Only ACTION_DOWN for up or down, with a focused child, is handled here. Other keys and
     * key-up events go to super.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focused = getFocusedChild();
            // Any new key press cancels a pending replay, so a replay never acts on top of newer
            // input.
            if (mRunnable != null) {
                removeCallbacks(mRunnable);
            }
            if (focused != null) {
                View view = null;
                switch (event.getKeyCode()) {

                    case KeyEvent.KEYCODE_DPAD_UP:
                        // The search starts from the direct child that holds focus, and it only
                        // sees children that are currently laid out.
                        view = FocusFinder.getInstance().findNextFocus(MRecycleView.this, getFocusedChild(), View.FOCUS_UP);
                        if (view == null) {
                            // No focusable child lies above, but the list can scroll. Scrolling by
                            // one focused-child height brings new items in. Only on the first
                            // press (repeatCount 0) is the same event replayed after 200 ms so
                            // focus can move onto them. A held key relies on its own repeat events
                            // instead.
                            if (canScrollVertically(-1)) {
                                smoothScrollBy(0, -focused.getHeight());
                                if (event.getRepeatCount() == 0) {
                                    postDelayed(mRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            dispatchKeyEvent(event);
                                        }
                                    }, 200);
                                }
                            } else {
                                // At the top edge the key is reported as unhandled, so handling
                                // outside this list may move focus away.
                                return false;
                            }
                        } else {
                            view.requestFocus();
                        }
                        // The key is consumed both when focus moves and when the list only
                        // scrolls.
                        return true;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        view = FocusFinder.getInstance().findNextFocus(MRecycleView.this, getFocusedChild(), View.FOCUS_DOWN);
                        if (view == null) {
                            // This mirrors the up case with a positive scroll, so a press at the
                            // bottom edge returns false.
                            if (canScrollVertically(1)) {
                                smoothScrollBy(0, focused.getHeight());
                                if (event.getRepeatCount() == 0) {
                                    postDelayed(mRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            dispatchKeyEvent(event);
                                        }
                                    }, 200);
                                }
                            } else {
                                return false;
                            }
                        } else {
                            view.requestFocus();
                        }
                        return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /*
     * 焦点子项最后绘制，使其显示在最上层
     * */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        // Swaps the focused child's index with the last one so it draws last. Example: with 5
        // children and focus at index 1, i=4 returns 1 and i=1 returns 4. When the focused child
        // is already last, the order is unchanged.
        View focusedChild = getFocusedChild();
        if (focusedChild == null) {
            return super.getChildDrawingOrder(childCount, i);
        }

        int position = indexOfChild(focusedChild);
        if (i == childCount - 1 && position < childCount - 1) {
            return position;
        }

        if (position == i && position < childCount - 1) {
            return childCount - 1;
        }

        return i;
    }

    /*
     * 显示位置
     * */
    public static final int MODE_HEAD = 0;      //顶部
    public static final int MODE_NECK = 1;      //中间
    public static final int MODE_FOOT = 2;      //底部


    /**
     * Focus and click listeners go only on the view whose id getFocusId returns. If that view is
     * not found, the holder raises no callbacks.
     */
    abstract static class AbsViewHolder extends ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

        public AbsViewHolder(View itemView) {
            super(itemView);
            int id = getFocusId();
            try {
                View view = itemView.findViewById(id);
                if (view != null) {
                    view.setOnFocusChangeListener(this);
                    view.setOnClickListener(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Set by Adapter.onCreateViewHolder right after buildViewHolder returns.
         */
        private Listener mListener;
        private boolean selected = false;

        public boolean isSelected() {
            return selected;
        }

        /**
         * Only a change to true notifies the listener. Setting false just clears the flag, which
         * subclasses can read during rebinding.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (this.selected) {
                mListener.onSelectedChange(this);
            }
        }

        /**
         * Reports a focus gain to the adapter without requesting view focus.
         */
        void performFocus() {
            mListener.onItemFocusChange(this, true);
        }

        void performClick() {
            mListener.onItemClick(this, Adapter.ACTION_TYPE_CLICK_SELECTED);
        }

        void setListener(Listener listener) {
            mListener = listener;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mListener.onItemFocusChange(this, hasFocus);
        }

        @Override
        public void onClick(View v) {
            mListener.onItemClick(this, Adapter.ACTION_TYPE_CLICK_SELECTED);
        }

        protected abstract int getFocusId();
    }


    /**
     * Implemented by Adapter. Every holder reports through it with itself as the argument.
     */
    private interface Listener<T, VH> {                     //主要用ViewHolder做回调

        /*
         * 用于回调处理
         * */
        void onItemFocusChange(VH holder, boolean hasFocus);

        void onItemClick(VH holder, int actionType);

        void onSelectedChange(VH holder);
    }

    /**
     * Keeps one selected position in selectedIndex, with the matching bound holder in
     * selectedHolder while it is attached. Selection changes rebind the holders involved so that
     * subclasses can draw the state from isSelected.
     */
    abstract static class Adapter<T, VH extends AbsViewHolder> extends RecyclerView.Adapter<VH> implements MRecycleView.Listener<T, VH> {

        protected AdapterListener<T, VH> mListener;
        /**
         * Decides whether focus alone selects an item. After onItemClick notifies onItemSelected
         * without an exception, this becomes FOCUS_SELECTED, so later focus changes select items
         * without a click.
         */
        private int mActionType = ACTION_TYPE_CLICK_SELECTED;
        public static final int ACTION_TYPE_CLICK_SELECTED = 0;        //焦点时不响应，点击只响应一次
        public static final int ACTION_TYPE_FOCUS_SELECTED = 1;        //焦点则响应，点击不触发
        public static final int ACTION_TYPE_FOCUS_CLICK_SELECTED = 2;   //选中一次后，焦点则不再响应，点击还是正常
        private int selectedIndex = 0;
        private VH selectedHolder = null;
        /**
         * Item views are tagged with this prefix plus their bind position, so visibility changes
         * can find them with findViewWithTag.
         */
        private static final String POSTION_TAG = "position_";
        /**
         * Tags of positions marked as not visible. They are reapplied whenever a holder is
         * attached, because recycled views would otherwise carry another position's visibility.
         */
        private List<String> inVisibleList = new ArrayList<>();
        /**
         * Item view of the holder most recently switched to selected.
         * MRecycleView.requestDefaultFocus prefers it.
         */
        private View selectedView;

        /**
         * The data argument is not stored, since items come from getData. selectedIndex keeps its
         * initial 0.
         */
        public Adapter(List<T> data, AdapterListener<T, VH> listener) {
            mListener = listener;
            mActionType = ACTION_TYPE_CLICK_SELECTED;
        }

        public Adapter(AdapterListener<T, VH> listener, int actionType) {
            mListener = listener;
            mActionType = actionType;
            selectedIndex = getDefaultIndex();
        }

        protected abstract VH buildViewHolder(@NonNull ViewGroup parent, int viewType);

        protected abstract void bindViewHolder(@NonNull VH holder, int position, T item);

        @Nullable
        protected abstract List<T> getData();

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            VH holder = buildViewHolder(parent, viewType);
            // The adapter is every holder's Listener, so its focus and click callbacks arrive in
            // onItemFocusChange and onItemClick.
            holder.setListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            // The item is looked up by getAdapterPosition, but the tag uses the position argument.
            bindViewHolder(holder, position, getDataByPosition(holder.getAdapterPosition()));
            holder.itemView.setTag(POSTION_TAG + position);
        }

        @Nullable
        protected T getDataByPosition(int position) {
            List<T> data = getData();
            // Returns null for a null list or an out-of-range position, including -1 from a holder
            // without a position.
            if (data == null) {
                return null;
            }
            if (position >= data.size() || position < 0) {
                return null;
            }
            return data.get(position);
        }

        @Override
        public int getItemCount() {
            List<T> data = getData();
            return data == null ? 0 : data.size();
        }

        private boolean containeInvisibleItem(int position) {
            String tag = POSTION_TAG + position;
            return inVisibleList.contains(tag);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull VH holder) {
            super.onViewAttachedToWindow(holder);
            if (containeInvisibleItem(holder.getAdapterPosition())) {
                holder.itemView.setVisibility(View.INVISIBLE);
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // Reattaching the selected position restores its state. setSelected(true) updates
            // selectedView through onSelectedChange. The holder is rebound, and the listener is
            // told it has focus even if real focus is elsewhere.
            if (holder.getAdapterPosition() == selectedIndex) {
                holder.setSelected(true);
                selectedHolder = holder;
                bindViewHolder(holder, holder.getAdapterPosition(), getDataByPosition(holder.getAdapterPosition()));
                mListener.onFocusChange(getDataByPosition(holder.getAdapterPosition()), holder, true);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull VH holder) {
            super.onViewDetachedFromWindow(holder);
            // Clearing the reference stops onItemClick from unselecting a detached holder.
            // selectedIndex is kept so that reattaching restores the selection.
            if (selectedHolder == holder) {
                selectedHolder = null;
                holder.setSelected(false);
            }
        }

        /*
         * 焦点被选中
         * 根据ActionType可能会触发选中
         * */
        @Override
        public void onItemFocusChange(VH holder, boolean hasFocus) {
            // Listener exceptions are caught so that the selection logic below still runs.
            try {
                mListener.onFocusChange(getDataByPosition(holder.getAdapterPosition()), holder, hasFocus);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedIndex != holder.getAdapterPosition()) {
                // Focus landing on an unselected position selects it, unless the mode is
                // click-only. It is passed as FOCUS_SELECTED, so onItemSelected is not called.
                if (hasFocus && mActionType != ACTION_TYPE_CLICK_SELECTED) {
                    onItemClick(holder, ACTION_TYPE_FOCUS_SELECTED);
                }
            }
        }

        /*
         * 1.根据ActionType可能会触发选中
         * 2.重新选择后，原选中项重新更新VH
         * */
        @Override
        public void onItemClick(VH holder, int actionType) {
            // The old holder is unselected only if it is still bound to selectedIndex, so a holder
            // rebound to another position is left alone. Example: with 2 selected, a click on 5
            // unselects and rebinds 2, selects 5, calls onItemSelected, and then switches to
            // FOCUS_SELECTED.
            if (selectedHolder != null && selectedHolder.getAdapterPosition() == selectedIndex) {
                selectedHolder.setSelected(false);
                bindViewHolder(selectedHolder, selectedIndex, getDataByPosition(selectedIndex));
            }
            mActionType = actionType;
            holder.setSelected(true);
            selectedIndex = holder.getAdapterPosition();
            selectedHolder = holder;
            bindViewHolder(holder, holder.getAdapterPosition(), getDataByPosition(holder.getAdapterPosition()));
            if (mActionType == ACTION_TYPE_CLICK_SELECTED || mActionType == ACTION_TYPE_FOCUS_CLICK_SELECTED) {
                try {
                    mListener.onItemSelected(getDataByPosition(holder.getAdapterPosition()), holder);
                    // This is skipped if onItemSelected throws, so the mode stays as passed in.
                    mActionType = ACTION_TYPE_FOCUS_SELECTED;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        protected abstract int getDefaultIndex();

        /*
         * 选中项发生变化回调
         * */
        @Override
        public void onSelectedChange(VH holder) {
            mListener.onSelectedChange(getDataByPosition(holder.getAdapterPosition()), holder);
            selectedView = holder.itemView;
        }

        /**
         * Only attached views can be found, so those are restored to VISIBLE here. The others
         * become visible on their next attach once the list is empty.
         */
        public void clearVisibleList(RecyclerView recyclerView) {
            for (String s : inVisibleList) {
                updateItemVisible(recyclerView, s, View.VISIBLE);
            }
            inVisibleList.clear();
        }

        private void updateItemVisible(RecyclerView recyclerView, String s, int visibility) {
            View view = recyclerView.findViewWithTag(s);
            if (view != null) {
                ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder != null) {
                    holder.itemView.setVisibility(visibility);
                }
            }
        }

        /**
         * Only VISIBLE removes an entry, while INVISIBLE or GONE adds one. Example: GONE for
         * position 3 hides the current view as GONE, but after recycling, onViewAttachedToWindow
         * shows it as INVISIBLE.
         */
        public void setItemVisible(RecyclerView recyclerView, int position, int visible) {
            String s = POSTION_TAG + position;
            if (inVisibleList.contains(s)) {
                if (visible == View.VISIBLE) {
                    inVisibleList.remove(s);
                }
            } else {
                if (visible != View.VISIBLE) {
                    inVisibleList.add(s);
                }
            }
            updateItemVisible(recyclerView, s, visible);
        }

    }

    /**
     * onFocusChange is also called with hasFocus true when the selected position is reattached,
     * not only on real focus changes.
     */
    public interface AdapterListener<T, VH extends AbsViewHolder> {

        /*
         * 此工作未其有需要完成，不能耗时
         * */
        void onFocusChange(T item, VH holder, boolean hasFocus);

        void onItemSelected(T item, VH holder);

        void onSelectedChange(T item, VH holder);
    }


}
