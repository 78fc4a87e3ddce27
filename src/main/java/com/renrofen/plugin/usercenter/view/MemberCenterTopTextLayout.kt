/*
 * Inflates member_center_top_text into this RelativeLayout during construction; XML inflation uses
 * the two-argument constructor, and the view holds no state.
 */
package com.renrofen.plugin.usercenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import tv.newtv.plugin.mainpage.R

class MemberCenterTopTextLayout constructor(context: Context, attrs: AttributeSet? = null)
    : RelativeLayout(context, attrs) {

    init {
        initalized()
    }

    fun initalized(){
        LayoutInflater.from(context).inflate(R.layout.member_center_top_text,this,true)
    }
}
