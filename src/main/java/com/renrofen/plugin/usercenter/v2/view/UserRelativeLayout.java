package com.renrofen.plugin.usercenter.v2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The member centre's product list frame: a RelativeLayout that takes focus itself before its
 * children, so the page can tell when focus is on the list.
 */
public class UserRelativeLayout extends RelativeLayout {

    public UserRelativeLayout(Context context) {
        this(context, null);
    }

    public UserRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
    }
}
