package com.renrofen.plugin.special.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * The poster lists of the special templates: the user centre's AiyaRecyclerView (alignment,
 * direction indicators, item spacing).
 */
public class AiyaRecyclerView extends com.renrofen.plugin.usercenter.view.AiyaRecyclerView {
    public AiyaRecyclerView(Context context) {
        super(context);
    }

    public AiyaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
