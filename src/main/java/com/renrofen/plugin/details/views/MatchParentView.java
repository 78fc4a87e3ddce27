/*
 * A plain view that takes its parent's size instead of the measure specs it is given.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MatchParentView extends View {
    public MatchParentView(Context context) {
        this(context,null);
    }

    public MatchParentView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchParentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getParent() != null && getParent() instanceof ViewGroup
                && ((ViewGroup) getParent()).getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = ((ViewGroup) getParent()).getLayoutParams();
            // A positive width or height in the parent's layout params wins. For any other value,
            // such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), the parent's last measured size is
            // used, which is zero if the parent has not been measured yet.
            setMeasuredDimension(layoutParams.width > 0 ?
                            layoutParams.width : ((ViewGroup) getParent()).getMeasuredWidth()
                    , layoutParams.height > 0 ?
                            layoutParams.height : ((ViewGroup) getParent()).getMeasuredHeight());
        } else {
            // With no ViewGroup parent or no parent params, normal View measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
