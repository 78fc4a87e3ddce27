/*
 * A settings option row that shows a title taken from the SetView XML attributes and a mark image
 * switched by setSelect. It styles itself on focus: it swaps between the focused and normal
 * backgrounds and scales itself up or back down through ScaleUtils.
 */
package com.renrofen.plugin.player.player.tencent;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrofen.cboxtv.dancer.R;
import com.renrofen.pub.utils.ScaleUtils;

public class SetView extends RelativeLayout {

    private TextView tvTitle;
    private ImageView ivSelect;

    public SetView(@NonNull Context context) {
        this(context, null);
    }

    public SetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the title from the styled attributes and recycles the TypedArray before the layout is
     * inflated into this view.
     */
    public SetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SetView);

        String title = "";
        if (ta != null) {
            title = ta.getString(1);
            ta.recycle();
        }

        inflate(context, R.layout.set_view, this);

        ivSelect = findViewById(R.id.select);
        tvTitle = findViewById(com.renrofen.cms.R.id.title);
        tvTitle.setText(title);

        // Installed through super so the built-in focus styling is in place from construction. The
        // override below also only delegates to super, so any listener set later replaces this
        // styling.
        super.setOnFocusChangeListener(new MyFocusChangeListener());
    }


    /**
     * GONE rather than INVISIBLE, so a cleared mark takes no layout space.
     */
    public void setSelect (boolean select) {
        if (select) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        super.setOnFocusChangeListener(l);
    }

    class MyFocusChangeListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setBackgroundResource(R.drawable.set_focus);
                ScaleUtils.getInstance().onItemGetFocus(v, false);
            } else {
                v.setBackgroundResource(R.drawable.set_normal);
                ScaleUtils.getInstance().onItemLoseFocus(v, false);
            }
        }
    }

}
