/*
 * Binds a list of points-change records into rows that show a title, a signed point value and a
 * creation time, with an optional header view at position 0. setData replaces the list and addData
 * appends to it, and each then refreshes the whole list. Once a header is set, getItemCount,
 * getItemViewType and onBindViewHolder all apply the same one-position offset. The last position
 * is typed as footer but is inflated with the same grid layout as normal rows.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.v2.data.point.PointsDetailsDataBean;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class NormalRecyclerViewAdapter extends RecyclerView.Adapter<NormalRecyclerViewAdapter.NormalViewholder> {

    /**
     * After setData this is the caller's own list, not a copy, so a later addData appends into
     * that list.
     */
    private List<PointsDetailsDataBean> data;
    private Context mContext;

    public NormalRecyclerViewAdapter(Context mContext){
        this.mContext=mContext;
        data=new ArrayList<>();
    }

    /**
     * 设置数据
     * @param data
     */
    public void setData(List<PointsDetailsDataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /*****************添加头布局Header 需要的方法************************/
    //0:普通布局、1：头、2：脚
    private static final int TYPE_NORMAL=0;
    private static final int TYPE_HEADER=1;
    private static final int TYPE_FOOTER=2;

    private View mHeaderView;

    public View getHeader(){
        return mHeaderView;
    }

    public void setHeader(final View mHeaderView){
        this.mHeaderView = mHeaderView;
        // Reports an insertion at 0 so the existing rows shift down; any non-null header adds one
        // to getItemCount.
        notifyItemInserted(0);
    }

    /**
     * 添加数据
     * @param list
     */
    public void addData(List<PointsDetailsDataBean> list){
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is typed as header only when a header is set; the last position is typed as
        // footer.
        if(mHeaderView!=null&&position==0)return TYPE_HEADER;
        if(position==getItemCount()-1)return TYPE_FOOTER;
        return TYPE_NORMAL;
    }

    @Override
    public NormalViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header row is inflated from a layout resource, not taken from the view passed to
        // setHeader; every other type, footer included, gets the grid row layout.
        if(mHeaderView!=null&&viewType==TYPE_HEADER){//头布局
            return new NormalViewholder(LayoutInflater.from(mContext).inflate(R.layout.item_first_header, parent, false));
        }
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_recycler_grid,parent,false);
        return new NormalViewholder(view);
    }

    @Override
    public void onBindViewHolder(NormalViewholder viewholder, int position) {
        if(getItemViewType(position)==TYPE_HEADER) return;
        if(data!=null && data.size()>0){
            // Rows are shifted by one when a header is set, because position 0 belongs to it.
            PointsDetailsDataBean bean=data.get(mHeaderView==null ? position : position-1);
            if(bean != null){
                viewholder.operate.setText(bean.getTitle());
                // A null change counts as 0, and only positives get a leading plus: 5 shows "+5",
                // 0 shows "0" and -3 shows "-3".
                int points=0;
                if (bean.getIntegralChange()!=null)
                    points=bean.getIntegralChange();
                if(points>0)
                    viewholder.points.setText("+"+points);
                else
                    viewholder.points.setText(Integer.toString(points));
                viewholder.data.setText(bean.getGmtCreate());
            }else{
                viewholder.operate.setText("");
                viewholder.points.setText("");
                viewholder.data.setText("");
            }
        }else{
            viewholder.operate.setText("");
            viewholder.points.setText("");
            viewholder.data.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 records with a header give 11 positions, with the records at positions 1
        // to 10.
        return mHeaderView==null ? data.size() : data.size()+1;
    }

    public static class NormalViewholder extends RecyclerView.ViewHolder{

        TextView operate,points,data;

        public NormalViewholder(View itemView) {
            super(itemView);
            operate=itemView.findViewById(R.id.operate);
            points=itemView.findViewById(R.id.points);
            data=itemView.findViewById(R.id.data);
        }
        
    }
}
