/*
 * Draws a menu item's image over a focus or selected background taken from MenuBitmapPool, and
 * dims the image by state. The backgrounds and their sizes come from styled attributes. Alpha
 * depends on the view's own selection and focus, on the parent bar's focus and menu level pushed
 * by MenuBarObservable through update, and on the global count and focus from MenuObserver.get().
 * It is recomputed on selection, focus, draw and every update.
 */
package tv.newtv.cboxtv.v2.widget.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import tv.newtv.plugin.mainpage.R;

public class MenuImageView extends ImageView implements Observer {

    private static final int ALPHA_100 = 0xff;
    private static final int ALPHA_80 = 0xcc;
    private static final int ALPHA_60 = 0x99;
    private static final int ALPHA_50 = 0x80;
    private static final int ALPHA_30 = 0x40;

    private boolean parentHasFocus = false;
    private int menuCount = 0;
    private int mLevel = 0;

    private int focusResource;
    private int focusWidth;
    private int focusHeight;
    private int paddingBottom;
    private Rect paddingRect;

    private int selectedResource;
    private int selectedWidth;
    private int selectedHeight;
    private int selectedPaddingBottom;
    private Rect selectedPaddingRect;

    public MenuImageView(Context context) {
        this(context, null);
    }

    public MenuImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MenuImageView);
        if (ta != null) {
            // The focus background falls back to first_menu_focus and the selected one to 0, which
            // draws nothing.
            focusResource = ta.getResourceId(R.styleable.MenuImageView_image_focus_drawable, R.drawable.first_menu_focus);
            focusWidth = ta.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_drawable_width, 0);
            focusHeight = ta.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_drawable_height, 0);
            paddingBottom = ta.getDimensionPixelSize(R.styleable.MenuImageView_image_focus_drawable_paddingBottom, 0);
            // Only the bottom padding is set; MenuBitmapPool uses it to push a plain background
            // that far below the view's bottom.
            paddingRect = new Rect(0, 0, 0, paddingBottom);

            selectedResource = ta.getResourceId(R.styleable.MenuImageView_image_unfocus_selected_drawable, 0);
            selectedWidth = ta.getDimensionPixelSize(R.styleable.MenuImageView_image_unfocus_selected_drawable_width, 0);
            selectedHeight = ta.getDimensionPixelSize(R.styleable.MenuImageView_image_unfocus_selected_drawable_height, 0);
            selectedPaddingBottom = ta.getDimensionPixelSize(R.styleable.MenuImageView_image_unfocus_selected_drawable_paddingBottom, 0);
            selectedPaddingRect = new Rect(0, 0, 0, selectedPaddingBottom);
            ta.recycle();
        }
    }

    public void updateAlpha() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int size = MenuObserver.get().getMenuCount();
            boolean hasFocus = MenuObserver.get().hasFocus();
            int alpha = ALPHA_100;
            // While the bar has focus, only the focused, selected item is at full alpha; every
            // other item is at ALPHA_60.
            if (parentHasFocus) {
                if (!isSelected() || !hasFocus()) {
                    alpha = ALPHA_60;
                }
            } else {
                // bg holds when this bar's level equals the global menu count and the menu is
                // unfocused. For level 2, count 2 and no focus, a selected item gets ALPHA_100 and
                // an unselected one ALPHA_50. At level 1 an unselected item stays at ALPHA_30.
                boolean bg = mLevel == size && !hasFocus;
                if (isSelected()) {
                    alpha = bg ? ALPHA_100 : ALPHA_80;
                } else {
                    if (bg && mLevel != 1) {
                        alpha = ALPHA_50;
                    } else {
                        alpha = ALPHA_30;
                    }
                }
            }
            drawable.setAlpha(alpha);
        }
    }


    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateAlpha();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateAlpha();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Redraws after measuring because the backgrounds are sized from the measured width and
        // height.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateAlpha();
        // Focus wins over selection, and the background is drawn before super.onDraw so the image
        // sits on top.
        if (hasFocus()) {
            MenuBitmapPool.get().draw(getContext(), focusResource,
                    focusWidth, focusHeight, paddingRect, canvas, this);
        } else if (isSelected()) {
            MenuBitmapPool.get().draw(getContext(), selectedResource,
                    selectedWidth, selectedHeight, selectedPaddingRect, canvas, this);
        }
        super.onDraw(canvas);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof HashMap) {
            HashMap<String, Object> data = (HashMap<String, Object>) arg;
            // The map always holds all three keys, since MenuBarObservable seeds them in its
            // constructor.
            parentHasFocus = (boolean) data.get("hasFocus");
            menuCount = (int) data.get("size");
            mLevel = (int) data.get("level");
            updateAlpha();
        }
    }
}
