/*
 * A full-screen popup that lists TencentSubContent titles in a vertical RecyclerView, slides its
 * content in and out horizontally, and marks the current item with a playing icon. init must run
 * first, because it sets the context, the root view and the adapter that every other method uses.
 * show and gone each start a 400 ms translationX slide through startAnimator, and only the
 * slide-out dismisses the popup when it ends. The animationing flag is shared by these steps:
 * while any slide runs, isShowing reports false, no new slide starts and key events are not
 * forwarded. Clicking a row calls the listener, moves the selection and then slides the popup out.
 */
package com.renrofen.plugin.player.player.tencent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.renrofen.cboxtv.dancer.R;
import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.libs.MainLooper;
import com.renrofen.libs.util.ScreenUtils;
import com.renrofen.libs.util.ViewUtils;
import com.renrofen.plugin.player.player.view.NewTVLauncherPlayerViewManager;

import java.util.List;

public class TencentLeftMenuPopupWindow extends AutoDismissPopupWindow {
    private static final String TAG = "TencentLeftMenuPopupWin";
    private View rootView;
    private View parent;
    private RecyclerView recyclerView;
    private Context context;
    private Adapter adapter;
    private OnItemClickListener listener;
    /**
     * Set true in onAnimationStart and false in onAnimationEnd, so it covers only the time a slide
     * is actually running.
     */
    private boolean animationing = false;

    public void show() {
        // The popup is placed at the parent's origin and sized to the full screen in init, so only
        // the translation decides where the list appears.
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        if (!animationing) {
            int widh = context.getResources().getDimensionPixelOffset(R.dimen._width_516px);
            // The slide goes from an offset of the 516px dimension to zero, which brings the
            // content into its resting place; if a slide is already running, the popup is shown
            // without a new animation.
            startAnimator(rootView, widh, 0, false);
        }
        checkKeyEvent();
    }

    /**
     * A popup that is still sliding in or out counts as not showing, so callers do not act on it
     * until the animation ends.
     */
    public boolean isShowing() {
        return super.isShowing() && !animationing;
    }

    public void setSelectPositon(final int positon) {
        adapter.currentSelect = positon;
        adapter.notifyDataSetChanged();
        // A row outside the visible range is scrolled to first, because findViewByPosition only
        // finds rows that are laid out.
        if (!ViewUtils.isPositionShow(recyclerView, positon)) {
            recyclerView.scrollToPosition(positon);
            adapter.notifyItemChanged(positon);
        }
        // The 50 ms delay gives the scroll and rebind time to attach the row; if it is still not
        // found, focus is left where it was.
        MainLooper.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getLayoutManager().findViewByPosition(positon) != null) {
                    recyclerView.getLayoutManager().findViewByPosition(positon).requestFocus();
                    adapter.notifyItemChanged(positon);
                }
            }
        }, 50);
    }

    public void init(Context context, View parent, List<TencentSubContent> list, int currentSelect) {
        this.context = context;
        this.parent = parent;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_tencent_left, null);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        setContentView(rootView);
        setWidth(ScreenUtils.getScreenW());
        setHeight(ScreenUtils.getScreenH());
        // A non-null background drawable is set on the popup window.
        setBackgroundDrawable(new BitmapDrawable());
        adapter = new Adapter(list, currentSelect);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(
                new CommonItemDecoration(
                        0,
                        context.getResources().getDimensionPixelOffset(R.dimen.height_24px),
                        0, 0));
        // Without an item animator, notifyDataSetChanged and notifyItemChanged rebind rows with no
        // change animation.
        recyclerView.setItemAnimator(null);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // The result from super is ignored; the event is then handed to the content view only
        // while no slide runs, and false is returned during a slide.
        super.dispatchKeyEvent(event);
        if (getContentView() != null && !animationing) {
            Log.e(TAG, "dispatchKeyEvent: " + event.getAction());
            return getContentView().dispatchKeyEvent(event);
        }
        return false;
    }

    public void gone() {
        super.gone();
        // A call made while a slide runs starts no slide-out, so that call neither dismisses the
        // popup nor resets the showing view.
        if (!animationing) {
            int widh = context.getResources().getDimensionPixelOffset(R.dimen._width_516px);
            startAnimator(rootView, 0, widh, true);
        }
    }

    public void startAnimator(View view, int from, int to, boolean gone) {
        // Example: show animates from the 516px offset to 0, and gone animates from 0 to the same
        // offset, each over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", from, to);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationing = false;
                // Only the slide-out dismisses the popup and sets the manager's showing view to 0;
                // a slide-in just clears the flag.
                if (gone) {
                    dismiss();
                    NewTVLauncherPlayerViewManager.getInstance().setShowingView(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                animationing = true;
            }
        });
        animator.start();
    }

    public void setData(List<TencentSubContent> data) {
        if (adapter != null) adapter.setData(data);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * currentSelect is the adapter position that shows the playing icon; item ids are stable and
     * equal to the position.
     */
    class Adapter extends RecyclerView.Adapter<Adapter.Holder> {

        List<TencentSubContent> data;
        int currentSelect;

        public Adapter(List<TencentSubContent> data, int currentSelect) {
            this.data = data;
            this.currentSelect = currentSelect;
            setHasStableIds(true);
        }

        public void setData(List<TencentSubContent> data) {
            // The check compares references, so passing the same list object again, even after it
            // has been changed, does not refresh the rows.
            if (this.data != data) {
                this.data = data;
                notifyDataSetChanged();
            }
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView playing;
            TextView title;

            public Holder(View view) {
                super(view);
                playing = view.findViewById(R.id.iv_playing);
                title = view.findViewById(R.id.tv_title);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.item_select_eposide, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final Holder viewHolder, @SuppressLint("RecyclerView") final int position) {
            TencentSubContent content = data.get(position);

            if (!TextUtils.isEmpty(content.title)) {
                viewHolder.title.setText(content.title);
            } else {
                viewHolder.title.setText("");
            }

            // Listeners are replaced on every bind; a focused row gets the menu background, a
            // brighter title colour and the selected state, and an unfocused row gets none of
            // these.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        viewHolder.itemView.setBackgroundResource(R.drawable.tencent_left_menu_bg);
                        viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_ff_e5e5e5));
                        viewHolder.title.setSelected(true);
                    } else {
                        viewHolder.itemView.setBackgroundResource(0);
                        viewHolder.title.setTextColor(context.getResources().getColor(R.color.color_99_e5e5e5));
                        viewHolder.title.setSelected(false);
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // The listener is told about the click before the selection moves and the
                    // slide-out starts, so it still sees the old currentSelect.
                    if (listener != null) {
                        listener.onClick(v, position);
                    }
                    currentSelect = position;
                    notifyDataSetChanged();
                    gone();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            if (currentSelect == position) {
                viewHolder.playing.setVisibility(View.VISIBLE);
            } else {
                viewHolder.playing.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so the list stays empty until setData supplies data.
            return data != null ? data.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
