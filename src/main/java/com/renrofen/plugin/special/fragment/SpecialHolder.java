/*
 * A RecyclerView view holder that writes a title into its item view and exposes a corner image.
 * Focus changes and clicks on the item view are forwarded, with the holder itself, to the
 * HolderCallback given at construction. The click path is wrapped in instrumentation enter and
 * exit calls around the callback.
 */
package com.renrofen.plugin.special.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import tv.newtv.plugin.mainpage.R;

@NBSInstrumented
class SpecialHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnClickListener {
    private TextView titleTextView;

    public ImageView corner;

    private HolderCallback mCallback;

    SpecialHolder(View itemView, HolderCallback callback) {
        super(itemView);
        titleTextView = itemView.findViewById(R.id.news_title);
        corner = itemView.findViewById(R.id.corner);
        mCallback = callback;
        itemView.setOnFocusChangeListener(this);
        itemView.setOnClickListener(this);

    }


    void setText(String text) {
        titleTextView.setText(text);
    }

    /**
     * Sends a programmatic click through the same onClick path as a real one, so the callback sees
     * both alike.
     */
    void dispatchClick() {
        itemView.performClick();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The callback from the constructor must not be null, or every focus change fails here.
        mCallback.onFocusChange(this, hasFocus);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        mCallback.onClick(this);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Receives each holder's focus and click events, so one listener can serve every item in the
     * list.
     */
    public interface HolderCallback {
        void onFocusChange(SpecialHolder holder, boolean hasFocus);

        void onClick(SpecialHolder holder);
    }
}
