/*
 * Binds a list of TencentStyle3Target items into focusable episode cells in a RecyclerView. Each
 * cell shows an image, a title, a formatted duration, a corner badge and a playing icon. Every
 * cell's listeners share two indices: currentSelectIndex marks the chosen item and
 * currentFocusIndex marks the last cell that gained focus. A click reports the position to the
 * TencentEpisodeChange listener and then makes that position the selection, which rebinds every
 * cell so colours and icons follow. Callers can also set the selection directly and ask for the
 * selected cell to take focus on its next bind.
 */
package com.renrofen.plugin.details.views.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.CornerAdapter;
import com.renrofen.cms.bean.TencentStyle3Target;
import com.renrofen.libs.util.PlayerTimeUtils;
import com.renrofen.plugin.details.strategy.CornerStrategy;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.tencent.view.FocusLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentSelectStyle3Adapter extends RecyclerView.Adapter<TencentSelectStyle3Adapter.Holder> {
    /**
     * Items are shown in list order; a null list gives zero items in getItemCount.
     */
    List<? extends TencentStyle3Target> data;
    private TencentEpisodeChange listener;
    /**
     * -1 means no item is selected, so no bound position matches it.
     */
    private int currentSelectIndex = -1;
    /**
     * Changed only when a cell gains focus; it is 0 until then.
     */
    private int currentFocusIndex = 0;
    /**
     * One-shot flag that the first bind of the selected position consumes: that bind requests
     * focus and clears the flag.
     */
    private boolean selectRequestFocusOnce;
    private int vipImg;
    /**
     * When true, every corner badge is hidden and the corner strategy is never called.
     */
    private boolean tidbit;
    private OnFocusChangeListener onFocusChangeListener;
    private CornerStrategy cornerStrategy;


    /**
     * Lets a caller react each time a cell gains focus, receiving its bound position and item
     * view.
     */
    public interface OnFocusChangeListener {
        void onFocusChange(int index, View view);
    }

    /**
     * Stable ids are switched on here, and getItemId supplies the position as the id.
     */
    public TencentSelectStyle3Adapter(List<? extends TencentStyle3Target> data, int vipImg, boolean tidbit, CornerStrategy cornerStrategy) {
        this.data = data;
        this.tidbit = tidbit;
        this.vipImg = vipImg;
        this.cornerStrategy = cornerStrategy;
        setHasStableIds(true);
    }

    /**
     * Stores the new selection and rebinds all cells through notifyDataSetChanged; passing true
     * makes the selected cell request focus during that rebind.
     */
    public void setCurrentSelectIndex(int currentSelectIndex, boolean selectRequestFocusOnce) {
        this.currentSelectIndex = currentSelectIndex;
        this.selectRequestFocusOnce = selectRequestFocusOnce;
        notifyDataSetChanged();
    }

    /**
     * Maps the no-selection value (any negative index) to 0 so callers get a usable position, e.g.
     * -1 gives 0 and 3 gives 3.
     */
    public int getSafeSelectIndex() {
        if (currentSelectIndex < 0) {
            return 0;
        }

        return currentSelectIndex;
    }

    public int getCurrentFocusIndex() {
        return currentFocusIndex;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView playing;
        TextView title1;
        TextView time;
        ImageView corner;
        FocusLayout focusView;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv);
            title1 = view.findViewById(R.id.tv_title1);
            playing = view.findViewById(R.id.iv_playing);
            // The focus container is looked up by tag rather than id, and its focus scaling
            // applies to the whole item view.
            focusView = view.findViewWithTag("focus_container");
            focusView.setFocusScaleView(view);
            time = view.findViewById(R.id.tv_time);
            corner = view.findViewById(R.id.corner);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tencent_select_style3, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder viewHolder, final int position) {


        TencentStyle3Target item = data.get(position);

        {
            // An empty title clears whatever text the view already shows.
            if (!TextUtils.isEmpty(item.getTitle())) {
                viewHolder.title1.setText(item.getTitle());
            } else {
                viewHolder.title1.setText("");
            }
            // PlayerTimeUtils.timeFormat turns the item's duration into the text shown in the time
            // view.
            viewHolder.time.setText(PlayerTimeUtils.timeFormat(item.getDuration()));
        }
        // Each bind sets a new listener, replacing the one left from the view's previous position.
        viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // getAdapterPosition keeps the colour tied to the holder's current position;
                    // the selected cell keeps the select colour after losing focus, and other
                    // cells drop to the dimmed colour.
                    if (currentSelectIndex == viewHolder.getAdapterPosition()) {
                        viewHolder.title1.setTextColor(view.getContext().getResources().getColor(R.color.color_detail_select));
                        viewHolder.time.setTextColor(view.getContext().getResources().getColor(R.color.color_detail_select));
                    } else {
                        viewHolder.title1.setTextColor(view.getContext().getResources().getColor(R.color.color_99_e5e5e5));
                        viewHolder.time.setTextColor(view.getContext().getResources().getColor(R.color.color_99_e5e5e5));
                    }
                    viewHolder.focusView.setFocusChange(false);

                    // On blur the playing icon is hidden unless the recorded focus index equals
                    // the selection.
                    if (getCurrentFocusIndex() != currentSelectIndex) {
                        viewHolder.playing.setVisibility(View.GONE);
                    }
                } else {
                    // Records the position captured at bind time; getCurrentFocusIndex reports
                    // this value.
                    currentFocusIndex = position;
                    if (currentSelectIndex == viewHolder.getAdapterPosition()) {
                        viewHolder.title1.setTextColor(view.getContext().getResources().getColor(R.color.color_detail_select));
                        viewHolder.time.setTextColor(view.getContext().getResources().getColor(R.color.color_detail_select));
                    } else {
                        viewHolder.title1.setTextColor(view.getContext().getResources().getColor(R.color.color_ff_e5e5e5));
                        viewHolder.time.setTextColor(view.getContext().getResources().getColor(R.color.color_ff_e5e5e5));
                    }
                    viewHolder.focusView.setFocusChange(true);
                    // Shows whichever playing image the last bind set: the selected icon on the
                    // chosen cell, the default icon on other cells.
                    viewHolder.playing.setVisibility(View.VISIBLE);

                    if(onFocusChangeListener != null){
                        onFocusChangeListener.onFocusChange(position,view);
                    }
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    // The listener runs before the selection changes, so getSafeSelectIndex still
                    // returns the previous selection inside it.
                    listener.onChange(position);
                }
                // Passes false so the rebind started here does not move focus.
                setCurrentSelectIndex(position, false);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // There are three display states: selected, focused but not selected, and neither. The
        // hasFocus branch covers a focused cell that notifyDataSetChanged rebinds.
        if (currentSelectIndex == position) {
            viewHolder.playing.setImageResource(R.drawable.playing3_v2);
            viewHolder.playing.setVisibility(View.VISIBLE);
            if (selectRequestFocusOnce) {
                // The flag is cleared before requestFocus, so later binds of the selected cell do
                // not move focus again.
                selectRequestFocusOnce = false;
                viewHolder.itemView.requestFocus();
            }
            viewHolder.time.setTextColor(viewHolder.time.getResources().getColor(R.color.color_detail_select));
            viewHolder.title1.setTextColor(viewHolder.time.getResources().getColor(R.color.color_detail_select));
        } else if (viewHolder.itemView.hasFocus()) {
            viewHolder.time.setTextColor(viewHolder.time.getResources().getColor(R.color.color_ff_e5e5e5));
            viewHolder.title1.setTextColor(viewHolder.time.getResources().getColor(R.color.color_ff_e5e5e5));
            viewHolder.playing.setImageResource(R.drawable.cell_focus_play_default_v2);
            viewHolder.playing.setVisibility(View.VISIBLE);
        } else {
            viewHolder.time.setTextColor(viewHolder.time.getResources().getColor(R.color.color_99_e5e5e5));
            viewHolder.title1.setTextColor(viewHolder.time.getResources().getColor(R.color.color_99_e5e5e5));
            viewHolder.playing.setImageResource(R.drawable.cell_focus_play_default_v2);
            viewHolder.playing.setVisibility(View.GONE);
        }
        // The image loads without rounded corners and uses the same drawable as both placeholder
        // and error image.
        ImageLoader.loadBitmap(new IImageLoader.Builder<Bitmap>(viewHolder.image, viewHolder.image.getContext(),
                item.getImageUrl())
                .setHasCorner(false)
                .setPlaceHolder(R.drawable.focus_230_130)
                .setErrorHolder(R.drawable.focus_230_130));

        // 更新角标
        if (tidbit) {
            viewHolder.corner.setVisibility(View.GONE);
        } else {
            // The strategy receives the corner view, the item and vipImg wrapped in a
            // CornerAdapter and sets the badge from them.
            cornerStrategy.setCorner(new CornerAdapter<TencentStyle3Target>(viewHolder.corner, item, vipImg));
        }
    }

    public void setTencentEpisodeChangeListener(TencentEpisodeChange mTencentEpisodeChangeListener) {
        this.listener = mTencentEpisodeChangeListener;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

   public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
        this.onFocusChangeListener = onFocusChangeListener;
   }
    @Override
    public long getItemId(int position) {
        // The position serves as the stable id, e.g. the third item has id 2.
        return position;
    }
}
