/*
 * Binds suggestion entries into item_middle rows on the NewTvAdapter base, writing each title into
 * the row's topic item and passing the bean to the holder. The list is kept by reference, so
 * getData and item ids read whatever the caller's list holds at that moment.
 */
package com.renrofen.cboxtv.plugin.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renrofen.cms.bean.SuggestionBean;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

/**
 * 左容器
 */

public class LeftAdapter extends NewTvAdapter<SuggestionBean.DataBean, Holder<SuggestionBean.DataBean>> {

    private Context context;

    private List<SuggestionBean.DataBean> mDatas;

    /**
     * Calls setFocusInsteadOfClick before anything binds, and takes the context for inflating rows
     * from the RecyclerView.
     */
    public LeftAdapter(RecyclerView recycleView, AdapterListen<SuggestionBean.DataBean> listen, boolean focusEvent, List<SuggestionBean.DataBean> datas) {
        super(recycleView, listen, focusEvent);
        setFocusInsteadOfClick();
        context = recycleView.getContext();
        mDatas = datas;
    }

    /**
     * Only swaps the list reference; nothing here asks the view to redraw.
     */
    public void setData(List<SuggestionBean.DataBean> data) {
        mDatas = data;
    }

    @Override
    protected Holder<SuggestionBean.DataBean> createViewHolder(int viewType, ViewGroup parent) {
        return new Holder<>(LayoutInflater.from(context).inflate(R.layout.item_middle, parent, false));
    }

    @Override
    protected int getItemFocusID() {
        return R.id.topic_container;
    }

    @Override
    protected int getSelectedDrawableID() {
        return super.getSelectedDrawableID();
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.left_item_background;
    }

    @Override
    protected void onBind(@Nullable SuggestionBean.DataBean topicBean, Holder<SuggestionBean.DataBean> helper, boolean select) {
        // A null entry is skipped, so the row keeps whatever it showed last.
        if (topicBean == null) return;

        helper.getTopicItem().setText(topicBean.getTitle());
        helper.itemView.setSelected(select);
        helper.update(topicBean);

    }

    @Override
    public List<SuggestionBean.DataBean> getData() {
        return mDatas;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the bean's hashCode, so entries with equal hashes share an id.
        return mDatas.get(position).hashCode();
    }

}
