/*
 * Builds its content at construction by inflating member_center_top_layout into this
 * RelativeLayout; XML inflation uses the two-argument constructor, and no state is kept.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import tv.newtv.plugin.mainpage.R

/**
 * 会员中心顶部处的布局
 */


class MemberCenterTopLayout constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        initalized()
    }

    fun initalized(){
        LayoutInflater.from(context).inflate(R.layout.member_center_top_layout,this,true)
    }
}
