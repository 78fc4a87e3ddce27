/*
 * Drives a horizontal bottom menu made of two linked lists. One is a content list filled by a
 * subclass adapter; the other is a navigation list whose selected index is a page number (content
 * index / pageSize). init must run first, because it builds both adapters that later calls read
 * through lateinit fields. Clicking a nav entry smooth-scrolls the content list so that the page's
 * first item snaps to the start. The selected content index and the selected page are tracked
 * separately, and getIndexByNav reconciles them.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrofen.cboxtv.dancer.R
import com.renrofen.libs.MainLooper
import com.renrofen.libs.util.ViewUtils
import com.renrofen.libs.widget.NewTvRecycleView

/**
 * 底部菜单列表
 */
abstract class BottomMenuListView<T>(
    val context: Context,
    val rootView: View,
    val recyclerView: NewTvRecycleView,
    val recyclerViewNav: NewTvRecycleView,
    private val selectIndex: Int,
    val data: List<T>
) {

    /**
     * Assigned only by the subclass in createAdapterByData. init and setData read it right after
     * that call, so an override that leaves it unset fails with an uninitialized lateinit error.
     */
    protected lateinit var adapter: SelectBaseAdapter<*, T>
    protected lateinit var selectAdapter: SelectAdapter
    protected lateinit var onFocusChangeListener: OnFocusChangeListener
    protected var listener: OnItemClickListener? = null
    /**
     * Both decorations are built in initItemDecoration but are not attached in this class;
     * subclasses decide where to add them.
     */
    protected lateinit var itemDecoration1: RecyclerView.ItemDecoration
    protected lateinit var itemDecoration2: RecyclerView.ItemDecoration
    private lateinit var linearSmoothScroller: LinearSmoothScroller

    /**
     * Items per navigation page. init and setData pass the current value to createPageData, and
     * getIndexByNav uses it to convert a page into item indices.
     */
    protected var pageSize: Int = 5

    fun init() {
        // Decorations are created before createAdapterByData runs, so a subclass implementation
        // can use them.
        initItemDecoration()
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setDirection(LinearLayout.HORIZONTAL)
        recyclerView.setAlign(NewTvRecycleView.ALIGN_CENTER)
        recyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayout.HORIZONTAL, false))
        createAdapterByData(data)
        recyclerView.setNewTvAdapter(adapter)
        adapter.setCurrentSelect(selectIndex)

        linearSmoothScroller =
            object : LinearSmoothScroller(context) {

                // SNAP_TO_START aligns the target item with the list's start edge, so a page's
                // first item lands at the left.
                override fun getHorizontalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }

        selectAdapter = SelectAdapter()
        selectAdapter.createPageData(data.size, pageSize)
        // Integer division gives the page of the initial selection: with pageSize 5, selectIndex 7
        // opens on page 1.
        selectAdapter.setSelectedIndex(selectIndex / pageSize)
        selectAdapter.setOnItemClick(object : SelectAdapter.OnItemClick {
            override fun onClick(position: Int, view: View) {
                // Page n targets item n * pageSize; with pageSize 5, page 2 scrolls to item 10.
                linearSmoothScroller.targetPosition = position * pageSize
                recyclerView.layoutManager.startSmoothScroll(linearSmoothScroller)
            }
        })
        recyclerViewNav.setLayoutManager(
            LinearLayoutManager(
                context,
                LinearLayout.HORIZONTAL,
                false
            )
        )
        recyclerViewNav.addItemDecoration(
            CommonItemDecoration(
                0,
                0,
                0,
                0,
                context.resources.getDimensionPixelOffset(R.dimen.width_108px)
            )
        )
        recyclerViewNav.setNewTvAdapter(selectAdapter)
        recyclerViewNav.setAlign(NewTvRecycleView.ALIGN_CENTER)
    }

    private fun initItemDecoration() {
        itemDecoration1 =
            CommonItemDecoration(
                0,
                0,
                0,
                0,
                context.resources.getDimensionPixelOffset(R.dimen.width_108px)
            )
        itemDecoration2 = CommonItemDecoration(
            0,
            0,
            context.resources.getDimensionPixelOffset(R.dimen.width_24px),
            0,
            context.resources.getDimensionPixelOffset(R.dimen.width_120px)
        )
    }

    /**
     * Margins follow checkType. When it returns true, the root bottom margin uses height_185px and
     * the list top margin uses height_6px; otherwise they use height_178px and height_18px. The
     * params are assigned back so the views lay out again.
     */
    protected fun updateUI(data: List<T>) {
        val rootLayoutParams =
            rootView.layoutParams
        if (rootLayoutParams is ViewGroup.MarginLayoutParams) {
            if (checkType(data)) {
                rootLayoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.height_185px)
            } else {
                rootLayoutParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.height_178px)
            }
            rootView.layoutParams = rootLayoutParams
        }

        val layoutParams = recyclerView.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            if (checkType(data)) {
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.height_6px)
            } else {
                layoutParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.height_18px)
            }
            recyclerView.layoutParams = layoutParams
        }
    }

    /**
     * The base version always returns false, so updateUI uses the height_178px and height_18px
     * margins unless a subclass overrides it.
     */
    open fun checkType(data: List<T>): Boolean {
        return false
    }

    /**
     * Returns the index to focus for the page selected in the nav list: the current selection when
     * it lies on that page, otherwise that page's middle item.
     */
    fun getIndexByNav(): Int {
        val currentSelectPosition = adapter.getCurrentSelect()
        val currentNavPosition = selectAdapter.getSelectedIndex() * pageSize
        Log.e(
            "TencentBottomMenuPopupW",
            "getIndexByNav: $currentSelectPosition,${selectAdapter.getSelectedIndex()},$pageSize,${adapter.getItemCount()}"
        )
        // The lower bound is inclusive and the upper bound exclusive. With page 1 and pageSize 5,
        // selections 5 through 9 are returned as they are.
        return if (currentNavPosition <= currentSelectPosition &&
            currentSelectPosition < (currentNavPosition + pageSize)
        ) {
            currentSelectPosition
        } else {
            // 取当前页中间位置，不超过最后一项
            var middlePosition = currentNavPosition + pageSize / 2
            // With page 3, pageSize 5 and 17 items, the middle 15 + 2 = 17 is past the end, so 16
            // is returned. With no items the result is -1.
            if (middlePosition >= adapter.getItemCount()) {
                middlePosition = adapter.getItemCount() - 1
            }
            middlePosition
        }
    }

    abstract fun createAdapterByData(data: List<T>)

    fun setData(data: List<T>) {
        // This is a reference comparison, so passing the same list instance again does nothing,
        // even after its contents change.
        if (adapter.getData() === data) {
            return
        }
        // A fresh subclass adapter is built and attached, then given the data. The nav pages are
        // rebuilt from the new size.
        createAdapterByData(data)
        recyclerView.setNewTvAdapter(adapter)
        adapter.setData(data)
        selectAdapter.createPageData(data.size, pageSize)
    }

    fun setSelectPosition(playPosition: Int, requestFocus: Boolean) {
        // The selection always updates; scrolling and focus happen only when requestFocus is true.
        adapter.setCurrentSelect(playPosition)
        if (!requestFocus) {
            return
        }
        // Scrolls only when the item is not already on screen. The focus step is then posted to
        // MainLooper with a delay of 50.
        if (!ViewUtils.isPositionShow(recyclerView, playPosition)) {
            recyclerView.scrollToPosition(playPosition)
        }
        MainLooper.get().postDelayed(
            object : Runnable {
                override fun run() {
                    // The row may not be laid out yet, so it is checked for null first; if it is
                    // still absent, focus is skipped.
                    if (recyclerView.layoutManager.findViewByPosition(playPosition) != null) {
                        recyclerView.layoutManager
                            .findViewByPosition(playPosition).requestFocus()
                    }
                }
            },
            50
        )
    }
}
