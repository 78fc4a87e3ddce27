/*
 * Contract for a menu fed suggestion data and a title, tracking category and focus ids and
 * reporting its selection.
 */
package com.renrofen.cboxtv.plugin.search.view

import com.renrofen.cms.bean.SuggestionBean

interface IMenu<in T> {
    fun setData(content: SuggestionBean.DataBean, title: String)
    fun setCategoryId(id: String)
    fun getSelectedCategoryId():String
    fun getSelectedIndex(): Int //被选中的目录索引

    /**
     * 设置聚焦id
     */
    fun setFocusId(focusId :String)
}
