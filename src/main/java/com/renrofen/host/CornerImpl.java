/*
 * Forwards each ICorner call to a static helper. Poster, VIP and ad corners go to
 * CreateCornerUtil, and lookup by code goes to the cms SuperScriptManager singleton.
 */
package com.renrofen.host;

import android.content.Context;
import android.view.ViewGroup;

import com.renrofen.ICorner;
import com.renrofen.cms.SuperScriptManager;
import com.renrofen.host.utils.CreateCornerUtil;
import com.renrofen.pub.bean.CornerItem;

/**
 * The ICorner registered with libs.corner.SuperScriptManager: posters' corners are drawn by
 * CreateCornerUtil from the CMS corner table.
 */
public class CornerImpl implements ICorner {

    @Override
    public void processSuperScript(Builder builder) {
        CreateCornerUtil.processSuperScript(builder);
    }

    @Override
    public CornerItem getSuperscriptInfoById(String code) {
        // This is the cms package's SuperScriptManager, not the libs.corner one this object is
        // registered with, so lookups go to that cms instance.
        return SuperScriptManager.getInstance().getSuperscriptInfoById(code);
    }

    @Override
    public void processVipSuperScript(Context context, String contentType, String freeDuration,
                                      int vipFlag, ViewGroup container) {
        CreateCornerUtil.processVipSuperScript(context, contentType, freeDuration, vipFlag, container);
    }

    @Override
    public void processAdCorner(ViewGroup container, int code) {
        // The interface name processAdCorner maps to CreateCornerUtil.processAdSuperScript, with
        // container and code passed through unchanged.
        CreateCornerUtil.processAdSuperScript(container, code);
    }
}
