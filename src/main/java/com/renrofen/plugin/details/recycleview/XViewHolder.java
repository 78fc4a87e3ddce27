/*
 * Base holder that forwards focus changes and clicks on one inner view, found through getFocusId,
 * to a listener set by the adapter. A row without that view sends no events.
 */
package com.renrofen.plugin.details.recycleview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * TV版ViewHolder基类
 */
@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
    private InnerListener<XViewHolder> mListener;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // getFocusId runs inside this constructor before subclass fields are set, so it must
        // return a value that does not depend on them.
        View focusView = itemView.findViewById(getFocusId());
        if (focusView != null) {
            focusView.setOnFocusChangeListener(this);
            focusView.setOnClickListener(this);
        }
    }

    /**
     * Must be set before any focus or click arrives; XAdapter sets it right after creating the
     * holder.
     */
    void setListener(InnerListener<XViewHolder> listener) {
        mListener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mListener.onHolderFocusChange(this, hasFocus);
    }

    @Override
    public void onClick(View v) {
        // Click handling is wrapped in instrumentation enter and exit calls.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        mListener.onHolderClick(this);
        NBSActionInstrumentation.onClickEventExit();
    }
    protected abstract int getFocusId();

    public void performFocus() {

    }
}
