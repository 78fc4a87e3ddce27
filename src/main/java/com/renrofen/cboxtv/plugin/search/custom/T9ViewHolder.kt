/*
 * Binds one T9 keypad key. It inflates either an icon stub or a sub-text stub, chosen by subTitle,
 * then sets the label texts.
 */
package com.renrofen.cboxtv.plugin.search.custom

import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.renrofen.cboxtv.plugin.search.view.ButtonGridLayout

import tv.newtv.plugin.mainpage.R

class T9ViewHolder(itemView: View?, val title: String, val subTitle: String) : ButtonGridLayout.GridViewHolder(itemView) {

    var titleText: TextView? = null
    var subTitleText: TextView? = null

    init {
        titleText = itemView?.findViewWithTag("t9_title")
        // "_" as sub title means the key shows an icon instead of sub text
        if ("_" == subTitle) {
            // Only one of the two stubs is inflated, so a key never shows both an icon and sub
            // text; the tagged views exist only after inflation.
            itemView?.findViewById<ViewStub>(R.id.image_stub)?.inflate()
            itemView?.findViewWithTag<View?>("t9_icon")?.onFocusChangeListener = AlphaFocusChangeListener
        } else {
            itemView?.findViewById<ViewStub>(R.id.sub_text_stub)?.inflate()
            subTitleText = itemView?.findViewWithTag("t9_sub")
        }
        titleText?.text = title
        // Stays null in the icon case, so the safe call skips it.
        subTitleText?.text = subTitle
    }
}
