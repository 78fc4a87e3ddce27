/*
 * A focusable, clickable text view that acts as its own focus listener and forwards each focus
 * change to every listener added through addOnFocusChangeListener.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A header button of the detail pages (collect, VIP, pay, ticket, race buttons): focusable, with
 * a selected state (setSelect: collected) and any number of focus listeners.
 */
public class FocusToggleView2 extends TextView implements View.OnFocusChangeListener {

    private final List<OnFocusChangeListener> focusListeners = new ArrayList<>();

    public FocusToggleView2(Context context) {
        this(context, null);
    }

    public FocusToggleView2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FocusToggleView2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setClickable(true);
        // Registered through super, so this view is the one platform-level listener, and extra
        // listeners are fanned out from the list.
        super.setOnFocusChangeListener(this);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        // Null and already-added listeners are ignored, so a listener added twice is called once
        // per change.
        if (listener != null && !focusListeners.contains(listener)) {
            focusListeners.add(listener);
        }
    }

    public void setSelect(boolean select) {
        setSelected(select);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The loop iterates over a copy, so a listener that adds another listener during its
        // callback does not break it.
        for (OnFocusChangeListener listener : new ArrayList<>(focusListeners)) {
            listener.onFocusChange(v, hasFocus);
        }
    }
}
