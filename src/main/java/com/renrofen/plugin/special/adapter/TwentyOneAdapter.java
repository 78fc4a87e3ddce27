/*
 * Shows a list of Program posters, each an image plus a corner badge chosen from the program's
 * vipFlag. A click on an item's focus layout reports the program and its current position to the
 * AdapterListen. It also marks that position selected through the inherited updateSelect. setData
 * replaces the list and refreshes the whole adapter.
 */
package com.renrofen.plugin.special.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.special.util.CornerUtils;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TwentyOneAdapter extends NewTvAdapter<Program, TwentyOneAdapter.MyHolder> {

    private List<Program> mData;
    private int placeHolder = R.drawable.focus_518_200;
    /**
     * Raw-typed copy of the listener that is also given to the superclass; used here for click
     * reports.
     */
    private AdapterListen listen;

    public TwentyOneAdapter(RecyclerView recyclerView, AdapterListen<Program> listen) {
        super(recyclerView, listen, false);
        this.listen = listen;
    }

    @Override
    protected MyHolder createViewHolder(int viewType, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_twenty_one_item, null);
        return new MyHolder(view);
    }

    @Override
    protected int getItemFocusID() {
        // Focus view id and focus drawable returned to the superclass.
        return R.id.focus_layout;
    }

    @Override
    protected int getFocusDrawableID() {
        return R.drawable.pos_zui_27px;
    }

    @Override
    protected void onBind(@Nullable final Program program, final MyHolder holder, boolean hasFocus) {
        // A null program leaves the recycled row as it was.
        if (program == null)
            return;
        IImageLoader.Builder builder = new IImageLoader.Builder<>(holder.imageView, getContext(), program.getImg())
                .setPlaceHolder(placeHolder)
                .setErrorHolder(placeHolder)
                .setHasCorner(true);
        ImageLoader.loadBitmap(builder);
        CornerUtils.setDCorner(holder.corner, program.getVipFlag());
         // A new listener replaces the one set on this recycled row by its previous bind.
         holder.focusLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 NBSActionInstrumentation.onClickEventEnter(view, this);
                 if (listen != null) {
                     // Read at click time, so the reported and selected index follows any moves
                     // since binding. Without a listener a click neither reports nor selects.
                     listen.onItemClick(program, holder.getAdapterPosition());
                     updateSelect(holder.getAdapterPosition());
                 }
                 NBSActionInstrumentation.onClickEventExit();
             }
         });
    }

    @Override
    public List<Program> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        // Zero before setData or after setData(null).
        return mData == null ? 0 : mData.size();
    }

    /**
     * Rebinds every row, with no diffing of old and new lists.
     */
    public void setData(List<Program> data){
        mData = data;
        notifyDataSetChanged();
    }

    class MyHolder extends NewTvViewHolder {

        ImageView imageView;
        ImageView corner;
        FrameLayout focusLayout;

        public MyHolder(View View) {
            super(View);
            imageView = View.findViewById(R.id.image);
            corner = View.findViewById(R.id.corner);
            focusLayout = View.findViewById(R.id.focus_layout);
        }
    }
}
