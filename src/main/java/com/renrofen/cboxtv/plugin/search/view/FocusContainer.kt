/*
 * Replaces its margins with the negated background padding whenever layout params are set, so the
 * padded border of the FrameLayout extends past the space the parent gives it.
 */
package com.renrofen.cboxtv.plugin.search.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 悬浮边距 FrameLayout, 可以控制悬浮边距多出的部分不进入布局
 * 解决 layout_margin=负值 使聚焦区域溢出
 */
class FocusContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        val background = this.background
        // Non-margin params or a missing background leave the params untouched.
        if (params is ViewGroup.MarginLayoutParams && background != null) {
            val padding = Rect()
            background.getPadding(padding)
            val ms = params as ViewGroup.MarginLayoutParams
            // Existing margins are overwritten: a background padding left of 12 gives a leftMargin
            // of -12.
            ms.leftMargin = -padding.left
            ms.rightMargin = -padding.right
            ms.topMargin = -padding.top
            ms.bottomMargin = -padding.bottom
        }
        super.setLayoutParams(params)
    }
}
