/*
 * Builds the Tencent content list for the bottom menu, always five items per page with the second
 * decoration and SelectStyle2Adapter. Each rebuild removes both decorations so only one stays
 * attached, refreshes the base view, then wires focus and click listeners onto the new adapter.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.view.View

import com.renrofen.cms.bean.TencentContent
import com.renrofen.libs.widget.NewTvRecycleView

class BottomMenuListViewContent : BottomMenuListView<TencentContent> {

    constructor(context: Context, rootView: View, recyclerView: NewTvRecycleView, recyclerViewNav: NewTvRecycleView,
                selectIndex: Int, data: List<TencentContent>)
            : super(context, rootView, recyclerView, recyclerViewNav, selectIndex, data) {
    }

    override fun createAdapterByData(data: List<TencentContent>) {
        recyclerView.removeItemDecoration(itemDecoration1)
        recyclerView.removeItemDecoration(itemDecoration2)
        super.updateUI(data)
        pageSize = 5
        recyclerView.addItemDecoration(itemDecoration2)
        adapter = SelectStyle2Adapter(data)
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(position: Int, view: View, hasFocus: Boolean) {
                // Keeps the page selector in step with focus; for example, item 12 with pageSize 5
                // selects page 12 / 5 = 2.
                selectAdapter.selectedIndex = position / pageSize
            }
        }
        adapter.setOnFocusListener(onFocusChangeListener)
        listener?.let { adapter.setOnItemClickListener(it) }
    }

}
