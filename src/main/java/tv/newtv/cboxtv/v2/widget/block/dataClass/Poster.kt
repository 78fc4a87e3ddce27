/*
 * Bundles the optional views of one inflated poster layout, each found by tag, so an IClass
 * adapter can fill them and react to focus.
 */
package tv.newtv.cboxtv.v2.widget.block.dataClass

import android.view.View
import android.widget.FrameLayout

import tv.newtv.cboxtv.v2.widget.FocusRelativeLayout
import tv.newtv.cboxtv.views.custom.FloatTitle

data class Poster(
    val poster: View? = null,
    val title: View? = null,
    val subTitle: View? = null,
    val corner: FrameLayout? = null,
    val focus: FocusRelativeLayout? = null,
    val floatTitle: FloatTitle? = null
)
