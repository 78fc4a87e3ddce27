/*
 * Defines the parameter key names for row count and page number.
 */
package com.renrofen.plugin.filter.v3;

public class SearchParam {

    public static final String PARAM_ROW_COUNT = "rows";
    public static final String PARAM_PAGE_NUM = "page";

    public void put(String key, Object value) {
    }
}
