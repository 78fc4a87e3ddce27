/*
 * Inflates member_center_middle_layout into this RelativeLayout during construction; XML inflation
 * uses the two-argument constructor, and the view holds no state.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import tv.newtv.plugin.mainpage.R

class MemberCenterMiddleLayout constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        initalized()
    }
    fun initalized(){
        LayoutInflater.from(context).inflate(R.layout.member_center_middle_layout,this,true)
    }
}
