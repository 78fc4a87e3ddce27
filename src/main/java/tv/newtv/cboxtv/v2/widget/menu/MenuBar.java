/*
 * Horizontal, centre-aligned menu list whose items, layouts and binding come from a MenuBuilder
 * through an inner adapter. Item views that implement Observer are registered with a
 * MenuBarObservable while attached. That observable listens to MenuObserver.get() while the bar is
 * in the window, and it receives the bar's focus state on every global focus change. Key handling
 * keeps focus inside the bar at both ends. The down key goes to the builder's next focus view. Up
 * and back on a bar that is not the first level go to level 1. A newly selected item is reported
 * to the builder once, after any running scroll has ended.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renrofen.cms.bean.Nav;
import com.renrofen.pub.utils.ShakeUtil;

import java.util.List;
import java.util.Observer;

import tv.newtv.cboxtv.MenuJumper;
import tv.newtv.cboxtv.v2.lib.recycleview.XAdapter;
import tv.newtv.cboxtv.v2.lib.recycleview.XRecycleView;
import tv.newtv.cboxtv.v2.lib.recycleview.XViewHolder;
import tv.newtv.plugin.mainpage.R;

public class MenuBar<Data, Holder extends XViewHolder> extends XRecycleView
        implements ViewTreeObserver.OnGlobalFocusChangeListener {

    private boolean isRegistered = false;
    private MenuBuilder<Data, Holder> mMenuBuilder;
    private MenuBarObservable mObserable;
    /**
     * Marks the first-level bar; while true, auto focus is requested and up and back are left to
     * the default key handling.
     */
    private boolean mIsFirst = true;

    public void setFirst(boolean first) {
        mIsFirst = first;
    }

    @Override
    protected boolean autoRequestFocus() {
        return mIsFirst;
    }

    public MenuBar(Context context) {
        this(context, null);
    }

    public MenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerInitialized(context, attrs);
        // Lets the bar's drawable state include its children's states, such as a focused item.
        setAddStatesFromChildren(true);
    }

    @Override
    protected float getSpeedValue() {
        return 10;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // Attached items that implement Observer receive the bar's focus, size and level, and
        // adding one pushes the current values to it at once.
        if (child instanceof Observer) {
            mObserable.addObserver((Observer) child);
        }
    }

    @Override
    protected boolean autoFocusAlign() {
        return false;
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // A detached item stops receiving updates.
        if (child instanceof Observer) {
            mObserable.deleteObserver((Observer) child);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    private void innerInitialized(Context context, AttributeSet attrs) {
        setLayoutManager(ALIGN_MODE_CENTER, DIRECTION_HORIZONTAL);
        setClipChildren(false);
        setClipToPadding(false);
        // Created inside the constructor, so it exists before any child attaches and reaches
        // onChildAttachedToWindow.
        mObserable = new MenuBarObservable();
        final int space = getResources().getDimensionPixelSize(R.dimen.width_72px);

        // Adds width_72px of space after every item, the last one included.
        addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = space;
            }
        });
    }

    /**
     * Needs a non-null builder. Its menu level goes to the observable first, so that level 1 marks
     * the bar focused. The adapter is then built or refreshed.
     */
    public void setMenuBuilder(MenuBuilder<Data, Holder> menuBuilder) {
        mMenuBuilder = menuBuilder;
        mObserable.setMenuLevel(mMenuBuilder.getMenuLevel());
        notifyDataSetChanged();
    }

    /**
     * Returns 0 when no XAdapter is set, as after detach cleared it.
     */
    public int getSelectedIndex() {
        if (getAdapter() != null && getAdapter() instanceof XAdapter) {
            return ((XAdapter) getAdapter()).getSelectedIndex();
        }
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // While attached, the observable follows MenuObserver.get() and the bar tracks global
        // focus changes; onDetachedFromWindow undoes both.
        mObserable.attach();
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mObserable.detach();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        // With the adapter dropped, the next notifyDataSetChanged or setMenuBuilder builds a new
        // MenuAdapter.
        setAdapter(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        ShakeUtil.getInstance().checkNeedShake(this, this,
                event, false, false,
                true, true);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {

                // The down key is always consumed here; focus moves only to the builder's next view
                if (mMenuBuilder != null) {
                    View focusView = mMenuBuilder.getNextFocusView();
                    if (focusView == null) {
                        Log.e("MenuBar", "找不到下方移动的焦点 focusView=null");
                        return true;
                    }
                    if (!(focusView instanceof RecyclerView)) {
                        focusView.requestFocus();
                    }
                }

                Log.e("MenuBar", "找不到下方移动的焦点 mMenuBuilder = null");
                return true;

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {

                // Consumes left at the first item so focus cannot leave the bar sideways; right
                // does the same at index itemCount - 1, e.g. index 4 of 5 items.
                if (getAdapter() != null && ((XAdapter) getAdapter()).getSelectedIndex() == 0) {
                    return true;
                }

            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {

                if (getAdapter() != null && ((XAdapter) getAdapter()).getSelectedIndex() == (getAdapter().getItemCount() - 1)) {
                    return true;
                }

            } else if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                    && !mIsFirst) {

                // On a bar that is not the first level, up and back both go to level 1 through
                // MenuJumper and are consumed.
                MenuJumper.toLevel(1);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing until a builder is set. The adapter is created once and reused, and both the
     * adapter and the view take the builder's focus index as the selection.
     */
    public void notifyDataSetChanged() {
        if (mMenuBuilder == null) {
            return;
        }
        if (getAdapter() == null) {
            setAdapter(new MenuAdapter<>(mMenuBuilder));
        }
        if (getAdapter() != null) {
            ((XAdapter) getAdapter()).setSelectedIndex(mMenuBuilder.getFocusIndex());
            getAdapter().notifyDataSetChanged();
            setSelectedIndex(mMenuBuilder.getFocusIndex());
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // hasFocus is true while the bar or any item holds focus, so moving between items reports
        // true again and calls focusToMenuBar each time; the observable notifies children only
        // when the value flips.
        if (hasFocus()) {
            mObserable.setHasFocus(true);
            MenuJumper.focusToMenuBar();
        } else {
            mObserable.setHasFocus(false);
        }
    }

    /**
     * Forwards layout, data, holder creation, focus and binding to the builder, and reports each
     * newly selected item through onItemClick.
     */
    private static class MenuAdapter<Data, Holder extends XViewHolder> extends XAdapter<Data, Holder> {

        private MenuBuilder<Data, Holder> mMenuBuilder;

        MenuAdapter(MenuBuilder<Data, Holder> menuBuilder) {
            this.mMenuBuilder = menuBuilder;
        }

        @Override
        protected int getItemLayout(int i) {
            return mMenuBuilder.getItemLayout(i);
        }

        @Override
        protected List<Data> getData() {
            return mMenuBuilder.getData();
        }

        @Override
        protected Holder createViewHolder(View v) {
            return mMenuBuilder.createViewHolder(v);
        }

        @Override
        protected void onFocusChange(Holder holder, boolean has) {
            mMenuBuilder.onFocusChange(holder, has);
        }

        /**
         * Set when a selection is bound during a scroll; the next scroll-state change then reports
         * the current selection.
         */
        private boolean waitState = false;

        @Override
        public int getItemViewType(int position) {
            // Assumes every item is a Nav: type 2 when it has a focus icon, 1 when it has only a
            // title, otherwise the default type.
            Nav nav = (Nav) getItemData(position);
            if (nav != null) {
                if (!TextUtils.isEmpty(nav.getFocusIcon())) {
                    return 2;
                } else if (!TextUtils.isEmpty(nav.getTitle())) {
                    return 1;
                }
            }
            return super.getItemViewType(position);
        }

        @Override
        protected void onScrollStateChange(int newState) {
            super.onScrollStateChange(newState);
            if (mMenuBuilder != null && waitState) {
                waitState = false;
                mMenuBuilder.onItemClick(getItemData(getSelectedIndex()), getSelectedIndex());
            }
        }

        /**
         * Last position reported to onItemClick; it starts at -1 so that the first selected bind
         * always reports.
         */
        private int mSelectedPosition = -1;

        @Override
        protected void bindData(Holder v, final Data model, int pos, boolean sel) {
            Log.d("MenuBar", "pos=" + pos + " sel=" + sel);
            v.itemView.setSelected(sel);
            mMenuBuilder.bindData(model, v, pos, sel);
            // Reports only when the selected position changes; rebinding position 3 while it stays
            // selected does not report again. During a scroll the report waits for
            // onScrollStateChange.
            if (sel && mSelectedPosition != pos) {
                mSelectedPosition = pos;
                if (getRecycleView().getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mMenuBuilder.onItemClick(model, pos);
                } else {
                    waitState = true;
                }
            }
        }

        @Override
        protected void onItemChange(Data model, int pos) {
            Log.d("MenuBar", "onItemChange =" + pos);
        }
    }

}
