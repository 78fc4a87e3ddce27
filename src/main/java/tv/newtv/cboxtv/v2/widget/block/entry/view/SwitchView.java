/*
 * Holds one of two child layouts, chosen from the focus_layout and un_focus_layout attributes, and
 * swaps between them when its focus changes or when switchLayout is called. After each swap a
 * registered Listener is notified so it can find the freshly inflated views.
 */
package tv.newtv.cboxtv.v2.widget.block.entry.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import tv.newtv.plugin.mainpage.R;

public class SwitchView extends FrameLayout {

    /**
     * Layout resource ids read from attributes. The id is 0 when the attribute is absent, and
     * switching to that layout leaves the view empty.
     */
    private int focusLayout;
    private int unfocusLayout;

    private Listener mListener;

    public SwitchView(@NonNull Context context) {
        this(context, null);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialized(context, attrs, defStyleAttr);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void switchLayout(boolean focus) {
        // Children are discarded on every call and re-inflated when a layout is set. The listener
        // is told after inflation so it can look the new views up again.
        removeAllViews();
        int layout = focus ? focusLayout : unfocusLayout;
        if (layout != 0) {
            LayoutInflater.from(getContext()).inflate(layout, this, true);
        }
        if (mListener != null) {
            mListener.onSwitchComplete();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The view's own focus change also swaps the layout, and a parent may call switchLayout
        // directly as well.
        switchLayout(gainFocus);
    }

    private void initialized(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        if (typedArray != null) {
            focusLayout = typedArray.getResourceId(R.styleable.SwitchView_focus_layout, 0);
            unfocusLayout = typedArray.getResourceId(R.styleable.SwitchView_un_focus_layout, 0);
            typedArray.recycle();
        }

        // The layout preview tool always shows the unfocused layout. No listener is set during
        // construction, so this first switch notifies nobody.
        if (isInEditMode()) {
            switchLayout(false);
        } else {
            switchLayout(hasFocus());
        }

    }

    public interface Listener {
        /**
         * Called after every switchLayout, whether or not a layout was inflated.
         */
        void onSwitchComplete();
    }

}
