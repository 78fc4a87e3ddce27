/*
 * Shows a looping, horizontally scrolled menu of Nav items whose item views and binding come from
 * a pluggable MenuFactory. The adapter reports a fixed count of 2000 positions so the list can be
 * scrolled as a loop. The factory can be given to the view before or after the adapter is
 * attached, because each path passes it on to the other. Loading items stores the list, refreshes,
 * then posts a selection near the middle of that range, offset by the default index.
 */
package tv.newtv.cboxtv.views.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Nav;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvRecycleView;
import com.renrofen.libs.widget.NewTvViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.LooperUtil;
import tv.newtv.plugin.mainpage.R;

public class CircleMenuRecycleView extends NewTvRecycleView {
    private MenuFactory mMenuFactory;

    public CircleMenuRecycleView(Context context) {
        this(context, null);
    }

    public CircleMenuRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenuRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setAlign(ALIGN_CENTER);
    }

    /**
     * The factory is kept on the view so a later setAdapter can hand it on, and it is pushed into
     * an adapter that is already attached, so either call order works.
     */
    public void setMenuFactory(MenuFactory factory) {
        mMenuFactory = factory;
        RecyclerView.Adapter adapter = getAdapter();

        if (adapter instanceof CircleMenuAdapter) {
            ((CircleMenuAdapter) adapter).setMenuFactory(mMenuFactory);
        }
    }

    /**
     * The adapter must not be null when a factory has already been set, since the factory is
     * handed to it directly.
     */
    public void setAdapter(CircleMenuAdapter adapter) {
        super.setNewTvAdapter(adapter);
        if (mMenuFactory != null) {
            adapter.setMenuFactory(mMenuFactory);
        }
    }

    /**
     * The adapter in this file fixes T to Nav and calls only createViewHolder and onBindView.
     */
    public interface MenuFactory<T> {
        boolean autoRequestFocus();

        boolean isDefaultTabItem(T item, int position);

        RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);

        View getNextFocusView();

        void onBindView(RecyclerView.ViewHolder holder, T data, int position);

        void focusChanged(boolean hasFocus, int position);

        void onItemSelected(int position, T data);
    }


    public static abstract class AbstractCircleViewHolder extends NewTvViewHolder {

        private MenuRecycleView.IHidden mHiddenCallback;
        protected boolean isHidden = false;

        public AbstractCircleViewHolder(View itemView) {
            super(itemView);
        }

        public void setHiddenCallback(MenuRecycleView.IHidden hiddenCallback) {
            mHiddenCallback = hiddenCallback;
        }

        /**
         * Without a callback, isHidden keeps its last value and the item's visibility is left
         * unchanged.
         */
        void checkHidden() {
            if (mHiddenCallback != null) {
                isHidden = mHiddenCallback.isHidden(getAdapterPosition());
                setItemVisible(!isHidden);
            }
        }

        protected abstract void setItemVisible(boolean visible);
    }

    public static class CircleMenuAdapter extends NewTvAdapter<Nav, AbstractCircleViewHolder> {

        /**
         * Null until setMenuItems runs, so getData returns null before then.
         */
        private List<Nav> mMenus;

        private int mDefaultIndex = 0;
        /**
         * A weak reference, so the adapter does not keep the view alive on its own.
         */
        private WeakReference<CircleMenuRecycleView> mRecycleView;
        private MenuFactory<Nav> mMenuFactory;

        /**
         * The adapter installs its own layout manager on the view, and distinct turns that
         * manager's auto-resize on or off.
         */
        public CircleMenuAdapter(CircleMenuRecycleView recycleView, AdapterListen<Nav> listener, boolean autoRequestFocus, int viewId, boolean distinct) {
            super(recycleView, listener, autoRequestFocus);
            mRecycleView = new WeakReference<>(recycleView);

            MenuScrollLinearLayoutManager layoutManager = new MenuScrollLinearLayoutManager(recycleView.getContext());
            layoutManager.setAutoResize(distinct);
            recycleView.setLayoutManager(layoutManager);
        }

        void setMenuFactory(MenuFactory<Nav> factory) {
            mMenuFactory = factory;
        }

        @Override
        public List<Nav> getData() {
            return mMenus;
        }

        @Override
        protected int getFocusDrawableID() {
            return 0;
        }

        @Override
        protected int getItemFocusID() {
            return R.id.focus_layout;
        }

        // Large fixed count so the menu can be scrolled as a loop
        @Override
        public int getItemCount() {
            // Positions run from 0 to 1999 whatever the number of menus.
            return 2000;
        }

        public void setMenuItems(final List<Nav> menus, final int defaultIndex, final int defaultOffset) {
            mMenus = menus;

            mDefaultIndex = defaultIndex;
            notifyDataSetChanged();

            // Posting defers the selection until after the refresh requested above. For example,
            // with a start index S from LooperUtil and defaultIndex 2, position S + 2 is selected.
            mRecycleView.get().post(new Runnable() {
                @Override
                public void run() {
                    int mstartIndex = LooperUtil.getMiddleValue(mMenus.size());
                    mRecycleView.get().setSelectedIndex(mstartIndex + defaultIndex);
                }
            });
        }

        @Override
        protected AbstractCircleViewHolder createViewHolder(int viewType, ViewGroup parent) {
            // The factory must be set before the first holder is created, and it must return
            // holders that extend AbstractCircleViewHolder, or the cast fails.
            return (AbstractCircleViewHolder) mMenuFactory.createViewHolder(parent, viewType);
        }

        @Override
        protected void onBind(Nav data, AbstractCircleViewHolder viewHolder, boolean inFocus) {
            // The position passed on is the holder's adapter position, which can be as high as
            // 1999 rather than an index into the menu list.
            mMenuFactory.onBindView(viewHolder, data, viewHolder.getAdapterPosition());
        }
    }

}
