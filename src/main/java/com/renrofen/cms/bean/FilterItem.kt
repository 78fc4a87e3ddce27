/*
 * Holds a filter's key, name and nullable list of FilterValue entries.
 */
package com.renrofen.cms.bean

data class FilterItem(
    val filterKey: String?,
    val filterName: String?,
    val filterValue: List<FilterValue>?
)
