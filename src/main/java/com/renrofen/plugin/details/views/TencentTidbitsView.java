/*
 * Shows one list of TencentSubContent items, built as a TencentStyle3 inside the tencent_tidbits
 * layout, as a standalone IEpisode. A listener can be set before or after setTidbitsData. D-pad
 * keys go to the style, autoAlign is a plain flag the caller can turn off, and
 * changeTidbitsMarginTop adjusts the list's top spacing.
 */
package com.renrofen.plugin.details.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renrofen.cms.bean.TencentSubContent;
import com.renrofen.plugin.details.views.style.TencentEpisodeChange;
import com.renrofen.plugin.details.views.style.TencentStyle;
import com.renrofen.plugin.details.views.style.TencentStyle3;

import java.util.List;

import tv.newtv.plugin.mainpage.R;

public class TencentTidbitsView extends FrameLayout implements IEpisode {

    private boolean autoAlign = true;

    private TencentEpisodeChange listener;

    private RelativeLayout rootTidbits;

    /**
     * Null until setTidbitsData runs; every method that uses it checks for null first.
     */
    private TencentStyle tencentStyle;

    public TencentTidbitsView(@NonNull Context context) {
        this(context,null);
    }

    public TencentTidbitsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TencentTidbitsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.tencent_tidbits, this,true);
        rootTidbits = findViewById(R.id.root_tidbits);
    }

    @Override
    public boolean autoAlign() {
        return autoAlign;
    }

    public void setAutoAlign(boolean autoAlign){
        this.autoAlign = autoAlign;
    }

    @Override
    public void destroy() {

    }

    @Override
    public String getContentUUID() {
        return null;
    }

    /**
     * Each call builds a new style and replaces the old one, with VIP image 0 and the boolean flag
     * true, as tab 2 of TencentSelectEpisodeView uses. A listener stored earlier is attached; once
     * a style exists, setEpisodeChangeListener hands listeners straight to it instead of storing
     * them.
     */
    public void setTidbitsData(List<TencentSubContent> tidbitsData) {
        setVisibility(VISIBLE);
        tencentStyle = new TencentStyle3<TencentSubContent>(
                tidbitsData, 0, this, true,
                new int[]{R.id.root_tidbits, R.id.recycler_view, R.id.recycler_view_nav});
        if(listener !=null) {
            tencentStyle.setTencentEpisodeChangeListener(listener);
        }
    }

    public void setEpisodeChangeListener(TencentEpisodeChange listener) {
        if(tencentStyle != null) {
            tencentStyle.setTencentEpisodeChangeListener(listener);
        }else {
            this.listener = listener;
        }
    }

    /**
     * Only ACTION_DOWN is examined. Up, right and left are consumed only if the style handles
     * them, while down returns the style's own result; with no style, nothing is consumed.
     */
    @Override
    public boolean interruptKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (tencentStyle != null && tencentStyle.dispatchKeyEvent(event)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (tencentStyle != null) {
                        return tencentStyle.dispatchKeyEvent(event);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Passes false for focus, and does nothing before data is set.
     */
    public void setCurrentSelect(int index) {
        if(tencentStyle != null) {
            tencentStyle.setCurrentSelect(index,false);
        }
    }

    /**
     * Sets a fixed top margin of height_24px on the list root and zeroes the other three margins.
     * Layout params without margins are first copied into MarginLayoutParams.
     */
    public void changeTidbitsMarginTop() {
        ViewGroup.LayoutParams layoutParams = rootTidbits.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(0,
                getResources().getDimensionPixelOffset(R.dimen.height_24px),
                0,0);
        rootTidbits.setLayoutParams(marginLayoutParams);
    }
}
