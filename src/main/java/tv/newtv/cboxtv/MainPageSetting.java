/*
 * Provides focus drawables and spacing sizes for main-page layouts, reading each spacing from
 * resources on first request and returning the cached pixel value after that.
 */
package tv.newtv.cboxtv;

import android.content.Context;

import tv.newtv.plugin.mainpage.R;

public final class MainPageSetting {

    public static final int FOCUS_ITEM_LAYOUT = R.drawable.layout_pos_background;
    public static final int FOCUS_CIRCLE_BG = R.drawable.selector_circle_tencent_background_27px;
    /**
     * A value of 0 means not loaded yet, so a dimension that resolves to 0 px is read from
     * resources again on every call.
     */
    private static int SPACE_TITLE_BAR_TOP;
    private static int SPACE_TITLE_BAR_BOTTOM;
    private static int SPACE_POSTER_HORIZONTAL;
    private static int SPACE_POSTER_VERTICAL;
    private static int INSIDE_POSTER_TITLE_PADDING;


    /**
     * The Context passed on the first call fixes the cached value for the whole process; later
     * calls ignore their Context, so a configuration change does not refresh it.
     */
    public static int getSpacePosterHorizontal(Context c) {
        if (SPACE_POSTER_HORIZONTAL == 0) {
            SPACE_POSTER_HORIZONTAL = c.getResources().getDimensionPixelOffset(R.dimen.height_48px);
        }
        return SPACE_POSTER_HORIZONTAL;
    }

    public static int getInsidePosterTitlePadding(Context c) {
        if (INSIDE_POSTER_TITLE_PADDING == 0) {
            INSIDE_POSTER_TITLE_PADDING = c.getResources().getDimensionPixelOffset(R.dimen.height_12px);
        }
        return INSIDE_POSTER_TITLE_PADDING;
    }

    /**
     * Vertical spacing reads the same dimension as horizontal spacing, but is cached in its own
     * field.
     */
    public static int getSpacePosterVertical(Context c) {
        if (SPACE_POSTER_VERTICAL == 0) {
            SPACE_POSTER_VERTICAL = c.getResources().getDimensionPixelOffset(R.dimen.height_48px);
        }
        return SPACE_POSTER_VERTICAL;
    }

    public static int getSpaceTitleBarBottom(Context c) {
        if (SPACE_TITLE_BAR_BOTTOM == 0) {
            SPACE_TITLE_BAR_BOTTOM = c.getResources().getDimensionPixelOffset(R.dimen.height_24px);
        }
        return SPACE_TITLE_BAR_BOTTOM;
    }

    /**
     * Top and bottom title bar spacing both read the same dimension.
     */
    public static int getSpaceTitleBarTop(Context c) {
        if (SPACE_TITLE_BAR_TOP == 0) {
            SPACE_TITLE_BAR_TOP = c.getResources().getDimensionPixelOffset(R.dimen.height_24px);
        }
        return SPACE_TITLE_BAR_TOP;
    }
}
