/*
 * A FrameLayout that fulfils IAdPlayer without doing anything: setTotalTime, setCallback,
 * setDataSource, play and release return at once, and isVisible always answers false.
 */
package com.renrofen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.renrofen.libs.ad.ADPlayerCallBack;

public class AdPlayerView extends FrameLayout implements IAdPlayer {
    /**
     * The constructors chain down to the three-argument form, passing null attributes and default
     * style 0, so only that one reaches FrameLayout.
     */
    public AdPlayerView(Context context) {
        this(context, null);
    }

    public AdPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPlayerView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTotalTime(int totalTime) {

    }

    @Override
    public void setCallback(ADPlayerCallBack callback) {

    }

    @Override
    public void setDataSource(String url) {

    }

    @Override
    public void play() {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
