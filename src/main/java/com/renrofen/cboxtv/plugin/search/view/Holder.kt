/*
 * Holds a bound data item and shows the optional hint line only while the item view is selected
 * but unfocused, rechecking on every bind and focus change.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.view.View
import android.widget.TextView

import com.renrofen.libs.widget.NewTvViewHolder

import io.reactivex.annotations.Nullable

import tv.newtv.plugin.mainpage.R

class Holder<D>(itemView: View) : NewTvViewHolder(itemView) {
    var topicItem: TextView

    @get:Nullable
    var data: D? = null
        private set
    /**
     * Never set here; while it is null, updates skip the hint logic.
     */
    var rightHintLine: TextView? = null

    fun update(data: D) {
        this.data = data
        update(itemView)
    }

    private fun update(view: View) {
        if (rightHintLine != null) {
            // A selected but unfocused view shows the line; otherwise INVISIBLE hides it but keeps
            // its layout space.
            if (view.isSelected && !view.hasFocus()) {
                rightHintLine!!.visibility = View.VISIBLE
            } else {
                rightHintLine!!.visibility = View.INVISIBLE
            }
        }
    }

    init {
        topicItem = itemView.findViewById(R.id.topic_item)

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        super.onFocusChange(v, hasFocus)
        update(itemView)
    }
}
