/*
 * Caches the views of one search result cell, looked up once by resource id or by tag string when
 * the holder is built, and keeps the SubContent last passed to update.
 */
package com.renrofen.cboxtv.plugin.search.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrofen.cboxtv.plugin.search.view.FloatTitle
import com.renrofen.cboxtv.plugin.search.view.HighLightTextView
import com.renrofen.cms.bean.SubContent

import tv.newtv.cboxtv.views.custom.LightningView
import tv.newtv.plugin.mainpage.R

class ResultHolder(itemView: View, var mPosterHolder: Int) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup returns null when the inflated layout lacks that id or tag, so these fields stay
     * nullable and callers must check them before use.
     */
    var mFloatTitleText: FloatTitle? = itemView.findViewById(R.id.float_title_view)
    var mLightningView: LightningView? = itemView.findViewWithTag("lightview")
    var allRootView: ViewGroup? = itemView.findViewById(R.id.id_module_view_search)
    var mPosterImageView: ImageView? = itemView.findViewWithTag("cell_poster")
    var mFocusImageView: View? = itemView.findViewWithTag<View>("cell_focus")
    var mPosterTitle: HighLightTextView? = itemView.findViewWithTag("cell_title")
    var mTime: TextView? = itemView.findViewById(R.id.time)
    var mSubContent: SubContent? = null

    /**
     * Only stores the content; no view is refreshed here.
     */
    fun update(subContent: SubContent) {
        mSubContent = subContent

    }
}
