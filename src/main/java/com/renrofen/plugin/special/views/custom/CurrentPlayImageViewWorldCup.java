package com.renrofen.plugin.special.views.custom;

import android.content.Context;
import android.util.AttributeSet;

import tv.newtv.cboxtv.views.custom.CurrentPlayImageView;

/**
 * Poster of the special templates 6/7/9 that marks the playing item (the main page's
 * CurrentPlayImageView). The templates pass false as the second argument everywhere; it changes
 * nothing here.
 */
public class CurrentPlayImageViewWorldCup extends CurrentPlayImageView {
    public CurrentPlayImageViewWorldCup(Context context) {
        super(context);
    }

    public CurrentPlayImageViewWorldCup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsPlaying(boolean isPlay, boolean focused) {
        setIsPlaying(isPlay);
    }
}
