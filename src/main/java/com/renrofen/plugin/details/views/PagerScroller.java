/*
 * Gives a ViewPager's page scroll a fixed duration and a slight overshoot at the end.
 * attachToViewPager puts a new instance into the pager's private scroller field through
 * reflection, then sets the duration. Every startScroll call uses that stored duration in place of
 * the one the pager passes.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.renrofen.libs.util.LogUtils;

import java.lang.reflect.Field;

public class PagerScroller extends Scroller {

    private int mDuration;

    PagerScroller(Context context) {
        super(context);
    }

    private PagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    // Replaces the ViewPager's private scroller through reflection.
    void attachToViewPager(ViewPager viewPager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The installed scroller is a new instance, not the receiver. Tension 0.6 makes the
            // page pass its target a little before settling.
            PagerScroller scroller = new PagerScroller(viewPager.getContext(), new
                    OvershootInterpolator(0.6f));
            field.set(viewPager, scroller);
            scroller.setDuration(duration);
        } catch (NoSuchFieldException e) {
            LogUtils.e(e.toString());
        } catch (IllegalAccessException e) {
            LogUtils.e(e.toString());
        }
    }

    private void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The requested duration is ignored, so every page scroll lasts mDuration milliseconds.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
