/*
 * View holder that looks up its focusable view by getFocusId and forwards that view's focus
 * changes and clicks to the adapter listener given through setListener.
 */
package com.renrofen.plugin.usercenter.recycleview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder
    implements View.OnFocusChangeListener, View.OnClickListener {

  protected abstract int getFocusId();

  private InnerListener<XViewHolder> mListener;

  public XViewHolder(@NonNull View itemView) {
    super(itemView);
    // getFocusId runs inside this constructor, before subclass fields are assigned, so it must not
    // depend on them. If no view matches, no listeners are attached.
    View focusView = itemView.findViewById(getFocusId());
    if (focusView != null) {
      focusView.setOnFocusChangeListener(this);
      focusView.setOnClickListener(this);
    }
  }

  /**
   * XAdapter sets this in onCreateViewHolder, before any focus or click can reach the holder.
   */
  void setListener(InnerListener<XViewHolder> listener){
    this.mListener = listener;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    mListener.onHolderFocusChange(this, hasFocus);
  }

  @Override
  public void onClick(View v) {
    NBSActionInstrumentation.onClickEventEnter(v, this);
    mListener.onHolderClick(this);
    NBSActionInstrumentation.onClickEventExit();
  }

  public void performFocus() {

  }
}
