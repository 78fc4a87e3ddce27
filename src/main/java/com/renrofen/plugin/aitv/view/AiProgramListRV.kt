/*
 * A vertical RecyclerView for the program rows that puts a gap above and below each item. It can
 * also move focus back to a remembered row, scrolling that row into view first and waiting one
 * frame if it is not laid out yet.
 */
package com.renrofen.plugin.aitv.view

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import com.renrofen.cboxtv.dancer.R

class AiProgramListRV(context: Context, attrs: AttributeSet?=null, defStyleAttr:Int) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The row focusPreviousItem restores; nothing in this class updates it, so callers must set
     * it.
     */
    var mPreviousItemPosition = 0

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View?,
                parent: RecyclerView?,
                state: RecyclerView.State?
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each item gets height_6px above and below, so neighbouring rows sit twice that
                // far apart.
                outRect.top = resources.getDimensionPixelOffset(R.dimen.height_6px)
                outRect.bottom = resources.getDimensionPixelOffset(R.dimen.height_6px)

            }
        })

    }

    fun focusPreviousItem() {
        scrollToPosition(mPreviousItemPosition)

        val item = layoutManager.findViewByPosition(mPreviousItemPosition)
        if (item != null) {
            item.requestFocus()
            return
        }
        // The item may not be laid out yet right after scrolling
        post {
            layoutManager.findViewByPosition(mPreviousItemPosition)
                ?.requestFocus()
        }
    }

}
