/*
 * Connects one list item's focus target, found by id inside the item view, to a listener that
 * receives position-based callbacks. attach stores the id, listener and mode, and must run before
 * the other methods. Each of those methods looks the view up again by that id and does nothing
 * when it is absent. A click, or focus gained when focus stands in for clicks, goes through
 * sendClickCallback, where the listener's updateSelect decides whether onClick follows.
 */
package com.renrofen.libs.widget;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class NewTvViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {

    private InnerHolderListen mHolderListen;
    private int mFocusId;
    private boolean mFocusInsteadOfClick = false;
    private boolean mIsLooper = false;

    public NewTvViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * A background is applied only when the target has none, so a background set in the layout is
     * kept.
     */
    void attach(int focusId, InnerHolderListen listen, Drawable backGround, boolean isLooper, boolean useFocus) {
        mHolderListen = listen;
        mFocusId = focusId;
        mFocusInsteadOfClick = useFocus;

        mIsLooper = isLooper;
        View view = itemView.findViewById(mFocusId);
        if (view != null) {
            if (view.getBackground() == null) {
                if (backGround != null) {
                    view.setBackground(backGround);
                }
            }
        }
        attachListen();
    }

    void attachListen() {
        View view = itemView.findViewById(mFocusId);

        if (view != null) {

            // Read before the listener is set, because setOnClickListener makes the view
            // clickable, which can also change whether it is focusable.
            boolean focusable = view.hasFocusable();

            // An existing click listener is left in place, and in focus mode this holder adds
            // none, so dispatchClick then reaches only a listener set elsewhere.
            if (!mFocusInsteadOfClick && !view.hasOnClickListeners()) {
                view.setOnClickListener(this);
            }
            view.setOnFocusChangeListener(this);
            // 恢复设置监听之前的 focusable 状态
            if (view.hasFocusable() != focusable) {
                view.setFocusable(focusable);
            }
        }
    }


    void detachListen() {
        View view = itemView.findViewById(mFocusId);
        if (view != null) {
            view.setOnClickListener(null);
            view.setOnFocusChangeListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        sendClickCallback();
        NBSActionInstrumentation.onClickEventExit();
    }

    public void sendClickCallback() {
        if (mHolderListen != null) {
            if (mHolderListen.updateSelect(getAdapterPosition())) {
                mHolderListen.onClick(getAdapterPosition());
            }
        }

    }

    void dispatchClick() {
        View view = itemView.findViewById(mFocusId);
        if (view != null) {
            view.performClick();
        }
    }

    View getFocusView() {
        return itemView.findViewById(mFocusId);
    }

    void requestFocus() {
        View view = itemView.findViewById(mFocusId);
        if (view != null) {
            view.requestFocus();
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        View view = itemView.findViewById(mFocusId);
        if (view != null) {
            view.setActivated(hasFocus);
        }

        if (mHolderListen != null) {
            // In focus mode, gaining focus counts as a click and is not reported as a focus
            // change, while losing focus is still reported.
            if (mFocusInsteadOfClick && hasFocus) {
                sendClickCallback();
            } else {
                mHolderListen.onFocusChange(getAdapterPosition(), itemView, hasFocus);
            }
        }
    }

}
