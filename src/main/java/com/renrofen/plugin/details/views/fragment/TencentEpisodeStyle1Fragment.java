/*
 * Shows one page of up to 15 episode slots whose views are looked up by generated resource names
 * in a fixed layout. setData supplies the page's items, page number and callback; onViewCreated
 * then binds each slot, hides slots past the end of the data and keeps a holder for each bound
 * slot. setSelectIndex marks the playing slot and can focus it once, whether it is called before
 * or after the holders exist. Clicks and selections report to EpisodeChange the episode's index in
 * the whole list, which is page number times page size plus slot.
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
import com.renrofen.cms.bean.CornerAdapter;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.util.ResourceUtil;
import com.renrofen.plugin.details.strategy.CornerStrategy;
import com.renrofen.plugin.details.strategy.TencentDetailStrategy;
import com.renrofen.plugin.details.views.IEpisodePlayChange;
import com.renrofen.pub.utils.ScaleUtils;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 腾讯的子样式
 */
@NBSInstrumented
public class TencentEpisodeStyle1Fragment extends BaseStyleFragment {
    /**
     * Slot i's view id is found from this prefix plus i+1, giving names ending in _1 through _15.
     */
    private final static String M_ITEM_TAG = "rl_focus_30_";
    public NBSTraceUnit _nbs_trace;
    private CornerStrategy cornerStrategy;
    /**
     * Slots per page, and also the multiplier in the absolute episode index.
     */
    private int defaultSize = 15;
    private List<ViewHolder> viewHolders = new ArrayList<>();
    private final static String TAG = "TencentSelectEpiso";

    public TencentEpisodeStyle1Fragment() {
        cornerStrategy = new TencentDetailStrategy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment", container);
        // Inflated without a parent; contentView is kept because updateUI searches it for the slot
        // views.
        contentView = inflater.inflate(R.layout.fragment_tencent_select_episode, null);
        View view = contentView;
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUI();
    }

    public int getPageSize() {
        return defaultSize;
    }

    @Override
    public void setSelectIndex(int index, boolean requestFocusOnce) {
        super.setSelectIndex(index, requestFocusOnce);
        // Holders exist only after updateUI, so a selection set earlier is applied from updateItem
        // instead.
        if (viewHolders != null && currentIndex >= 0 && viewHolders.size() > currentIndex) {
            viewHolders.get(currentIndex).select();
        }
        dealSelectRequestFocusOnce();
    }

    /**
     * Focuses the selected slot at most once per request: clearing the flag stops a later rebind
     * from pulling focus back. It is called both here and from updateItem, so the request is
     * served as soon as the holder exists.
     */
    private void dealSelectRequestFocusOnce() {
        if (selectRequestFocusOnce
                && currentIndex >= 0
                && viewHolders.size() > 0
                && viewHolders.size() > currentIndex
                && viewHolders.get(currentIndex).itemView != null) {
            viewHolders.get(currentIndex).itemView.requestFocus();
            selectRequestFocusOnce = false;
        }
    }

    @Override
    public void requestDefaultFocus() {
        // With no selection the first slot gets focus; otherwise the selected slot does, if its
        // holder was built.
        if (currentIndex == -1) {
            if (firstView != null) {
                firstView.requestFocus();
            }
        } else {
            if (viewHolders.size() > 0
                    && viewHolders.size() > currentIndex
                    && viewHolders.get(currentIndex).itemView != null) {
                viewHolders.get(currentIndex).itemView.requestFocus();
            }
        }
    }

    private void updateUI() {
        // Clearing first keeps holder list positions in line with slot positions when the page is
        // rebound; with no data or no view the list stays empty.
        viewHolders.clear();
        if (mData == null || contentView == null) {
            return;
        }
        // Holders are appended in slot order, so a holder's list index equals its slot index as
        // long as every earlier slot's view was found.
        for (int i = 0; i < defaultSize; i++) {
            int id = ResourceUtil.getId(M_ITEM_TAG + (i + 1));
            View itemView = contentView.findViewById(id);
            if (i == 0) {
                firstView = itemView;
            } else if (i == defaultSize - 1) {
                // lastView is the fifteenth slot even when that slot is hidden for lack of data.
                lastView = itemView;
            }
            updateItem(itemView, i);
        }
    }


    private void updateItem(View view, int position) {
        TencentSubContent data = getData(position);
        if (view != null) {
            if (data != null) {
                ViewHolder holder;
                // The holder is cached on the view so a rebind reuses it; a reused holder keeps
                // the slot index it was created with.
                if (view.getTag(R.id.id_view_tag) == null) {
                    holder = new ViewHolder(view, position);
                    view.setTag(R.id.id_view_tag, holder);
                } else {
                    holder = (ViewHolder) view.getTag(R.id.id_view_tag);
                }
                holder.update(data);
                viewHolders.add(holder);
                // Applies a selection made by setSelectIndex before this view existed: select
                // notifies the callback, and any pending focus request is served.
                if (currentIndex > -1) {
                    if (position == currentIndex) {
                        holder.select();
                        dealSelectRequestFocusOnce();
                    }
                }
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    private TencentSubContent getData(int position) {
        // Needs mData to be non-null; a position at or past its size gives null, which hides that
        // slot. E.g. with 12 items, slots 12 to 14 are hidden.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The agent's tracing calls bracket each lifecycle super call below.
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
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.renrofen.plugin.details.views.fragment.TencentEpisodeStyle1Fragment");
    }

    /**
     * Binds one slot's view: it finds the title, focus frame, corner and play children by tag and
     * restyles them when focus changes.
     */
    private static class BaseHolder<T> {
        View itemView;
        TextView mTitleView;
        ImageView playView;
        View mFocusView;
        T mData;
        int mIndex;

        BaseHolder(View view) {
            itemView = view;
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    BaseHolder.this.viewFocusChange(v, hasFocus);
                    // Gaining focus switches to the focus frame and bright title and scales the
                    // slot up; losing it restores the normal frame, keeping the selection color
                    // when the slot is playing.
                    if (hasFocus) {
                        mFocusView.setBackgroundResource(R.drawable.number_focus2);
                        mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.color_ff_e5e5e5));
                        ScaleUtils.getInstance().onItemGetFocus(itemView, false);
                    } else {
                        mFocusView.setBackgroundResource(R.drawable.number_normal_bg);
                        if (mIsPlay) {
                            mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.color_detail_select));
                        } else {
                            mTitleView.setTextColor(mTitleView.getResources().getColor(R.color.color_cc_e5e5e5));
                        }
                        ScaleUtils.getInstance().onItemLoseFocus(itemView, false);
                    }
                }
            });
            // Children are looked up after the listener is set; the listener reads them only when
            // focus changes later.
            mFocusView = view.findViewWithTag("tag_img_focus");
            mTitleView = view.findViewWithTag("tag_poster_title");
            mCorner = view.findViewWithTag("corner");
            playView = view.findViewWithTag("play");
        }

        protected void viewFocusChange(View view, boolean hasFocus) {

        }

        public void update(T data) {
            mData = data;
        }

        /**
         * Whether this slot is the playing episode; it chooses the title color when focus is lost.
         */
        boolean mIsPlay;
        ImageView mCorner;
    }


    private class ViewHolder extends BaseHolder<TencentSubContent> implements IEpisodePlayChange {
        ViewHolder(View view, int position) {
            super(view);
            mIndex = position;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Log.e(TAG, "onClick: TV被点击了");
                    performClick(true);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // A holder created for the already selected slot starts in the playing style.
            if (mIndex == currentIndex) {
                setIsPlay(true);
            }
        }

        @Override
        protected void viewFocusChange(View view, boolean hasFocus) {
            View titleView = view.findViewWithTag("tag_poster_title");
            if (titleView != null) {
                titleView.setSelected(hasFocus);
            }
        }

        void select() {
            if (mChange != null) {
                // Absolute episode index: page 2 with slot 3 gives 2 * 15 + 3 = 33.
                mChange.updateUI(this, mPosition * getPageSize() + mIndex);
            }
        }

        void performClick(boolean byUser) {
            if (mChange != null) {
                mChange.updateUI(this, mPosition * getPageSize() + mIndex);
                // Unlike select, this also reports the change together with whether a user caused
                // it; onClick always passes true.
                mChange.onChange(this, mPosition * getPageSize() + mIndex, byUser);
            }
        }


        @Override
        public void update(TencentSubContent data) {
            if (data != null) {
                itemView.setVisibility(View.VISIBLE);
                if (mTitleView != null) {
                    mTitleView.setText(data.episode);
                }
                // The corner badge is left to the strategy, which is given the corner view, the
                // item and vipImg.
                cornerStrategy.setCorner(new CornerAdapter(mCorner, data, vipImg));
            } else {
                itemView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setIsPlay(boolean isPlay) {
            getData(mIndex);
            mIsPlay = isPlay;
            // Title color: a focused playing slot gets the focus color, an unfocused playing slot
            // the selection color, and a slot that is not playing the normal color.
            if (isPlay) {
                if (itemView.hasFocus()) {
                    mTitleView.setTextColor(mTitleView.getContext().getResources().getColor(R.color.color_ff_e5e5e5));
                } else {
                    mTitleView.setTextColor(mTitleView.getContext().getResources().getColor(R.color.color_detail_select));
                }
            } else {
                mTitleView.setTextColor(mTitleView.getContext().getResources().getColor(R.color.color_cc_e5e5e5));
            }
            mTitleView.postInvalidate();
        }
    }

}
