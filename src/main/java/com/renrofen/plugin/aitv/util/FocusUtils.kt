/*
 * Plays a scale animation on a view when it gains focus (anim_focus_has) or loses it
 * (anim_focus_lose).
 */
package com.renrofen.plugin.aitv.util

import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import com.renrofen.cboxtv.dancer.R

class FocusUtils {
    companion object {
        fun onGetFocus(view: View) {
            val scaleAnim = AnimationUtils.loadAnimation(view.context, R.anim.anim_focus_has)
            // The interpolator is set after loading, so it replaces any the resource declares. The
            // 2.2 overshoot carries the scale slightly past its target before it settles.
            scaleAnim.interpolator = OvershootInterpolator(2.2F)
            view.startAnimation(scaleAnim)
        }

        fun onLoseFocus(view: View) {
            val scaleAnim = AnimationUtils.loadAnimation(view.context, R.anim.anim_focus_lose)
            scaleAnim.interpolator = OvershootInterpolator(2.2F)
            view.startAnimation(scaleAnim)
        }
    }
}
