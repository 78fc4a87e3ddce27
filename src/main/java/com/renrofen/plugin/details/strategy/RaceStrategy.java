/*
 * Badge rule that shows the vip_x image when the VIP flag, or failing that the DRM value, is
 * non-empty and occurs inside a fixed digit string; otherwise it hides the view.
 */
package com.renrofen.plugin.details.strategy;

import android.text.TextUtils;
import android.view.View;

import com.renrofen.cms.bean.CornerTarget;

import tv.newtv.plugin.mainpage.R;

/**
 * 种子赛事方案设置角标
 */

public class RaceStrategy implements CornerStrategy {

    @Override
    public void setCorner(CornerTarget cornerTarget) {
        // contains() tests for a substring, so a flag of "3" or "34" matches while "2" falls
        // through to the DRM check.
        if (!TextUtils.isEmpty(cornerTarget.getVipFlag()) && "134".contains(cornerTarget.getVipFlag())){
            cornerTarget.getView().setImageResource(R.drawable.vip_x);
            cornerTarget.getView().setVisibility(View.VISIBLE);
        }else if (!TextUtils.isEmpty(cornerTarget.getDrm()) && "12".contains(cornerTarget.getDrm())){
            cornerTarget.getView().setImageResource(R.drawable.vip_x);
            cornerTarget.getView().setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE hides the badge but keeps its layout space.
            cornerTarget.getView().setVisibility(View.INVISIBLE);
        }

    }
}
