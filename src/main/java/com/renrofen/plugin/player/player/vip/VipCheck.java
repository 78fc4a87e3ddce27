package com.renrofen.plugin.player.player.vip;

import com.renrofen.cms.bean.TencentSubContent;

/**
 * The player's VIP flags: the details module's checks plus the DRM flag and the free test for a
 * Tencent episode.
 */
public class VipCheck extends com.renrofen.plugin.details.player.VipCheck {

    /**
     * DRM flags "1" and "2" mark content that needs rights to play.
     */
    public static boolean isDrmPay(String drm) {
        return "1".equals(drm) || "2".equals(drm);
    }

    public static boolean isFree(TencentSubContent subContent) {
        return subContent == null || (!isPay(subContent.vipFlag) && !isDrmPay(subContent.drm));
    }
}
