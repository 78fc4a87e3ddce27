/*
 * Groups a flat list of exchange beans into rows of three and shows each row as one RecyclerView
 * item whose three tagged slot views each display one bean. updateData builds the row list that
 * getItemData and getData return. onBind passes a row to the holder, which fills its slots in
 * order and hides any slots past the end of a short last row. Each slot reports clicks with its
 * bean and a flat index (row times three plus slot), and mirrors focus onto its poster's selected
 * state.
 */
package com.renrofen.plugin.usercenter.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.usercenter.v2.data.point.PointExchangeBean;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class PointsExchangeAdapter extends NewTvAdapter<List<PointExchangeBean>, PointsExchangeAdapter.PointsTaskHolder> {


    private AdapterListen<PointExchangeBean> mListen;

    /**
     * Rows of at most three beans, built by updateData; null until the first call, which
     * getItemData treats as having no rows.
     */
    private List<List<PointExchangeBean>> mData;

    public PointsExchangeAdapter(RecyclerView recyclerView, AdapterListen<PointExchangeBean> mListen, boolean needLoop) {
        super(recyclerView, null, needLoop);
        this.mListen = mListen;
    }

    /**
     * The input must not be null, because the loop iterates it directly. Beans are cut into rows
     * of three in order: seven beans give [0,1,2], [3,4,5] and [6], and an empty list gives no
     * rows.
     */
    public void updateData(List<PointExchangeBean> data) {
        java.util.List<java.util.List<PointExchangeBean>> tmp = new ArrayList<>();
        List<PointExchangeBean> team = null;
        int count = 0;
        for (PointExchangeBean program :
                data) {
            // At counts 0, 3, 6 and so on, the finished row is stored and a new one is started;
            // the last row, which may be short, is stored after the loop.
            if (count % 3 == 0) {
                if (team != null) {
                    tmp.add(team);
                }
                team = (null);
            }

            if (team == null) {
                team = new ArrayList<>();
            }
            team.add(program);
            count++;
        }
        if (team != null) {
            tmp.add(team);
        }
        mData = tmp;
    }

    @Override
    protected PointsTaskHolder createViewHolder(int viewType, ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_exchange_item_layout, parent, false);

        return new PointsTaskHolder(itemView, mListen);
    }

    @Nullable
    @Override
    public List<PointExchangeBean> getItemData(int position) {
        if (mData != null && mData.size() > position && position >= 0) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    protected void onBind(@Nullable List<PointExchangeBean> data, PointsTaskHolder holder, boolean isSelected) {
        if (holder != null) {
            holder.bindData(data);
        }
    }


    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    public List<List<PointExchangeBean>> getData() {
        return mData;
    }

    static class PointsTaskHolder extends NewTvViewHolder {

        /**
         * Tag order fixes the slot numbers 0 to 2, and the length of three matches the row size
         * used in updateData.
         */
        String tagList[] = {"point_item_001", "point_item_002", "point_item_003"};

        List<ItemHolder> holderList;

        public PointsTaskHolder(View itemView, AdapterListen<PointExchangeBean> listen) {
            super(itemView);
            holderList = new ArrayList<>();
            int count = 0;
            for (String tag :
                    tagList) {
                View child = itemView.findViewWithTag(tag);
                if (child != null) {
                    holderList.add(new ItemHolder(child, count, listen));
                }
                count++;
            }
        }

        public void bindData(List<PointExchangeBean> data) {
            if (data != null) {
                int index = 0;
                for (ItemHolder holder :
                        holderList) {
                    // Flat index across all rows. Row 2, slot 1 gives 2 * 3 + 1 = 7, which is the
                    // bean's index in the flat list when all three tag views exist.
                    holder.mPosition = getAdapterPosition() * tagList.length + holder.mSlot;
                    // Slots past the end of a short row are made invisible, so they keep their
                    // space, and unfocusable, so focus cannot move onto them.
                    if (data.size() <= index) {
                        holder.empty();
                        index++;
                        continue;
                    }
                    holder.bindData(data.get(index));
                    index++;
                }
            }
        }

        static class ItemHolder {

            View mItemView;

            PointsExchangeItemLayout mPoster;

            private AdapterListen<PointExchangeBean> mListen;

            private PointExchangeBean mDataBean;

            private int mPosition;

            private final int mSlot;

            ItemHolder(View itemView, int position, AdapterListen<PointExchangeBean> mListen) {
                this.mListen = mListen;
                // mPosition starts as the slot number and is replaced by the flat index on every
                // bind; mSlot keeps the slot for that sum.
                this.mPosition = position;
                this.mSlot = position;
                this.mItemView = itemView;
                mPoster = itemView.findViewWithTag("poster");
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // The bean and index are read when the click happens, so they reflect the
                        // latest bind; before any bind, the bean is null.
                        ItemHolder.this.mListen.onItemClick(ItemHolder.this.mDataBean, ItemHolder.this.mPosition);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                mItemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        mPoster.setSelect(hasFocus);
                    }
                });
            }

            public void bindData(PointExchangeBean data) {
                mDataBean = data;
                // show runs first so that a slot hidden for an earlier short row becomes visible
                // and focusable again when the holder is reused.
                show();
                mPoster.setData(data);
            }

            public void setText(TextView textView, String text) {
                if (textView != null) {
                    textView.setText(text);
                }
            }

            private void show() {
                mItemView.setFocusable(true);
                mItemView.setVisibility(View.VISIBLE);
            }

            public void empty() {
                mItemView.setFocusable(false);
                mItemView.setVisibility(View.INVISIBLE);
            }

        }
    }
}
