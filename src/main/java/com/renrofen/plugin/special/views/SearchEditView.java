/*
 * Inflates the search box layout into itself and makes the inner search area scale up while
 * focused and back down when focus leaves, using the shared ScaleUtils instance.
 */
package com.renrofen.plugin.special.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrofen.pub.utils.ScaleUtils;

import tv.newtv.plugin.mainpage.R;

public class SearchEditView extends RelativeLayout {
    public SearchEditView(Context context) {
        this(context, null);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as parent and attach set to true adds the layout as a child
        // here, so findViewById below can reach search_layout.
        LayoutInflater.from(context)
                .inflate(R.layout.special_search_edit_holder_item, this, true);
        FrameLayout mSearchLayout = findViewById(R.id.search_layout);
        mSearchLayout.setOnClickListener(v -> {

        });
        // Gain and loss are handled as a pair, so each scale-up is matched by a scale-down.
        mSearchLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ScaleUtils.getInstance().onItemGetFocus(v);
            } else {
                ScaleUtils.getInstance().onItemLoseFocus(v);

            }
        });
    }
}
