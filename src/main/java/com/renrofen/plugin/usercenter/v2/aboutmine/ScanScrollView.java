package com.renrofen.plugin.usercenter.v2.aboutmine;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The help page's scroll view; IScanScrollChangedListener is what a page implements to hear about
 * its scrolling.
 */
public class ScanScrollView extends ScrollView {

    public interface IScanScrollChangedListener {
        void onScrolledToTop();

        void onScrolledToBottom();

        void onScrolledChange();
    }

    public ScanScrollView(Context context) {
        super(context);
    }

    public ScanScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
