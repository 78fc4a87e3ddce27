/*
 * A RelativeLayout that inflates the search entry layout into itself, opens SearchActivity in a
 * new task when that entry is clicked, and scales the entry up or down as it gains or loses focus.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.renrofen.cboxtv.plugin.search.SearchActivity
import com.renrofen.logger.LoggerMap
import com.renrofen.pub.utils.ScaleUtils

import tv.newtv.cboxtv.MainPageApplication
import tv.newtv.plugin.mainpage.R

class SearchEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(MainPageApplication.getContext(), attrs, defStyle) {

    init {
        initView(context)
    }






    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.search_edit_holder_item, this, true)
        val focusLayout = findViewById<FrameLayout>(R.id.search_layout)
        focusLayout.setOnClickListener { view ->
            LoggerMap.get().put("searchWay", "主导航")
            val intent = Intent(context, SearchActivity::class.java)
            // NEW_TASK lets startActivity succeed even when the context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

        }

        focusLayout.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                ScaleUtils.getInstance().onItemGetFocus(v);
            } else {
                ScaleUtils.getInstance().onItemLoseFocus(v);
            }

        }

    }


}
