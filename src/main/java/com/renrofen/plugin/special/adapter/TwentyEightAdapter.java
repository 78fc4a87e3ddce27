/*
 * Lays out poster items four to a row. updateData splits a flat list into groups of four, and each
 * group becomes one adapter item whose row view holds up to four tagged slots.
 * TwentyEightViewHolder binds a group slot by slot, loading a poster or hiding unused slots. Each
 * slot reports clicks to the AdapterListen with the bean and an index computed as row index times
 * four plus slot.
 */
package com.renrofen.plugin.special.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.special.Bean.IntelligentThematic;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TwentyEightAdapter extends NewTvAdapter<List<IntelligentThematic.DataBean>, TwentyEightAdapter.TwentyEightViewHolder> {

    private List<List<IntelligentThematic.DataBean>> mData;
    private AdapterListen<IntelligentThematic.DataBean> mListen;

    public TwentyEightAdapter(RecyclerView recyclerView, AdapterListen<IntelligentThematic.DataBean> listen, boolean handleAnim) {
        // The superclass gets null as its listener; the listener is kept here and handed to each
        // slot view.
        super(recyclerView, null, handleAnim);
        mListen = listen;
    }

    /**
     * Example: 10 beans give rows of 4, 4 and 2, and an empty list gives no rows. mData is only
     * replaced here; the adapter is not notified.
     */
    public void updateData(List<IntelligentThematic.DataBean> dataBeans) {
        List<List<IntelligentThematic.DataBean>> list = new ArrayList<>();
        List<IntelligentThematic.DataBean> stringList = null;
        int count = 0;
        for (IntelligentThematic.DataBean title : dataBeans) {
            // At each multiple of four, the finished group is stored and a new one is started.
            if (count % 4 == 0) {
                if (stringList != null)
                    list.add(stringList);
                stringList = null;
            }
            if (null == stringList) {
                stringList = new ArrayList<>();
            }
            stringList.add(title);
            count++;
        }
        // Adds the last group, which can hold fewer than four beans.
        if (stringList != null)
            list.add(stringList);
        mData = list;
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
    protected TwentyEightViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_28_item_layout, parent, false);
        return new TwentyEightViewHolder(view, mListen);
    }

    @Nullable
    @Override
    public List<IntelligentThematic.DataBean> getItemData(int position) {
        // Returns null for positions out of range or before updateData has run.
        if (mData==null || mData.size()<=position || position<0)
            return null;
        return mData.get(position);
    }

    @Override
    protected void onBind(@Nullable List<IntelligentThematic.DataBean> dataBeans, TwentyEightViewHolder holder, boolean b) {
        // bindData itself returns early for a null group.
        if (holder != null) {
            holder.bindData(dataBeans);
        }
    }

    @Override
    public List<List<IntelligentThematic.DataBean>> getData() {
        return mData;
    }

    static class TwentyEightViewHolder extends NewTvViewHolder {

        List<ItemHolder> holderList;
        /**
         * Tags of the four slot views in the row layout; the array length also serves as the row
         * width in the index arithmetic.
         */
        String[] tagList = new String[]{
                "28_item_001",
                "28_item_002",
                "28_item_003",
                "28_item_004",
        };

        public TwentyEightViewHolder(View view,AdapterListen<IntelligentThematic.DataBean> listen) {
            super(view);
            holderList =new ArrayList<>();
            // flag advances for every tag, even one with no matching view, so each ItemHolder
            // keeps its tag's slot number.
            int flag = 0;
            for (String tag : tagList) {
                View itemView = view.findViewWithTag(tag);
                if (itemView != null) {
                    ItemHolder itemHolder = new ItemHolder(itemView,flag,listen);
                    holderList.add(itemHolder);
                }
                flag++;
            }
        }

        public void bindData(List<IntelligentThematic.DataBean> data) {
            if (data == null)
                return;
            int i=0;
            for (ItemHolder itemHolder:holderList) {
                // Flat index of this slot, for example row 2, slot 1 gives 2*4+1 = 9.
                itemHolder.mPosition = getAdapterPosition() * tagList.length + itemHolder.mSlot;
                // Slots past the end of a short last row are hidden instead of bound.
                if (data.size()<=i){
                    itemHolder.empty();
                    i++;
                    continue;
                }
                itemHolder.bindData(data.get(i));
                i++;
            }

        }

        /**
         * ItemHolder,item控件的绑定
         */
        static class ItemHolder {
            ImageView mPoster;
            View mItemView;
            private IntelligentThematic.DataBean mDataBean;
            private AdapterListen<IntelligentThematic.DataBean> mListen ;
            private int mPosition;
            private int mSlot;

            /**
             * position is the slot number. It seeds mPosition until bindData replaces it with the
             * flat index.
             */
            ItemHolder(View itemView,int position,AdapterListen<IntelligentThematic.DataBean> listen) {
                mListen = listen;
                mPosition = position;
                mSlot = position;
                mItemView=itemView;
                mPoster = itemView.findViewWithTag("poster");

                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        // Reports the bean and flat index set by the most recent bind.
                        mListen.onItemClick(mDataBean,mPosition);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

            public void bindData(IntelligentThematic.DataBean data) {
                mDataBean = data;
                show();
                String postImage = data.getRecommendPoster();

                loadImage(mPoster, postImage);
            }

            /**
             * 若网络数据为空或异常，使用本地数据
             */
            public void loadImage(ImageView imageView, String url) {
                if (imageView == null)
                    return;
                // The same drawable serves as both placeholder and error image, and the poster is
                // stretched with FIT_XY.
                IImageLoader.Builder builder = new IImageLoader.Builder<>(imageView, imageView.getContext(), url)
                        .setScaleType(ImageView.ScaleType.FIT_XY)
                        .setPlaceHolder(R.drawable.focus_384_216)
                        .setErrorHolder(R.drawable.focus_384_216);
                ImageLoader.loadImage(builder);
            }

            public void setText(TextView textView, String s) {
                if (textView == null)
                    return;
                textView.setText(s);
            }

            private void show(){
                mItemView.setFocusable(true);
                mItemView.setVisibility(View.VISIBLE);
            }

            public void empty(){
                // INVISIBLE keeps the slot's space in the row, and clearing focusable keeps focus
                // off the empty slot.
                mItemView.setFocusable(false);
                mItemView.setVisibility(View.INVISIBLE);
            }

        }
    }
}
