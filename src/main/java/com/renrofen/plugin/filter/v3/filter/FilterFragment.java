/*
 * Implements IFilterWindow around one FilterContentView created in the constructor, forwarding
 * category, condition, listener, clearMap and reset calls to it. show opens the filter only when
 * the content view has built its rows and no request is pending, otherwise it shows a toast.
 * Opening wraps the content view in a new FilterViewGroup, adds it to the activity's frame_layout
 * and registers this object as its show listener; dismiss hides and drops that group.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.v3.IFilterWindow;

import tv.newtv.plugin.mainpage.R;

public class FilterFragment implements IFilterWindow, DialogInterface.OnKeyListener, FilterViewGroup.OnShowListener {

    private final Context mContext;
    private FilterPopUpWindow.OnDismissCallback mCallback;
    private FragmentManager fragmentManager;
    private FilterPopUpFragment mFragment;
    private FilterContentView mContentView;
    private FilterViewGroup filterViewGroup;
    /**
     * Set by showFilterView, cleared by dismiss and by closed from the view group.
     */
    private boolean isShowing;

    public FilterFragment(Context context) {
        this.mContext = context;
        mContentView = new FilterContentView(context);
    }

    @Override
    public void setCategoryId(String categoryId, String condition) {
        if(mContentView != null){
            mContentView.changeCategoryId(categoryId, condition);
        }
    }

    @Override
    public void updateCondition(String condition) {
        if(mContentView != null){
            mContentView.updateCondition(condition);
        }
    }

    /**
     * Leaves mContentView null, so show, clearMap and reset must not be called afterwards.
     */
    @Override
    public void destroy() {
        if(mContentView != null){
            mContentView.destroy();
            mContentView = null;
        }
    }

    @Override
    public void dismiss() {
        isShowing = false;
        if(filterViewGroup != null) {
            filterViewGroup.setVisibility(View.GONE);
            filterViewGroup = null;
        }
        // fragmentManager is set only in showFilterFragment, so this branch runs only after that
        // path was used and expects mFragment and mCallback to be set.
        if(fragmentManager != null){
            mIsHidden = true;
            mFragment.dismiss();
            mCallback.onDismiss();
        }
    }

    @Override
    public void setListener(FilterContentView.OnFilterChange listener) {
        if(mContentView != null){
            mContentView.setOnFilterChange(listener);
        }
    }

    @Override
    public void show(FilterActivity activity) {
        // isCanUse also reports the flag to the listener.
        if(mContentView.isCanUse() && !mContentView.isRequesting()){
            showFilterView(activity);
        }else {
            ToastUtil.showToast(activity,"暂无筛选标签内容");
        }
    }

    private void showFilterView(FilterActivity activity) {
        isShowing = true;
        filterViewGroup = new FilterViewGroup(mContext);
        filterViewGroup.setOnShowListener(this);
        filterViewGroup.setVisibility(View.VISIBLE);
        filterViewGroup.setContentView(mContentView);

        // The activity's decor view must contain a FrameLayout with id frame_layout.
        FrameLayout ft = activity.getWindow().getDecorView().findViewById(R.id.frame_layout);
        ft.addView(filterViewGroup);
        filterViewGroup.show(activity);
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public void setDismissCallback(FilterPopUpWindow.OnDismissCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void clearMap() {
        mContentView.clearMap();
    }

    @Override
    public void reset() {
        mContentView.reset();
    }

    /**
     * Shows the same content view inside a FilterPopUpFragment instead of the view group.
     */
    private void showFilterFragment(FilterActivity activity){
        fragmentManager = activity.getSupportFragmentManager();
        mFragment = new FilterPopUpFragment();
        mFragment.setContentView(mContentView);
        mFragment.setOnKeyListener(this);
        mFragment.showFragment(fragmentManager, "filter");
    }

    private boolean mIsHidden = false;

    @Override
    public void closed() {
        isShowing = false;
    }

    /**
     * Returning false leaves key handling to the dialog's default behavior.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }
}
