package com.renrofen.plugin.usercenter.util;

import android.view.View;

/**
 * A view that knows which of its children takes the focus when it is entered.
 */
public interface IDefaultFocus {
    View getDefaultFocusView();
}
