/*
 * Chooses a corner badge from the injection id, VIP flag and DRM value, and leaves the drawing to
 * DetailCornerUtil. With injection id "1", a non-empty, non-"0" VIP flag or DRM shows the paid
 * badge with the last argument true. For other ids, only a non-"0" DRM shows it, with false. Every
 * remaining case goes to setCornerYG, which decides from column, trailer, type name and full flag.
 */
package com.renrofen.plugin.details.strategy;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrofen.cms.bean.CornerTarget;
import com.renrofen.plugin.details.util.DetailCornerUtil;

public class TencentDetailStrategy implements CornerStrategy {
    private static final String TAG = "TencentDetailStrategy";

    @Override
    public void setCorner(CornerTarget cornerTarget) {
        if (cornerTarget == null) {
            return;
        }
        Log.e(TAG, "setCorner: " + cornerTarget.getCInjectId() + "," + cornerTarget.getVipFlag() + "," + cornerTarget.getDrm());
        if ("1".equals(cornerTarget.getCInjectId())) {
            if (!TextUtils.isEmpty(cornerTarget.getVipFlag()) && !"0".equals(cornerTarget.getVipFlag())) {
                // Visibility is forced on before setCorner; the setCornerYG branches leave
                // visibility to DetailCornerUtil.
                cornerTarget.getView().setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(cornerTarget.getView(), cornerTarget.getVipImg(), true);//付费／预付费
            } else if (!TextUtils.isEmpty(cornerTarget.getDrm()) && !"0".equals(cornerTarget.getDrm())) {//存在Drm，通用查询Drm
                cornerTarget.getView().setVisibility(View.VISIBLE);
                DetailCornerUtil.setCorner(cornerTarget.getView(), cornerTarget.getVipImg(), true);//付费／预付费
            } else {
                DetailCornerUtil.setCornerYG(cornerTarget.getView(), cornerTarget.getColumnId(), cornerTarget.getPositiveTrailer(), cornerTarget.getTypeName(), cornerTarget.getCFull());//无Drm标记：栏目特殊处理角标
            }
        } else if (!"1".equals(cornerTarget.getCInjectId())&&!TextUtils.isEmpty(cornerTarget.getDrm()) && !"0".equals(cornerTarget.getDrm())) {//存在Drm，通用查询Drm
            cornerTarget.getView().setVisibility(View.VISIBLE);
            DetailCornerUtil.setCorner(cornerTarget.getView(), cornerTarget.getVipImg(), false);//付费／预付费
        } else {
                DetailCornerUtil.setCornerYG(cornerTarget.getView(), cornerTarget.getColumnId(), cornerTarget.getPositiveTrailer(), cornerTarget.getTypeName(), cornerTarget.getCFull());//无Drm标记：栏目特殊处理角标
        }
    }
}
