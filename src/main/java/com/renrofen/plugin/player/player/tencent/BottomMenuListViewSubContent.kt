/*
 * Builds the episode list for the bottom menu in one of two layouts: fifteen per page with the
 * first decoration and SelectStyle1Adapter, or five per page with the second decoration and
 * SelectStyle2Adapter. checkType makes the choice from the first two items, and focus moves the
 * page selector the same way in both layouts.
 */
package com.renrofen.plugin.player.player.tencent

import android.content.Context
import android.text.TextUtils
import android.view.View

import com.renrofen.cms.bean.TencentSubContent
import com.renrofen.libs.widget.NewTvRecycleView

/**
 * 选集列表类型 1：15集一页，2：5集一页
 */
class BottomMenuListViewSubContent : BottomMenuListView<TencentSubContent> {

    constructor(context: Context, rootView: View, recyclerView: NewTvRecycleView, recyclerViewNav: NewTvRecycleView, selectIndex: Int, data: List<TencentSubContent>) : super(context, rootView, recyclerView, recyclerViewNav, selectIndex, data)

    /**
     * 按type 和 episode 判断
     */
    override fun checkType(data: List<TencentSubContent>): Boolean {
        // The first two episodes are read below, so lists of zero or one item take the
        // five-per-page layout.
        if (data.size <= 1) return false
        return (("动漫" == data[0].typeName) || ("电视剧" == data[0].typeName))
                && (!TextUtils.isEmpty(data[0].episode) && !TextUtils.isEmpty(data[1].episode))
                && (!("0" == data[0].episode) || !("0" == data[1].episode))

    }

    override fun createAdapterByData(data: List<TencentSubContent>) {
        recyclerView.removeItemDecoration(itemDecoration1)
        recyclerView.removeItemDecoration(itemDecoration2)
        super.updateUI(data)
        if (checkType(data)) {
            pageSize = 15
            recyclerView.addItemDecoration(itemDecoration1)
            adapter = SelectStyle1Adapter(data)
        } else {
            pageSize = 5
            recyclerView.addItemDecoration(itemDecoration2)
            adapter = SelectStyle2Adapter(data)
        }
        onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(position: Int, view: View, hasFocus: Boolean) {
                // pageSize is read when focus changes, so it follows the layout chosen above; item
                // 31 gives page 31 / 15 = 2 or 31 / 5 = 6.
                selectAdapter.selectedIndex = position / pageSize
            }
        }
        adapter.setOnFocusListener(onFocusChangeListener)
        listener?.let { adapter.setOnItemClickListener(it) }
    }

}
