/*
 * Full-screen popup inflated from the same rule layout as the points header; it accepts touches
 * but does not take focus, so key events stay with the window beneath.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

import tv.newtv.plugin.mainpage.R

class PointsPopuWindow(context: Context) : PopupWindow() {

    private var view: View?=null

    init {
        init(context)
    }

    private fun init(context:Context) {

        view = LayoutInflater.from(context).inflate(R.layout.layout_point_rule_pop, null)
        contentView=view
        width= WindowManager.LayoutParams.MATCH_PARENT
        height=WindowManager.LayoutParams.MATCH_PARENT
        isTouchable=true
        isFocusable=false
    }
}
