/*
 * Turns a list of Program items into RecyclerView rows. Each program's location value picks one of
 * three layouts, and any other value gets an empty FrameLayout. Holders find their child views by
 * tag, fill in text, the poster and the action-button background, then send action clicks to the
 * listener and poster clicks to a screen jump. For types 2 and 3, a holder registers a global
 * focus listener while attached and removes it on detach. The list is set through updateData and
 * cleared by release.
 */
package com.renrofen.plugin.special.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cms.bean.Program;
import com.renrofen.libs.widget.AdapterListen;
import com.renrofen.libs.widget.NewTvAdapter;
import com.renrofen.libs.widget.NewTvViewHolder;
import com.renrofen.plugin.special.invoker.JumpScreenInvoker;
import com.renrofen.plugin.special.views.VideoPlayerLayout;
import com.renrofen.pub.imageloader.IImageLoader;
import com.renrofen.pub.imageloader.ImageLoader;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TwentySixAdapter extends NewTvAdapter<Program, TwentySixAdapter.TwentySixViewHolder> {

    private AdapterListen<Program> mListener;
    private List<Program> mData;
    /**
     * Makes the initial focus request on position 0 happen only once for the life of this adapter.
     */
    private boolean isInit = false;

    public TwentySixAdapter(RecyclerView recyclerView, AdapterListen<Program> listen, boolean loop) {
        // The base constructor gets null for its data, and the list is kept in mData, read through
        // the getItemData and getData overrides.
        super(recyclerView, null, loop);
        mListener = listen;
    }

    /**
     * After this call, getItemData returns null for every position, so every view type becomes 0.
     */
    public void release() {
        mListener = null;
        mData = null;
    }

    /**
     * Stores the caller's list reference as is and does not notify the adapter, so the caller must
     * trigger a refresh.
     */
    public void updateData(List<Program> data) {
        mData = data;
    }

    @Override
    protected TwentySixViewHolder createViewHolder(int viewType, ViewGroup parent) {
        View child;
        // The view type is the program's location. A missing program gives 0, which like any value
        // other than 1 to 3 falls to an empty FrameLayout whose tag lookups all find nothing.
        switch (viewType) {
            case 1:
                child = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_26_1_item_layout, parent, false);
                break;
            case 2:
                child = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_26_2_item_layout, parent, false);
                break;
            case 3:
                child = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_26_3_item_layout, parent, false);
                break;
            default:
                child = new FrameLayout(parent.getContext());
        }
        return new TwentySixViewHolder(child, viewType, mListener);
    }

    @Nullable
    @Override
    public Program getItemData(int position) {
        // A null list, a negative position or one past the end returns null instead of throwing.
        // For example, position 5 in a five-item list gives null.
        if (mData != null && mData.size() > position && position >= 0) {
            return mData.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        Program program = getItemData(position);
        if (program != null) {
            return program.getLocation();
        }
        return 0;
    }

    @Override
    protected int getFocusDrawableID() {
        return 0;
    }

    @Override
    protected int getItemFocusID() {
        return 0;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TwentySixViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Pairs with release on detach, so a recycled holder is not left listening on the view
        // tree.
        holder.prepare();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TwentySixViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.release();
    }

    @Override
    protected void onBind(@Nullable Program data, TwentySixViewHolder holder, boolean hasFocus) {
        if (holder != null) {
            holder.bindData(data);
            // Only the first bind of position 0 moves focus to its action button, and later
            // rebinds leave focus alone.
            if (holder.getAdapterPosition() == 0 && !isInit) {
                isInit = true;
                if (holder.actionView != null) holder.actionView.requestFocus();
            }
        }
    }

    @Override
    public List<Program> getData() {
        return mData;
    }

    static class TwentySixViewHolder extends NewTvViewHolder implements ViewTreeObserver.OnGlobalFocusChangeListener {

        /**
         * Fixed at creation and decides whether the holder uses the focus listener.
         */
        private int mViewType;
        private TextView titleText;
        private TextView subTitleText;
        private View actionView;
        private ImageView posterView;
        private TextView descText;
        private View posterFocus;
        private ScrollView scrollView;

        private Program mProgram;

        public TwentySixViewHolder(View itemView, int type, AdapterListen<Program> listen) {
            super(itemView);
            mViewType = type;
            // Views are found by tag, so a field stays null when the inflated layout has no view
            // with that tag.
            titleText = itemView.findViewWithTag("title");
            subTitleText = itemView.findViewWithTag("sub_title");
            actionView = itemView.findViewWithTag("action_btn");
            posterView = itemView.findViewWithTag("poster");
            descText = itemView.findViewWithTag("description");
            posterFocus = itemView.findViewWithTag("poster_focus");
            scrollView = itemView.findViewWithTag("scroll");
            if (actionView != null) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Reports the program bound most recently and the holder's current
                        // position, not the ones from creation time.
                        listen.onItemClick(mProgram, getAdapterPosition());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            if (posterFocus != null) {
                posterFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // Opens the program's screen directly and does not go through the adapter
                        // listener.
                        JumpScreenInvoker.activityJump(itemView.getContext(), mProgram);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        private boolean isNeedReset() {
            return mViewType == 2 || mViewType == 3;
        }

        public void prepare() {
            if (!isNeedReset()) return;
            itemView.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        }

        public void release() {
            if (!isNeedReset()) return;
            itemView.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }

        public void bindData(Program program) {
            // Kept even when null, so later clicks pass null. A null program updates nothing, and
            // the views keep what they showed before.
            mProgram = program;
            if (program != null) {
                setText(titleText, program.getTitle());
                setText(subTitleText, program.getSubTitle());
                setText(descText, program.getDescription());
                loadImage(posterView, program.getImg());
                // An action type of OPEN_VIPCENTER uses the VIP background, and any other value,
                // including null, uses the play selector.
                if (actionView != null && "OPEN_VIPCENTER".equals(program.getTxtActionType())) {
                    actionView.setBackgroundResource(R.drawable.special_26_open_vip_selector);
                } else if (actionView != null) {
                    actionView.setBackgroundResource(R.drawable.special_26_pley_selector);
                }
                // Only a VideoPlayerLayout root gets its video_container child and the program.
                if (itemView instanceof VideoPlayerLayout) {
                    ((VideoPlayerLayout) itemView).setVideoContainer((ViewGroup) itemView.findViewById(R.id.video_container));
                    ((VideoPlayerLayout) itemView).setProgram(program);
                }
            }
        }

        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Runs on every focus change in the window and makes the action button focusable only
            // while focus is somewhere inside this item.
            actionView.setFocusable(itemView.hasFocus());
        }

        public void loadImage(ImageView view, String url) {
            // Skips a missing view or an empty URL, and the poster then keeps its previous image.
            if (view != null && !TextUtils.isEmpty(url)) {
                ImageLoader.loadImage(new IImageLoader.Builder<>(view, view.getContext(), url)
                        .setScaleType(ImageView.ScaleType.FIT_XY));
            }
        }

        public void setText(final TextView view, String text) {
            if (view != null) {
                // After each layout, the scroll view is focusable only when the text is at least
                // as tall as it is. For example, a 300px text in a 200px scroll view makes it
                // focusable, and a 150px text does not.
                view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        scrollView.setFocusable(view.getMeasuredHeight() >= scrollView.getMeasuredHeight());
                    }
                });
                view.setText(text);
            }
        }

    }

}
