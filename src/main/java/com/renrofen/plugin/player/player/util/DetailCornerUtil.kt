/*
 * Picks a corner badge background for an ImageView from a numeric vipImage code, in two drawable
 * sets. Codes 1, 3, 5 and 6 share one badge, 4 depends on isNewTv, 7 has its own, and any other
 * code hides the view.
 */
package com.renrofen.plugin.player.player.util

import android.view.View
import android.widget.ImageView

import com.renrofen.cboxtv.dancer.R

object DetailCornerUtil {

    @JvmStatic
    fun setCorner(corner: ImageView, vipImage: Int, isNewTv: Boolean) {
        when (vipImage) {
            1, 3, 5, 6 -> corner.setBackgroundResource(R.drawable.vip_x)
            4 -> corner.setBackgroundResource(if (isNewTv) R.drawable.ff_x else R.drawable.yq_x)
            7 -> corner.setBackgroundResource(R.drawable.ff_x)
            else -> {
                // Matching codes set only the background and leave visibility untouched.
                corner.visibility = View.GONE
            }

        }
    }

    @JvmStatic
    fun setCornerD(corner: ImageView, vipImage: Int, isNewTv: Boolean) {
        when (vipImage) {
            1, 3, 5, 6 -> corner.setBackgroundResource(R.drawable.vip_d)
            4 -> corner.setBackgroundResource(if (isNewTv) R.drawable.ff_d else R.drawable.yq)
            7 -> corner.setBackgroundResource(R.drawable.ff_d)
            else -> {
                corner.visibility = View.GONE
            }

        }
    }


}
