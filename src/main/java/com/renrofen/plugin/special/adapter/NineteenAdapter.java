/*
 * Binds news-style program entries, each with a poster, title, source, publish date and time, and
 * description. refresh swaps in a new list and returns the adapter for chaining without notifying,
 * so callers must trigger the redraw themselves. Focus and click events on each row are passed to
 * the OnItemAction set through setOnFocus. That handler is used without a null check, so it has to
 * be set before any row can gain focus or be clicked.
 */
package com.renrofen.plugin.special.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.plugin.special.OnItemAction;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.cboxtv.MainPageApplication;
import tv.newtv.plugin.mainpage.R;

public class NineteenAdapter extends RecyclerView.Adapter<NineteenAdapter.NineteenViewHolder> {

    private List<Program> mValues;
    private OnItemAction<Program> onItemFocus;

    public void setOnFocus(OnItemAction<Program> onItemFocus) {
        this.onItemFocus = onItemFocus;
    }

    /**
     * Does not call notifyDataSetChanged. The caller does that after refresh.
     */
    public NineteenAdapter refresh(List<Program> items) {
        mValues = items;
        return this;
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    private Program getItem(int position) {
        if (mValues != null && position >= 0 && mValues.size() > position) {
            return mValues.get(position);
        }
        return null;
    }

    @Override
    public NineteenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context, not the parent's context.
        View view = LayoutInflater.from(MainPageApplication.getContext())
                .inflate(R.layout.fragment_special_nineteen_item, parent, false);
        return new NineteenViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NineteenViewHolder holder, final int position) {
        final Program item = getItem(position);
        // Focus passes the row view, not the program.
        holder.rel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onItemFocus.onItemFocus(holder.rel);
                }
            }
        });
        holder.rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Looks up the item at the holder's position when clicked, so the result stays
                // correct if rows moved after binding. The click is dropped if that position no
                // longer maps to an item.
                Program program = getItem(holder.getAdapterPosition());
                if (program != null)
                    onItemFocus.onItemClick(program , holder.getAdapterPosition());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // When there is no item, the recycled holder keeps whatever it showed before.
        if (item != null) {
            int defaultImageWidth = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.width_4px);
            ImageLoader.loadImage(new IImageLoader.Builder<ImageView>(
                    holder.poster, holder.itemView.getContext(), item.getImg())
                    .setPlaceHolder(R.drawable.focus_528_296)
                    .setErrorHolder(R.drawable.focus_528_296)
                    .setHasCorner(true));

            holder.title.setText(item.getNewsTitle());
            holder.source.setText(item.getNewsSource());
            // Date and time come from separate fields and are shown in separate views.
            holder.date.setText(item.getNewsPublishDate());
            holder.time.setText(item.getNewsPublishTime());
            holder.describe.setText(item.getDescription());
        }
    }


    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    class NineteenViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rel;
        private ImageView poster;//图片
        private TextView title;//标题
        private TextView source;//来源
        private TextView date;//日期
        private TextView time;//时间
        private TextView describe;//描述

        NineteenViewHolder(View view) {
            super(view);
            rel = view.findViewById(R.id.special_nineteen_rel);
            poster = view.findViewById(R.id.special_nineteen_poster);
            title = view.findViewById(R.id.special_nineteen_title);
            source = view.findViewById(R.id.special_nineteen_source);
            date = view.findViewById(R.id.special_nineteen_date);
            time = view.findViewById(R.id.special_nineteen_time);
            describe = view.findViewById(R.id.special_nineteen_describe);
        }
    }
}
