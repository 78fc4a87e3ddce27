/*
 * Chooses the top-right corner badge on an ImageView. setCorner maps a numeric vipImage code to a
 * background drawable. The setCornerYG overloads set a foreground image from string fields
 * instead. The TencentSubContent overload only unpacks those fields into the string version.
 */
package com.renrofen.plugin.details.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.renrofen.cms.bean.TencentSubContent
import tv.newtv.plugin.mainpage.R

object DetailCornerUtil {
    /**
     * 右上角角标
     *
     */
    @JvmStatic
    fun setCorner(corner: ImageView, vipImage: Int, isNewTv: Boolean) {
        // Codes 1, 3, 5 and 6 share vip_x, 4 depends on isNewTv, and 7 uses ff_x. Any other value,
        // including 0 or a negative number, hides the view.
        when (vipImage) {
            1, 3, 5, 6 -> corner.setBackgroundResource(R.drawable.vip_x)
            4 -> corner.setBackgroundResource(if (isNewTv) R.drawable.ff_x else R.drawable.yq_x)
            7 -> corner.setBackgroundResource(R.drawable.ff_x)
            else -> corner.visibility = View.GONE
        }
    }

    /**
     * 腾讯 右上角角标
     *
     */
    @JvmStatic
    fun setCornerYG(corner: ImageView, subContent: TencentSubContent) {
        setCornerYG(
            corner,
            subContent.columnId,
            subContent.positiveTrailer,
            subContent.typeName,
            subContent.cFull
        )
    }

    /**
     * 腾讯 右上角角标
     *
     * @param positiveTrailer 是否为预告 2:预告
     * @param typeName 内容分类
     */
    @JvmStatic
    fun setCornerYG(
        corner: ImageView,
        columnId: String?,
        positiveTrailer: String?,
        typeName: String?,
        cFull: String?
    ) {
        // A null, empty or "0" columnId takes this branch. A trailer shows yg_x even when typeName
        // is 电影, because the trailer check comes first. TextUtils.equals returns false when a null
        // is compared with a string, so null fields fall through to hiding.
        if (columnId.isNullOrEmpty() || columnId == "0") {
            if (TextUtils.equals(positiveTrailer, "2")) {
                // 预告
                corner.visibility = View.VISIBLE
                corner.setImageResource(R.drawable.yg_x)
            } else if (TextUtils.equals(typeName, "电影")) {
                // 电影
                corner.visibility = View.VISIBLE
                corner.setImageResource(R.drawable.zp_x)
            } else {
                corner.visibility = View.GONE
            }
        } else {
            // With any other columnId, the cFull and typeName check runs before the trailer check.
            // A trailer with cFull "1" and typeName 综艺 therefore shows wzb_x, not yg_x.
            if (TextUtils.equals(cFull, "1")
                && TextUtils.equals(typeName, "综艺")
            ) {
                corner.visibility = View.VISIBLE
                corner.setImageResource(R.drawable.wzb_x)
            } else if (TextUtils.equals(positiveTrailer, "2")) {
                // 预告
                corner.visibility = View.VISIBLE
                corner.setImageResource(R.drawable.yg_x)
            } else {
                corner.visibility = View.GONE
            }
        }
    }

}
