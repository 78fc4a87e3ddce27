package com.renrofen.plugin.filter;

import java.util.List;

/**
 * The filter page's result list: its query is built from the category ids, the search condition
 * and the filter keys set here.
 */
public interface IResultView<T> {

    void setData(List<T> data);

    void setRequestProperty(String key, String value, boolean isMultiSelect);

    void updateCondition(String key, String value);

    void updateCondition(String key, String value, String filterName);

    void setCategoryId(String categoryId, String searchCondition);

    void setFirstCategoryId(String categoryId);
}
