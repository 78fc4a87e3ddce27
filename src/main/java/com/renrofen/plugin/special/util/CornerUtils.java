/*
 * Maps numeric corner codes to badge images on an ImageView, showing the view for codes that have
 * a badge and hiding it for all others. setCorner takes the code as an int plus the isTencent
 * flag. setXCorner and setDCorner parse a string code and use one shared mapping with two
 * different drawable sets. The string methods skip a null view and hide the view for a null or
 * empty code; a non-numeric code makes Integer.parseInt throw NumberFormatException.
 */
package com.renrofen.plugin.special.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import tv.newtv.plugin.mainpage.R;

/**
 * 角标帮助类
 */

public class CornerUtils {

    /**
     * 根据角标类型设置角标图片
     * @param imageView
     * @param corner
     */
    public static void setCorner(ImageView imageView, int corner,boolean isTencent) {
        // 设置角标
        switch (corner) {
            // 收费节目
            case 1:
            // Codes 1, 3, 5 and 6 share one badge.
            case 5:
            case 3:
            case 6:
                // Every visible branch sets VISIBLE again, because an earlier call may have set
                // the same view to GONE.
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.vip_x);
                break;
            // 试看节目
            case 4:
                imageView.setVisibility(View.VISIBLE);
                // Code 4 picks its badge by the isTencent flag, while code 7 always uses ff_x.
                if (isTencent) {
                    imageView.setImageResource(R.drawable.ff_x);
                } else {
                    imageView.setImageResource(R.drawable.yq_x);
                }

                break;
            case 7:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ff_x);
                break;
            // Codes 8, 0, 2 and any unlisted value hide the badge.
            case 8:
                // 不显示
            case 0:
                // 默认不显示
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }



    /**
     * ---00 普通
     * ---01    付费
     * ---02    限免
     * ---03    会员
     * ---04    预览
     * ---05    独播
     * ---06    VIP
     * ---07    覆盖
     * ---08    热播
     *
     * @param imageView imageView
     * @param data_corner data_corner
     */
    public static void setXCorner(ImageView imageView, String data_corner) {
        // A null view is ignored instead of failing.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(data_corner)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Leading zeros are accepted, so "06" parses to 6 and shows vip_x.
        int corner = Integer.parseInt(data_corner);

        // Unlike setCorner, codes 1 and 3 hide the badge here, and code 4 always uses yq_x.
        switch (corner) {
            case 4: // 试看
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.yq_x);
                break;
            case 5: // 独播
            case 6: // vip
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.vip_x);
                break;
            case 7: // 覆盖
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ff_x);
                break;
            case 0:  // 默认不显示
            case 8:

            case 1:
            case 2:
            case 3:
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    public static void setDCorner(ImageView imageView, String data_corner) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(data_corner)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        int corner = Integer.parseInt(data_corner);
        // Same code mapping as setXCorner, but with the yq, vip_d and ff_d drawables.
        switch (corner) {
            case 4: // 试看
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.yq);
                break;
            case 5: // 独播
            case 6: // vip
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.vip_d);
                break;
            case 7: // 覆盖
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ff_d);
                break;
            case 1:
            case 2:
            case 3:
            case 8:
            case 0:
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }

}
