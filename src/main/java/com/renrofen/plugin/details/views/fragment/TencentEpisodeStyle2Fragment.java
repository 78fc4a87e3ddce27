/*
 * Shows one page of up to five episode slots from a fixed layout, fills each slot from this page's
 * list and marks the selected one. onViewCreated runs updateUI, which finds each slot by a
 * generated id, wraps it in a ViewHolder kept in the view's tag, and binds its title. Clicks and
 * selection go through the holder to mChange with an absolute index: mPosition times the page size
 * plus the slot index. When a slot gains focus it is scaled, its focus frame is shown and its
 * title is brightened. The lifecycle overrides wrap the base calls with tracing hooks.
 */
package com.renrofen.plugin.details.views.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.plugin.details.views.IEpisodePlayChange;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
public class TencentEpisodeStyle2Fragment extends BaseStyleFragment {

    private static final String TAG = TencentEpisodeStyle2Fragment.class.getSimpleName();

    /**
     * Number of slots on a page, returned by getPageSize; updateUI looks up one slot per unit.
     */
    private static final int DEFAULT_SIZE = 5;

    public NBSTraceUnit _nbs_trace;

    private int viewItemID = 0;

    /**
     * Holders bound by the last updateUI, in slot order. Only slots that have data get a holder,
     * and those slots always form a prefix, so list index i is slot i. The list is cleared on each
     * rebuild.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();

    /**
     * Prefix for the slot ids; updateUI appends 1 to 5 to it.
     */
    private String mItemTag = "rl_focus";

    @Override
    public void setSelectIndex(int mRealIndex, boolean changeFocus) {
        // Re-selecting the current slot returns at once, so mChange is not told again.
        if (currentIndex == mRealIndex) {
            return;
        }
        super.setSelectIndex(mRealIndex, changeFocus);

        // currentIndex is read after the base call; the size check skips an index past the last
        // filled slot.
        if (viewHolders != null && viewHolders.size() > currentIndex) {
            viewHolders.get(currentIndex).select();
        }
    }

    /**
     * begin is zero-based and end is one-based inclusive: begin 0, end 5 gives "1-5", and begin 4,
     * end 5 gives "5".
     */
    public String getTabString(int begin, int end) {
        begin += 1;
        if (begin == end) {
            return String.format(Locale.getDefault(), "%d", begin);
        }
        return String.format(Locale.getDefault(), "%d-%d", begin, end);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public void requestDefaultFocus() {
        // -1 means nothing on this page is selected, so focus goes to the first slot.
        if (currentIndex == -1) {
            if (firstView != null) {
                firstView.requestFocus();
            }
        } else {
            if (viewHolders.size() > 0 && viewHolders.size() > currentIndex &&
                    viewHolders.get(currentIndex).itemView != null) {
                viewHolders.get(currentIndex).itemView.requestFocus();
            }
        }
    }

    private void updateUI() {
        // updateItem appends holders, so without this clear a second pass would duplicate them.
        viewHolders.clear();
        if (this.mData != null && contentView != null) {
            for (int i = 0; i < getPageSize(); i++) {
                // Slot i is found by the id named mItemTag plus i+1, e.g. "rl_focus3" for i = 2.
                int itemId = ResourceUtil.getId(mItemTag + (i + 1));
                View view = contentView.findViewById(itemId);
                // The first and last slot views are kept in base-class fields; with five slots the
                // last is i = 4.
                if (i == 0) {
                    firstView = view;
                } else if (i == getPageSize() - 1) {
                    lastView = view;
                }
                updateItem(view, i);
            }
        }
    }

    private void updateItem(View view, int position) {
        // Null when the page has fewer items than this position.
        TencentSubContent data = getData(position);
        if (data != null) {
            ViewHolder viewHolder;
            if (view != null) {
                // The holder is reused from the view tag, so the click and focus listeners are
                // installed only once per view.
                if (view.getTag(R.id.id_view_tag) == null) {
                    viewHolder = new ViewHolder(view, position);
                    view.setTag(R.id.id_view_tag, viewHolder);
                } else {
                    viewHolder = (ViewHolder) view.getTag(R.id.id_view_tag);
                }
                viewHolder.update(data);
                viewHolders.add(viewHolder);
                // Reapplies the selection when the page is rebuilt, so mChange sees the selected
                // slot again.
                if (currentIndex != -1 && position == currentIndex) {
                    viewHolder.select();
                }
                view.setVisibility(View.VISIBLE);
            }
        } else {
            int visible;
            // Empty slots at positions 0 and 1 keep their space as INVISIBLE, while later ones
            // collapse as GONE. With one item, slot 1 is invisible and slots 2 to 4 are gone.
            visible = position < 2 ? View.INVISIBLE : View.GONE;
            view.setVisibility(visible);
        }
    }

    /**
     * item对应的数据
     * <p>
     * position 对应的位置
     *
     * @return 以position为准
     */
    private TencentSubContent getData(int position) {
        // Any position at or past the list size gives null; updateUI has already checked mData for
        // null.
        if (position < this.mData.size()) {
            return this.mData.get(position);
        }

        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.renrofen.plugin.details.views.fragment" +
                ".TencentEpisodeStyle2Fragment", container);
        // contentView is kept in the field because updateUI searches it for the slots.
        contentView = inflater.inflate(R.layout.fragment_tencent_select_episode2, null);
        View view = contentView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.renrofen.plugin.details.views.fragment" +
                ".TencentEpisodeStyle2Fragment");
        return view;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // updateUI needs contentView, so it runs only after the view exists.
        updateUI();
    }

    public int getPageSize() {
        return DEFAULT_SIZE;
    }

    /**
     * Holds one slot's views. The focus listener reads mTitleView and mFocusView only when focus
     * changes, so it can be installed before they are looked up.
     */
    private static class BaseHolder<T> {

        T mData;

        View itemView;

        View mFocusView;

        ImageView playView;

        TextView mTitleView;

        ImageView vipView;

        BaseHolder(View item) {
            itemView = item;
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // The subclass hook runs before the shared focus frame, scale and colour
                    // changes.
                    BaseHolder.this.onFocusChange(view, hasFocus);
                    if (mFocusView != null) {
                        mFocusView.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
                    }
                    if (hasFocus) {
                        ScaleUtils.getInstance().onItemGetFocus(itemView);
                        mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.color_ff_e5e5e5));
                    } else {
                        ScaleUtils.getInstance().onItemLoseFocus(itemView);
                        mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.color_99_e5e5e5));
                    }
                }
            });

            // Child views are found by tag, not by id.
            mTitleView = itemView.findViewWithTag("tag_title");
            mFocusView = itemView.findViewWithTag("view_focus");
            playView = itemView.findViewWithTag("iv_playing");
        }

        public void update(T data) {
            mData = data;
        }

        protected void onFocusChange(View view, boolean hasFocus) {

        }
    }

    /**
     * Binds a TencentSubContent to a slot and implements IEpisodePlayChange, so the selector can
     * switch its play icon on and off.
     */
    private class ViewHolder extends BaseHolder<TencentSubContent> implements IEpisodePlayChange {

        int mIndex;

        ViewHolder(View item, final int index) {
            super(item);
            this.mIndex = index;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    Log.e(TAG, "onClick: 剧集被点击了");
                    performClick(true, true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // The play icon is shown when the holder is created for the selected slot; after that
            // only setIsPlay changes it.
            if (mIndex == currentIndex) {
                setIsPlay(true);
            }
        }

        @Override
        protected void onFocusChange(View view, boolean hasFocus) {

            View titleView = view.findViewWithTag("tag_poster_title");
            if (titleView != null) {
                titleView.setSelected(hasFocus);
            }
        }

        /**
         * Only calls updateUI, with no onChange. Example: page 2, slot 3, size 5 gives index 13.
         */
        void select() {
            if (mChange != null) {
                mChange.updateUI(this, mPosition * getPageSize() + mIndex);
            }
        }

        /**
         * Moves the play indicator first, then reports the same absolute index through onChange
         * together with fromUser.
         */
        void performClick(boolean fromUser, boolean updateFocus) {
            if (mChange != null) {
                mChange.updateUI(this, mPosition * getPageSize() + mIndex);
                mChange.onChange(this, mPosition * getPageSize() + mIndex, fromUser);
            }
        }


        @Override
        public void update(TencentSubContent content) {
            // A null item hides the whole slot.
            if (content != null) {
                itemView.setVisibility(View.VISIBLE);
                if (mTitleView != null) {
                    mTitleView.setText(content.title);
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setIsPlay(boolean isPlay) {
            if (isPlay) {
                playView.setVisibility(View.VISIBLE);
            } else {
                playView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts tracing before the base onCreate and closes the create step after it.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.renrofen.plugin.details.views.fragment" +
                ".TencentEpisodeStyle2Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.renrofen.plugin.details.views.fragment" +
                ".TencentEpisodeStyle2Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.renrofen.plugin.details.views" +
                ".fragment.TencentEpisodeStyle2Fragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.renrofen.plugin.details.views" +
                ".fragment.TencentEpisodeStyle2Fragment");
    }
}
