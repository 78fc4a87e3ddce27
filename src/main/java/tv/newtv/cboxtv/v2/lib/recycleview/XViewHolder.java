/*
 * A base holder that wires focus and click listening onto one child view, chosen by the subclass's
 * getFocusId, and forwards both kinds of event, with itself as the argument, to the InnerListener
 * given through setListener.
 */
package tv.newtv.cboxtv.v2.lib.recycleview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class XViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {

    private InnerListener<XViewHolder> mListener;

    public XViewHolder(@NonNull View itemView) {
        super(itemView);
        // getFocusId runs during construction, before subclass field initializers, so it must
        // return a value that does not depend on subclass fields. If no view has that id, the
        // holder gets no listeners.
        View focusView = itemView.findViewById(getFocusId());
        if (focusView != null) {
            focusView.setOnFocusChangeListener(this);
            focusView.setOnClickListener(this);
        }
    }

    /**
     * Must be set before the focus view gets focus or a click, since both handlers call the
     * listener without a null check.
     */
    void setListener(InnerListener<XViewHolder> l) {
        mListener = l;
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

    protected abstract int getFocusId();

    /**
     * Empty default for subclasses to override.
     */
    public void performFocus() {
    }
}
