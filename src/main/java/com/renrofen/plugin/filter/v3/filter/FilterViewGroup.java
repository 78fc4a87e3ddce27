/*
 * Hosts a FilterContentView as a bottom panel inside an activity layout. show records the focused
 * view, adds the content, slides it in and then moves focus into it. On Back, a slide-out runs;
 * when it ends, the listener is notified, this group is removed from its parent and focus returns
 * to the recorded view or the parent. Up and Down presses are swallowed when nothing focusable
 * lies that way, which keeps focus inside the panel.
 */
package com.renrofen.plugin.filter.v3.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import tv.newtv.plugin.mainpage.R;

public class FilterViewGroup extends FrameLayout {
    /**
     * The view focused before show, restored on exit and cleared on detach.
     */
    private View defaultFocus;

    public FilterViewGroup(@NonNull Context context) {
        super(context);
    }

    public FilterViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private FilterContentView mContentView;


    /**
     * Detaching first lets addView in show succeed. This must be called before show, and show must
     * not run twice without removal, or addView throws because the child already has a parent.
     */
    public void setContentView(FilterContentView contentView){
        if(contentView.getParent() != null){
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }
        mContentView = contentView;
    }

    public void show(FragmentActivity activity) {
        // Captured before the content is added; it is null if nothing had focus.
        defaultFocus = activity.getWindow().getDecorView().findFocus();
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        setLayoutParams(params);
        // The child shares the group's params: full width, wrap height, gravity bottom.
        addView(mContentView, params);
        showView();
    }

    public void showView() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Focus moves only after the slide-in ends; the group takes it if no content view
                // is set.
                if (mContentView!=null)
                mContentView.requestDefaultFocus();
                else
                    FilterViewGroup.this.requestFocus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN){
            // Back is consumed on key down so the activity does not also handle it; the up event
            // falls through to super.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                exitAnimation();
                return  true;
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                // findNextFocus returns null when no focusable view lies upward within this group,
                // and consuming the event stops focus from leaving the panel.
                if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_UP) == null) return true;
            }else
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN){
                    if (FocusFinder.getInstance().findNextFocus(this, findFocus(), View.FOCUS_DOWN) == null) return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the reference so a removed group does not keep the old focus target.
        defaultFocus = null;
    }

    void exitAnimation(){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The listener hears about the close before this group is removed.
                if(mListener!=null){
                    mListener.closed();
                }

                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    // Copied to a local first because removeView triggers onDetachedFromWindow,
                    // which sets defaultFocus to null.
                    View focus = defaultFocus;
                    parent.removeView(FilterViewGroup.this);
                    // If the old view is gone or refuses focus, the parent takes focus instead.
                    if (focus != null && focus.requestFocus()) return;
                    parent.requestFocus();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    /**
     * Despite its name, this listener only reports the end of the exit animation.
     */
    public interface OnShowListener{
        void closed();
    }
    private OnShowListener mListener;
    public void setOnShowListener(OnShowListener listener){
        mListener = listener;
    }
}
