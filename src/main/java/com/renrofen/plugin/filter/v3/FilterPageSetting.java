/*
 * Holds the drawable resource ids used as the focus background and the filter tag background on
 * the filter page.
 */
package com.renrofen.plugin.filter.v3;

import tv.newtv.plugin.mainpage.R;

public class FilterPageSetting {

    public static final int FOCUS_BACKGROUND = R.drawable.tencent_normal_poster_focus;
    public static final int FILTER_TAG_BACKGROUND = R.drawable.fouse_mark;

}
