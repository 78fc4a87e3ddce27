/*
 * A menu label that fades its white text by focus and selection state and draws a focus or
 * selected bitmap behind the text. State arrives in two ways. update receives a map with the
 * parent menu's focus flag and level. updateAlpha then combines that with the shared
 * MenuObserver's observer count and focus flag. Because updateAlpha runs on selection change,
 * focus change, observer update and every onDraw, the text colour follows whichever input changed
 * last.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import tv.newtv.plugin.mainpage.R;

public class MenuTextView extends TextView implements Observer {

    /**
     * Alpha bytes passed to Color.argb, where 255 is fully opaque.
     */
    private static final int ALPHA_100 = 255;
    private static final int ALPHA_80 = 204;
    private static final int ALPHA_60 = 153;
    private static final int ALPHA_50 = 128;
    private static final int ALPHA_30 = 64;

    private int focusResource;
    private int focusWidth;
    private int focusHeight;
    private int focusPaddingBottom;
    private Rect focusPaddingRect;
    private int selectedResource;
    private int selectedWidth;
    private int selectedHeight;
    private int selectedPaddingBottom;
    private Rect selectedPaddingRect;

    private boolean parentHasFocus = false;
    private int menuCount = 0;
    private int mLevel = 0;

    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The focus drawable defaults to first_menu_focus when the attribute is absent, the
        // selected drawable defaults to 0, and every size and padding defaults to 0; each padding
        // Rect carries only a bottom inset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuTextView);
        if (null != typedArray) {
            focusResource = typedArray.getResourceId(R.styleable.MenuTextView_text_focus_drawable, R.drawable.first_menu_focus);
            focusWidth = typedArray.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_drawable_width, 0);
            focusHeight = typedArray.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_drawable_height, 0);
            focusPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.MenuTextView_text_focus_drawable_paddingBottom, 0);
            focusPaddingRect = new Rect(0, 0, 0, focusPaddingBottom);

            selectedResource = typedArray.getResourceId(R.styleable.MenuTextView_text_unfocus_selected_drawable, 0);
            selectedWidth = typedArray.getDimensionPixelSize(R.styleable.MenuTextView_text_unfocus_selected_drawable_width, 0);
            selectedHeight = typedArray.getDimensionPixelSize(R.styleable.MenuTextView_text_unfocus_selected_drawable_height, 0);
            selectedPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.MenuTextView_text_unfocus_selected_drawable_paddingBottom, 0);
            selectedPaddingRect = new Rect(0, 0, 0, selectedPaddingBottom);

            typedArray.recycle();
        }
    }

    /**
     * Picks an alpha and sets the text to white at that alpha. If the parent menu has focus, only
     * a selected, focused label is opaque and every other label gets 153. Otherwise the shared
     * observer count is compared with mLevel: with 2 menus registered, a label at level 2 while no
     * menu has focus counts as the last one, so it is 255 when selected and 128 when not; other
     * labels get 204 when selected and 64 otherwise.
     */
    public void updateAlpha() {
        int alpha = ALPHA_100;
        int size = MenuObserver.get().getMenuCount();
        boolean mHasFocus = MenuObserver.get().hasFocus();
        if (parentHasFocus) {
            if (isSelected() && hasFocus()) {
                alpha = ALPHA_100;
            } else {
                alpha = ALPHA_60;
            }
        } else {
            // The level is compared with the live observer count from MenuObserver, not with the
            // size value stored by update.
            boolean isLastOne = mLevel == size && !mHasFocus;
            if (isSelected()) {
                if (isLastOne) {
                    alpha = ALPHA_100;
                } else {
                    alpha = ALPHA_80;
                }
            } else {
                // A level-1 label never takes the dimmer last-level shade, so it falls to 64 when
                // unselected.
                if (isLastOne && mLevel != 1) {
                    alpha = ALPHA_50;
                } else {
                    alpha = ALPHA_30;
                }

            }
        }
        setTextColor(Color.argb(alpha, 0xff, 0xff, 0xff));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateAlpha();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateAlpha();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The colour is refreshed before drawing. The bitmap is drawn before super.onDraw so the
        // text is painted on top of it; focus wins over selection, and a label that is neither
        // gets no bitmap.
        updateAlpha();
        if (hasFocus()) {
            MenuBitmapPool.get().draw(getContext(), focusResource,
                    focusWidth, focusHeight, focusPaddingRect,
                    canvas, this);
        } else if (isSelected()) {

            MenuBitmapPool.get().draw(getContext(), selectedResource,
                    selectedWidth, selectedHeight, selectedPaddingRect,
                    canvas, this);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Requests a redraw after each measure, so the bitmap and alpha are redrawn for the new
        // size.
        invalidate();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only a HashMap is handled, so the Integer count sent by MenuObserver on add or delete is
        // ignored. The map must hold "hasFocus" as a Boolean and "size" and "level" as Integers,
        // since unboxing a missing value throws.
        if (arg instanceof HashMap) {
            HashMap data = (HashMap) arg;
            parentHasFocus = (boolean) data.get("hasFocus");
            menuCount = (int) data.get("size");
            mLevel = (int) data.get("level");
            updateAlpha();
        }
    }
}
