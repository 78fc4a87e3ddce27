/*
 * Shows TreeNode entries as focusable rows in the left column of a RecyclerView, using
 * NewTvAdapter for focus and drawable handling. The constructor removes nodes whose cateType is
 * "1" from the list it is given, so the caller's list shrinks as well. Each bind reads the title
 * from this adapter's own list by adapter position. The text color then switches between full and
 * dimmed according to the focus flag.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.holder.Holder;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class LeftAdapter extends NewTvAdapter<TreeNode, Holder<TreeNode>> {

    private List<TreeNode> mDatas;
    private Context context;

    public LeftAdapter(RecyclerView recyclerView, AdapterListen<TreeNode> listen, boolean showOverlapHide, List<TreeNode> data) {
        super(recyclerView, listen, showOverlapHide);
        // ids from getItemId: a rebind keeps the focused row instead of dropping its focus
        setHasStableIds(true);
        setFocusInsteadOfClick();
        context = recyclerView.getContext();
        mDatas = data;


        //移除 cateType 为 "1" 的节点
        for(int i=0;i<mDatas.size();i++){
            if(TextUtils.equals(mDatas.get(i).getCateType(),"1")){
                mDatas.remove(i);
                i--;
            }

        }
    }


    /**
     * Swaps in the list as given, without the constructor's cateType filter and without notifying
     * the adapter.
     */
    public void setData(List<TreeNode> treeNodes) {
        this.mDatas = treeNodes;
    }

    @Override
    protected Holder<TreeNode> createViewHolder(int viewType, ViewGroup parent) {
        return new Holder<>(LayoutInflater.from(context).inflate(R.layout.item_left, parent,false));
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
    protected void onBind(@Nullable TreeNode item, Holder<TreeNode> holder, boolean isFocus) {

        // A holder that is no longer attached to a position has no row to read, so binding stops
        // here.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        holder.topicItem.setText(mDatas.get(holder.getAdapterPosition()).getTitle());
        holder.itemView.setSelected(isFocus);

        if (isFocus) {
            holder.topicItem.setTextColor(holder.itemView.getResources().getColor(R.color.color_E5E5E5));
        } else {
            holder.topicItem.setTextColor(holder.itemView.getResources().getColor(R.color.color_e5e5e5_80));
        }

    }


    @Override
    public List<TreeNode> getData() {
        return mDatas;
    }


    @Override
    public long getItemId(int position) {
        // The id comes from the node's hashCode, so two nodes with equal hashes share an id.
        return mDatas.get(position).hashCode();
    }
}
