/*
 * An error code and message, plus a list of entries that each hold only a title.
 */
package com.renrofen.cms.bean

data class SuggestionBean(
    var errorCode: String? = null,
    var errorMessage: String? = null,
    var data: List<DataBean>? = null
) {
    data class DataBean(var title: String? = null)
}
