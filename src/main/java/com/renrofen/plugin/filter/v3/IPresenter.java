/*
 * Declares callback-based loading for the filter page: content search by condition, filter items
 * for a category id, and the category tree. Each result or error is delivered through an
 * IResultListener.
 */
package com.renrofen.plugin.filter.v3;

import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.SearchCondition;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.plugin.filter.bean.CategoryTree;

import java.util.List;

public interface IPresenter {

    void destroy();

    void search(SearchCondition condition, IResultListener<List<SubContent>> listener);

    void getFilter(String categoryId, IResultListener<List<FilterItem>> listener);

    void getCategory(IResultListener<CategoryTree> listener);
}
