/*
 * Abstract base for windows drawn through the system WindowManager: the constructors resolve the
 * application context, window service and inflater and may keep a Resources. Subclasses implement
 * showWindow and report to the stored OnWindowStatusListener.
 */
package com.renrofen.base.webview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.WindowManager;

public abstract class BaseWindow {
    protected WindowManager mWindowManager;

    protected Resources mRes;

    protected OnWindowStatusListener mOnDismissListener;

    protected Context mContext;

    protected LayoutInflater mLayoutInflater;

    public BaseWindow(Context context) {
        // The application context is kept rather than the caller's, so a window does not hold an
        // activity alive.
        this.mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService("window");
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public BaseWindow(Context context, Resources res) {
        this(context);
        mRes = res;
    }

    public BaseWindow(Context context, Resources res, String xml) {
        this(context, res);
    }

    public abstract boolean showWindow(Resources resources);

    public void setOnDismissListener(OnWindowStatusListener listener) {
        this.mOnDismissListener = listener;
    }
}
