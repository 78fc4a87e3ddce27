/*
 * Acts as a slide tagged result, forwarding slide changes, default focus requests and focus
 * searches to its first visible child that is itself a slide; with no such child, nothing happens.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SlideFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), SlidMenu.ISlide {

    /**
     * Recomputed on each access by scanning children in index order; INVISIBLE and GONE children
     * are skipped.
     */
    private val visibleISlideChild: SlidMenu.ISlide?
        get() {
            val cCount = childCount
            for (i in 0 until cCount) {
                val child: View = getChildAt(i)
                if (child.visibility == FrameLayout.VISIBLE && child is SlidMenu.ISlide) {
                    return child
                }
            }
            return null
        }

    override fun getSlideTag(): String = "result"

    override fun onSlideChange(curTag: String?) {
        visibleISlideChild?.onSlideChange(curTag)
    }


    override fun requestDefaultFocus() {
        visibleISlideChild?.requestDefaultFocus()
    }

    override fun findNextFocus(direction: Int): Boolean {
        val child = visibleISlideChild
        // Returns false when no visible slide child exists or when that child reports false.
        return if (child != null && child.findNextFocus(direction) == true) true else false
    }


}
