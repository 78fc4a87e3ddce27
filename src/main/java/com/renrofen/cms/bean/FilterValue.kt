/*
 * Pairs a filter key with its title; both are nullable and default to null.
 */
package com.renrofen.cms.bean

data class FilterValue(
    var key: String? = null,
    var title: String? = null
)
