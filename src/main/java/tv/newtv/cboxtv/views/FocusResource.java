/*
 * Maps a menu style number to the colors and drawable resources used for focused cells and their
 * floating titles. Callers pass raw ints: 1 is VIP, 2 is child and 3 is holiday, and any other
 * value falls through to the default resources. FloatTitle.setMenuStyle reads the float
 * background, icon and text colors from here.
 */
package tv.newtv.cboxtv.views;

import android.graphics.Color;

import tv.newtv.plugin.mainpage.R;

/**
 * @Desc 聚焦图片
 */

public final class FocusResource {
    /**
     * VIP 标题 样式
     */
    private static final int STYLE_VIP = 1;

    /**
     * 儿童版 标题样式
     */
    private static final int STYLE_CHILD = 2;

    /**
     * 节日模版
     */
    private static final int STYLE_HOLIDAY = 3;

    /**
     * 获取标题颜色
     */
    public static int getTitleColor(int style) {
        // The child and holiday styles share one title color. VIP and unknown styles share the
        // other, because only those two cases are listed in the switch.
        switch (style) {
            case STYLE_CHILD:
            case STYLE_HOLIDAY:
                return Color.parseColor("#E5E5E5");
        }
        return Color.parseColor("#161A24");
    }

    public static int getSubTitleColor(int style) {
        switch (style) {
            case STYLE_CHILD:
            case STYLE_HOLIDAY:
                // Each subtitle color repeats its title color's RGB with an alpha byte in front
                // (CC or 99), so subtitles render as a translucent version of the title color.
                return Color.parseColor("#CCE5E5E5");
        }
        return Color.parseColor("#99161A24");
    }

    /**
     * 获取聚焦框的资源
     */
    public static int getFocusResource(int style, boolean isFocus) {
        // isFocus chooses between two drawables per style: a background used in the focused state,
        // or the cell-focus drawable. Style 0, for example, returns layout_pos_background or
        // layout_cell_focus_default.
        switch (style) {
            case STYLE_CHILD:
                if (isFocus)
                    return R.drawable.layout_pos_background_child;
                return R.drawable.child_cell_focus;
            case STYLE_VIP:
                if (isFocus)
                    return R.drawable.layout_pos_background_vip;
                return R.drawable.layout_cell_focus_vip;
            case STYLE_HOLIDAY:
                if (isFocus)
                    return R.drawable.layout_pos_background_holiday;
                return R.drawable.holiday_cell_focus;

        }
        if (isFocus)
            return R.drawable.layout_pos_background;
        return R.drawable.layout_cell_focus_default;
    }

    public static int getFloatBackResource(int style) {
        switch (style) {
            case STYLE_CHILD:
                return R.drawable.child_float_title_bg;
            case STYLE_VIP:
                return R.drawable.float_bg_thumb_vip;
            case STYLE_HOLIDAY:
                return R.drawable.holiday_float_title_bg;
        }
        return R.drawable.float_bg_thumb;
    }

    /**
     * 获取底下提示的icon
     */
    public static int getFloatIcon(int style) {
        switch (style) {
            case STYLE_CHILD:
                return R.drawable.child_float_icon;
            case STYLE_VIP:
                return R.drawable.cell_focus_play_vip;
            case STYLE_HOLIDAY:
                return R.drawable.holiday_float_icon;
        }
        return R.drawable.cell_focus_play_default_v2;
    }

    /**
     * Same per-style lookup for circular cells, with separate focused and unfocused drawables for
     * each style.
     */
    public static int getCornerFocusResource(int style, boolean isFocus) {
        switch (style) {
            case STYLE_CHILD:
                if (isFocus)
                    return R.drawable.selector_circle_tencent_background_child;
                return R.drawable.child_cell_circle_focus;
            case STYLE_VIP:
                if (isFocus)
                    return R.drawable.selector_circle_tencent_background_vip;
                return R.drawable.focus_tencent_005_vip;
            case STYLE_HOLIDAY:
                if (isFocus)
                    return R.drawable.selector_circle_tencent_background_holiday;
                return R.drawable.holiday_cell_circle_focus;
        }
        if (isFocus)
            return R.drawable.selector_circle_tencent_background_27px;
        return R.drawable.focus_tencent_005;
    }
}
