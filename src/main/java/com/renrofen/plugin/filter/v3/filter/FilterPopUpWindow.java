/*
 * Implements the filter window contract around a PopupWindow and a FilterContentView that the
 * constructor creates. Listener, category and condition calls are forwarded to the content view
 * when it exists. dismiss plays a 300 ms slide-out and dismisses the popup when it ends. destroy
 * tears everything down at once and nulls both fields, after which the null-checked forwarders do
 * nothing.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;

import com.renrofen.plugin.filter.FilterActivity;
import com.renrofen.plugin.filter.v3.IFilterWindow;

import tv.newtv.plugin.mainpage.R;

public class FilterPopUpWindow implements IFilterWindow {

    private PopupWindow popWindow;
    private FilterContentView mContentView;
    private String mCategoryId;
    private String mSearchCondition;
    private static final int ANIMATION_DURATION = 300;
    private static final String TAG = "FilterPopUpWindow";

    public FilterPopUpWindow(Context context) {
        popWindow = new PopupWindow();
        // The popup takes no focus and outside touches do not close it, so input stays with the
        // underlying window.
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        popWindow.setBackgroundDrawable(cd);

        if (mContentView == null) {
            mContentView = new FilterContentView(context);
        }

        if (!TextUtils.isEmpty(mCategoryId)) {
            mContentView.changeCategoryId(mCategoryId, mSearchCondition);
        }
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        // Gives the content view a back-reference so it can call this window.
        mContentView.setPopUpWindow(this);

    }

    @Override
    public void setListener(FilterContentView.OnFilterChange listener) {
        if (mContentView != null) {
            mContentView.setOnFilterChange(listener);
        }
    }

    private void startShowAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.anim_bottom_in);
        animation.setDuration(ANIMATION_DURATION);
        // fillAfter holds the last animation frame on the view instead of snapping it back to its
        // start position.
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        mContentView.startAnimation(animation);
    }

    private void startCloseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContentView.getContext(), R.anim.anim_bottom_out);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The field is read when the animation ends, so a destroy during the 300 ms sets
                // it to null; this check then skips the dismiss.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mContentView.startAnimation(animation);
    }

    @Override
    public void show(FilterActivity activity) {
    }

    @Override
    public void dismiss() {
        // Dismissal is delayed: isShowing stays true until the close animation finishes.
        startCloseAnimation();
    }

    @Override
    public void setCategoryId(String categoryId, String searchCondition) {
        // Values are stored even when the content view is gone.
        mCategoryId = categoryId;
        mSearchCondition = searchCondition;
        if (mContentView != null) {
            mContentView.changeCategoryId(mCategoryId, mSearchCondition);
        }
    }

    @Override
    public void updateCondition(String condition) {
        if (mContentView != null) {
            mContentView.updateCondition(condition);
        }
    }

    @Override
    public void setDismissCallback(OnDismissCallback callback) {
    }

    @Override
    public void reset() {

    }

    @Override
    public void destroy() {
        // The popup is dismissed before the reference is dropped, then the content view releases
        // its own resources.
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow = null;
        }
        if (mContentView != null) {
            mContentView.destroy();
            mContentView = null;
        }
    }

    @Override
    public boolean isShowing() {
        // Returns false after destroy because popWindow is then null.
        if (popWindow != null)
            return popWindow.isShowing();
        else
            return false;
    }

    @Override
    public void clearMap() {
        mContentView.clearMap();
    }

    public void update(int width, int height) {
        if (popWindow != null) {
            popWindow.update(width, height);
        }
    }

    /**
     * Type of callback accepted by setDismissCallback.
     */
    public interface OnDismissCallback {
        public void onDismiss();
    }

}
