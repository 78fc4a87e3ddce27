/*
 * Holds the state shared by the episode list adapters: the element list, the selected position,
 * the focus and click listeners, and the tidbit flag and vipImg value that subclasses use when
 * drawing the corner badge.
 */
package com.renrofen.plugin.player.player.tencent;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

import java.util.List;

public abstract class SelectBaseAdapter<T extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<T> {
    protected int currentSelect;
    protected OnItemClickListener onItemClickListener;
    protected OnFocusChangeListener listener;
    protected List<E> data;
    protected boolean tidbit = false;
    protected int vipImg;

    void setOnFocusListener(OnFocusChangeListener listener) {
        this.listener = listener;
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Logs the new selection and redraws every row so it is shown.
     */
    void setCurrentSelect(int currentSelect) {
        Log.e("TencentBottomMenuPopupW", "setCurrentSelect: " + currentSelect);
        this.currentSelect = currentSelect;
        notifyDataSetChanged();
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    void setData(List<E> list) {
        // Only a different list reference triggers a refresh; changes made inside the same list
        // need their own notify.
        if (data != list) {
            this.data = list;
            notifyDataSetChanged();
        }
    }

    public List<E> getData() {
        return data;
    }

    public void setVipImg(int vip) {
        vipImg = vip;
    }

    public void setTidbit(boolean tidbit) {
        this.tidbit = tidbit;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }
}
