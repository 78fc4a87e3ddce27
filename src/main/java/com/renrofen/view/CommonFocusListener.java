/*
 * Scales a view up when it gains focus and back down when it loses focus, delegating both
 * directions to the shared ScaleUtils instance with the same false flag.
 */
package com.renrofen.view;

import android.view.View;

import com.renrofen.pub.utils.ScaleUtils;

public class CommonFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ScaleUtils.getInstance().onItemGetFocus(v,false);
        }else {
            ScaleUtils.getInstance().onItemLoseFocus(v,false);
        }
    }
}
