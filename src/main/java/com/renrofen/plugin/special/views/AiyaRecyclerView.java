package com.renrofen.plugin.special.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * The poster lists of the special templates: the user centre's AiyaRecyclerView (alignment,
 * direction indicators, item spacing), without its BACK for the My tab's navigation: BACK goes
 * on to the topic page.
 */
public class AiyaRecyclerView extends com.renrofen.plugin.usercenter.view.AiyaRecyclerView {
    public AiyaRecyclerView(Context context) {
        super(context);
    }

    public AiyaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
