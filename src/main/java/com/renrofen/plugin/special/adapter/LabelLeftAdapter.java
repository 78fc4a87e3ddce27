/*
 * Shows a column of Page titles as focusable labels and styles each row from three inputs:
 * currentSelect (the playing label), focusPosition (the last focused or clicked label) and
 * recycleViewHasFocus. A row gaining focus updates focusPosition, tells the OnFocusListener and
 * queues a full rebind. A click records the position, marks the list as unfocused and reports to
 * the listener. The selected row plays a looping Lottie animation whose asset depends on whether
 * the list has focus. The first time the selected row is bound, focus is requested on it after a
 * short delay.
 */
package com.renrofen.plugin.special.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Page;
import com.renrofen.libs.MainLooper;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class LabelLeftAdapter extends FocusBaseAdapter<RecyclerView.ViewHolder> {
    List<Page> mDatas;
    private Context context;
    /**
     * Index of the label that shows the playing animation; set by the constructor and
     * setCurrentSelect.
     */
    private int currentSelect;

    private LottieComposition currentComposition;
    /**
     * Ensures the delayed initial focus request below happens only once per adapter instance.
     */
    private boolean isInit;
    /**
     * One-shot flag: the next focus gain on any row is skipped and the flag is cleared.
     */
    boolean ignoreFocusChange = false;
    /**
     * focus事件回调
     */
    public interface OnFocusListener {
        void onFocusChangeListener(Page page, int position);
        void onClick(int position);
    }
    OnFocusListener focusListener;

    /**
     * Set from outside; chooses the animation asset and whether focusPosition gets the blue
     * highlight on the next bind.
     */
    private boolean recycleViewHasFocus = false;

    public LabelLeftAdapter(Context context, List<Page> mDatas, int position) {
        this.context = context;
        this.mDatas = mDatas;
        this.currentSelect = position;
        // Ids come from getItemId, which uses each Page's hashCode.
        this.setHasStableIds(true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.special_label_left_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position1) {
        final Holder h = (Holder) holder;
        // The listeners below capture this value, so they report the position as it was at bind
        // time until the row is bound again.
        final int position = h.getAdapterPosition();
        h.topicItem.setText(mDatas.get(position).getBlockTitle());
        h.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A skipped focus gain also skips the queued rebind below, because the method
                    // returns before reaching it.
                    if (ignoreFocusChange) {
                        ignoreFocusChange = false;
                        return;
                    }
                    focusPosition = position;
                    h.topicItem.setSelected(true);
                    if (focusListener != null) {
                        focusListener.onFocusChangeListener(mDatas.get(position), position);
                    }
                } else {
                    h.topicItem.setSelected(false);
                }
                // The runnable is queued rather than run inline, so the full rebind happens after
                // this focus callback returns and restyles every row from the new focusPosition.
                h.itemView.post(()->{
                    notifyDataSetChanged();
                });
            }
        });
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                setFocusPosition(position);
                // Later binds then use the without-focus asset and the blue highlight for the
                // clicked row; no rebind is triggered here.
                setRecycleViewHasFocus(false);
                focusListener.onClick(position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if(recycleViewHasFocus){
            if (currentSelect == position) {
                h.playingLabelSign.setVisibility(View.VISIBLE);
                // The asset is read synchronously on the binding thread on each bind of the
                // selected row.
                currentComposition = LottieComposition.Factory.fromFileSync(context, "playing_with_focus.json");

                // Progress is saved before cancelling and restored after the composition swap, so
                // the loop continues from the same frame instead of restarting.
                float progress = h.playingLabelSign.getProgress();
                h.playingLabelSign.cancelAnimation();
                h.playingLabelSign.setComposition(currentComposition);
                h.playingLabelSign.setRepeatCount(LottieDrawable.INFINITE);
                h.playingLabelSign.setProgress(progress);
                h.playingLabelSign.playAnimation();
            } else {
                h.playingLabelSign.setVisibility(View.GONE);
            }
        }else{
            if (currentSelect == position) {
                h.playingLabelSign.setVisibility(View.VISIBLE);
                currentComposition = LottieComposition.Factory.fromFileSync(context, "playing_without_focus.json");

                float progress = h.playingLabelSign.getProgress();
                h.playingLabelSign.cancelAnimation();
                h.playingLabelSign.setComposition(currentComposition);
                h.playingLabelSign.setRepeatCount(LottieDrawable.INFINITE);
                h.playingLabelSign.setProgress(progress);
                h.playingLabelSign.playAnimation();
            } else {
                h.playingLabelSign.setVisibility(View.GONE);
            }
        }

        //选中且列表无焦点时，item存在右侧指示条 并且item标题颜色为蓝色
        if (focusPosition == position && !recycleViewHasFocus) {
            int color = h.topicItem.getResources().getColor(R.color.color_6FD0FE);
            h.topicItem.setTextColor(color);
            h.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            h.rightHintLine.setVisibility(View.VISIBLE);
        } else {
            h.itemView.setBackgroundColor(Color.parseColor("#00000000"));
            int color = h.topicItem.getResources().getColor(R.color.color_e5e5e5_60);
            h.topicItem.setTextColor(color);
            h.rightHintLine.setVisibility(View.INVISIBLE);
        }

        //该item获得焦点
        if (h.itemView.hasFocus()) {
            // This check runs after the block above, so a focused row replaces the selected
            // styling with the focus background and light text.
            h.topicItem.setSelected(true);
            int color = h.topicItem.getResources().getColor(R.color.color_E5E5E5);
            h.topicItem.setTextColor(color);
            h.itemView.setBackgroundResource(R.drawable.special_list_focus);
            h.rightHintLine.setVisibility(View.INVISIBLE);
        }
        // Runs only for the row at currentSelect. Setting focusPosition directly keeps it correct
        // even if ignoreFocusChange makes the focus callback return early.
        if (!isInit && currentSelect == position) {
            isInit = true;
            MainLooper.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    h.itemView.requestFocus();
                    focusPosition = position;
                }
            }, 50);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public TextView topicItem;
        public TextView rightHintLine;
        public LottieAnimationView playingLabelSign;

        public Holder(View itemView) {
            super(itemView);
            topicItem = itemView.findViewById(R.id.topic_item);
            rightHintLine = itemView.findViewById(R.id.right_hint_line);
            playingLabelSign = itemView.findViewById(R.id.playing_label_sign);
        }


    }

    @Override
    public long getItemId(int position) {
        // An id stays the same across rebinds as long as the Page's hashCode does not change.
        return mDatas.get(position).hashCode();
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
        // Rebinds every row so the playing animation moves to the new index.
        notifyDataSetChanged();
    }

    public void setIgnoreFocusChange(boolean ignoreFocusChange) {
        this.ignoreFocusChange = ignoreFocusChange;
    }

    public void setFocusListener(OnFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public void setRecycleViewHasFocus(boolean recycleViewHasFocus) {
        // Nothing is rebound here; the new value takes effect on the next bind.
        this.recycleViewHasFocus = recycleViewHasFocus;
    }
}
