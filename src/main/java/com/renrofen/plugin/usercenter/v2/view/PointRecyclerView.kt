/*
 * Pages a list in fixed blocks of VISIBLE rows using D-pad presses. The total is whatever
 * setAllChileCount last supplied, not the adapter's count. dispatchKeyEvent then moves a window
 * bounded by firstPosition and lastPosition.
 */
package com.renrofen.plugin.usercenter.v2.view

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.KeyEvent

import com.renrofen.plugin.usercenter.v2.PointsDetailsActivity

/**
 * List for the points details page that scrolls a page of VISIBLE items per
 * D-pad up/down press and asks the activity to load more at the end.
 */
class PointRecyclerView : RecyclerView {

    val TAG = "PointRecyclerView"

    val VISIBLE = 8
    /**
     * lastPosition is the exclusive end of the current window and firstPosition is its start; only
     * dispatchKeyEvent changes them, so scrolling by other means leaves them stale.
     */
    var lastPosition = VISIBLE
    var firstPosition = 0
    var allChildCount = 0

    lateinit var linearLayoutManager : LinearLayoutManager

    fun setAllChileCount(childCount : Int) {
        allChildCount = childCount
    }

    var pointsDetailsActivity : PointsDetailsActivity? = null

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs) {

    }

    /**
     * The layout must be a LinearLayoutManager, because this unchecked cast throws for any other
     * manager or for null.
     */
    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        linearLayoutManager = layout as LinearLayoutManager
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Paging applies only to key-down events, and only when more than VISIBLE items were
        // reported.
        if (event != null && event.action == KeyEvent.ACTION_DOWN && allChildCount > VISIBLE) {
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // With 20 items and window 12..20, up scrolls to 4 and sets the window to
                    // 4..12. A second up snaps to 0..8, since 4 < VISIBLE. At 0, the key passes
                    // through.
                    return if (firstPosition > 0) {
                        if (firstPosition >= VISIBLE) {
                            smoothScrollToPosition(firstPosition - VISIBLE)
                            lastPosition = firstPosition
                            firstPosition -= VISIBLE
                        } else {
                            smoothScrollToPosition(0)
                            firstPosition = 0
                            lastPosition = VISIBLE
                        }
                        true
                    } else
                        super.dispatchKeyEvent(event)
                }

                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // With 20 items and window 0..8, down moves to 8..16. Next, with only 4 items
                    // left, it jumps to the end and sets 12..20. A third down calls loadMore.
                    if (allChildCount - lastPosition >= VISIBLE) {
                        smoothScrollToPosition(lastPosition + VISIBLE)
                        firstPosition = lastPosition
                        lastPosition += VISIBLE
                    } else {
                        if (lastPosition != allChildCount) {
                            smoothScrollToPosition(allChildCount)
                            lastPosition = allChildCount
                            firstPosition = lastPosition - VISIBLE
                        } else {
                            pointsDetailsActivity?.loadMore()
                        }

                    }
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    fun setScrollListener(pointsDetailsActivity : PointsDetailsActivity) {
        this.pointsDetailsActivity = pointsDetailsActivity
    }
}
