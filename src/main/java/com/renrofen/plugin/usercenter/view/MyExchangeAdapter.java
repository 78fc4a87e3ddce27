/*
 * Shows exchange items three to a row. updateData groups the flat bean list into rows, and each
 * row is one adapter item. Each row view holds three cells found by tag, each driven by an
 * ItemHolder. The holder handles click and focus itself and reports clicks to the listener with a
 * flat index of row times three plus cell. Cells without data are hidden but keep their space.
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
import com.renrofen.plugin.usercenter.v2.data.point.MyExchangeBean;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 描述：积分兑换，每行三项
 */

public class MyExchangeAdapter extends NewTvAdapter<List<MyExchangeBean>, MyExchangeAdapter.PointsTaskHolder> {
    /**
     * Rows of up to three beans; only the last row can be shorter.
     */
    private List<List<MyExchangeBean>> mData;
    /**
     * Receives clicks straight from the cells, because the base adapter is given a null listener.
     */
    private AdapterListen<MyExchangeBean> mListen;

    public MyExchangeAdapter(RecyclerView view, AdapterListen<MyExchangeBean> listen, boolean autoRequestFocus) {
        super(view, null, autoRequestFocus);
        mListen = listen;
    }

    /**
     * Example: 7 beans give rows of 3, 3 and 1. An empty list gives no rows. mData is replaced
     * without any notify call, so the list changes only after the caller notifies the adapter.
     */
    public void updateData(List<MyExchangeBean> data) {
        int count = 0;
        List<List<MyExchangeBean>> listData = new ArrayList<>();
        List<MyExchangeBean> listDataItem = null;
        for (MyExchangeBean datum : data) {
            // Every third bean closes the current row before a new one is started.
            if (count % 3 == 0) {
                if (listDataItem != null) {
                    listData.add(listDataItem);
                }
                listDataItem = null;
            }
            if (listDataItem == null) {
                listDataItem = new ArrayList<>();
            }
            listDataItem.add(datum);
            count++;
        }
        // Adds the final row, whether full or partial.
        if (listDataItem != null) {
            listData.add(listDataItem);
        }
        mData = listData;

    }

    @Override
    protected PointsTaskHolder createViewHolder(int position, ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.my_exchange_item_layout, viewGroup, false);
        return new PointsTaskHolder(view, mListen);
    }

    @Override
    @Nullable
    public List<MyExchangeBean> getItemData(int position) {
        if (mData != null && mData.size() > position) {
            if (position >= 0) {
                return mData.get(position);
            }
        }
        return null;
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
    protected void onBind(@Nullable List<MyExchangeBean> data, PointsTaskHolder holder, boolean b) {
        if (holder != null) {
            holder.bindData(data);
        }
    }

    @Override
    public List<List<MyExchangeBean>> getData() {
        return mData;
    }

    static class PointsTaskHolder extends NewTvViewHolder {
        /**
         * The order of these tags defines cell indexes 0, 1 and 2, and its length is the row width
         * used for flat positions.
         */
        String[] tagList = new String[]{"point_item_001", "point_item_002", "point_item_003"};
        List<ItemHolder> holderList = new ArrayList<>();

        public PointsTaskHolder(View itemView, AdapterListen<MyExchangeBean> listen) {
            super(itemView);
            int index = 0;
            View view = null;
            for (String str : tagList) {
                view = itemView.findViewWithTag(str);
                if (view != null) {
                    // The position computed at construction is replaced in bindData with one based
                    // on the row actually bound.
                    holderList.add(new ItemHolder(view, getAdapterPosition() * tagList.length + index, listen));
                }
                index++;
            }
        }

        /**
         * A null row leaves every cell as it was.
         */
        public void bindData(List<MyExchangeBean> pointsTaskList) {
            if (pointsTaskList != null) {
                int index = 0;
                for (ItemHolder holder : holderList) {
                    if (pointsTaskList.size() > index) {
                        // Example: row 2, cell 1 gives 2 * 3 + 1 = 7. index advances only on this
                        // branch, so cells past the row's size stay empty.
                        holder.mPosition = getAdapterPosition() * tagList.length + index;
                        holder.bindData(pointsTaskList.get(index++));
                    } else {
                        // Cells beyond a short last row become invisible and unfocusable.
                        holder.empty();
                    }
                }
            }
        }

        static class ItemHolder {
            View mItemView;
            MyExchangeItemLayout mPoster;

            private int mPosition;
            private MyExchangeBean mDataBean;
            private AdapterListen<MyExchangeBean> mListen;

            ItemHolder(View itemView, int position, AdapterListen<MyExchangeBean> listen) {
                mListen = listen;
                mPosition = position;
                mItemView = itemView;
                // Each cell view must contain a view tagged poster; the focus listener uses it
                // without a null check.
                mPoster = itemView.findViewWithTag("poster");

                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // Reports the bean and flat position last set by bindData.
                        mListen.onItemClick(mDataBean, mPosition);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                mItemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Mirrors the cell's focus onto the poster's selected state.
                        mPoster.setSelect(hasFocus);
                    }
                });
            }

            public void bindData(MyExchangeBean pointsTask) {
                mDataBean = pointsTask;
                show();
                mPoster.setData(pointsTask);
            }

            public void setText(TextView textView, String value) {
                if (textView != null) {
                    textView.setText(value);
                }
            }

            /**
             * Undoes empty(), because a recycled row may have hidden this cell before.
             */
            private void show() {
                mItemView.setFocusable(true);
                mItemView.setVisibility(View.VISIBLE);
            }

            public void empty() {
                mItemView.setFocusable(false);
                // INVISIBLE rather than GONE keeps the cell's space, so the row's other cells do
                // not move.
                mItemView.setVisibility(View.INVISIBLE);
            }
        }
    }

}
