/*
 * The data a corner view needs: the target ImageView, the item's vip, drm, type and trailer
 * strings, and an int image id.
 */
package com.renrofen.cms.bean;

import android.widget.ImageView;

public interface CornerTarget {
    String getVipFlag();

    ImageView getView();

    String getCInjectId();

    String getColumnId();

    String getCFull();

    String getDrm();

    String getTypeName();

    String getPositiveTrailer();

    int getVipImg();
}
