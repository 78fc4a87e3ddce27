/*
 * Plain data holder for one search entry: name, count, stats field and value.
 */
package com.renrofen.cboxtv.plugin.search.bean

data class SearchBean(
        var statsField: String? = null,
        var name: String? = null,
        var count: String? = null,
        var statsValue: String? = null) {}
