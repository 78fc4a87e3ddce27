/*
 * Shows TreeNode entries as focusable rows in the right column, using NewTvAdapter for focus and
 * drawables. Like the left adapter, the constructor removes nodes with cateType "1" from the
 * passed list in place. Each bind picks one of three looks. Focused rows get bright text. Rows
 * flagged by the focus argument but not holding focus get a highlight color and a visible hint
 * line. All others get dim text. While isShowPopu is true, every row is forced to the dim look.
 */
package com.renrofen.plugin.filter.v3.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.plugin.filter.bean.TreeNode;
import com.renrofen.plugin.filter.v3.holder.Holder;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class RightAdapter extends NewTvAdapter<TreeNode, Holder<TreeNode>> {

    private List<TreeNode> mDatas;
    private Context context;
    /**
     * When true, onBind shows every row in the dim style, whatever its focus. It is set through
     * setListState.
     */
    public boolean isShowPopu = false;

    public RightAdapter(RecyclerView recyclerView, AdapterListen<TreeNode> listen, boolean showOverlapHide, List<TreeNode> data) {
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

    @Override
    protected Holder<TreeNode> createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_right, parent, false);
        return new Holder<>(view);
    }

    @Override
    protected int getItemFocusID() {
        return R.id.item_right;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.right_item_background;
    }

    @Override
    protected void onBind(@Nullable TreeNode item, Holder<TreeNode> holder, boolean isFocus) {
        // Set before the position check, so a detached holder still has its selected state
        // updated.
        holder.itemView.setSelected(isFocus);

        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION)
            return;
        holder.topicItem.setText(mDatas.get(position).getTitle());
        holder.topicItem.setSelected(isFocus);

        // Text was just marked selected from isFocus. So type 1 occurs when isFocus is true but
        // the row view does not actually hold focus, and type 2 when isFocus is false.
        if (isShowPopu) {
            showType(holder, 2);
        } else {
            if (holder.itemView.hasFocus()) {
                showType(holder, 0);
            } else {
                if (holder.topicItem.isSelected()) {
                    showType(holder, 1);
                } else {
                    showType(holder, 2);
                }
            }
        }
    }

    /**
     * Type 0 is bright text with no hint line, 1 is highlight text with the hint line shown, and 2
     * is dim text with no hint line. Any other value changes nothing.
     */
    private void showType(Holder<TreeNode> holder, int type) {
        switch (type) {
            case 0:
                holder.rightHintLine.setVisibility(View.INVISIBLE);
                holder.topicItem.setTextColor(holder.topicItem.getResources().getColor(R.color.color_E5E5E5));
                break;
            case 1:
                holder.rightHintLine.setVisibility(View.VISIBLE);
                holder.topicItem.setTextColor(holder.topicItem.getResources().getColor(R.color.color_6FD0FE));
                break;
            case 2:
                holder.rightHintLine.setVisibility(View.INVISIBLE);
                holder.topicItem.setTextColor(holder.topicItem.getResources().getColor(R.color.color_e5e5e5_60));
                break;
        }
    }

    @Override
    public List<TreeNode> getData() {
        return mDatas;
    }

    public void setData(List<TreeNode> treeNodes) {
        this.mDatas = treeNodes;
    }

    @Override
    public long getItemId(int position) {
        // Ids come from node hashCodes, so equal hashes give equal ids.
        return mDatas.get(position).hashCode();
    }

    /**
     * Rebinds every row so the new popup flag takes effect at once.
     */
    public void setListState(boolean isShow) {
        this.isShowPopu = isShow;
        notifyDataSetChanged();
    }
}
