package com.renrofen.plugin.filter.view;

import com.renrofen.cms.bean.CategoryTreeNode;
import com.renrofen.cms.bean.FilterItem;
import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.SubContent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A view fed by LabelPresenterImpl: getMap gives the search query, getCategoryId the category
 * whose filter keywords are asked for. Views take only the answers they show.
 */
public interface LabelView {

    default void showFirstMenuData(ModelResult<List<CategoryTreeNode>> categoryTree) {
    }

    default void showSecondMenuData(ModelResult<List<FilterItem>> filterItem) {
    }

    default void showData(ArrayList<SubContent> data, int totalCount) {
    }

    default void showLoadingView() {
    }

    default void hideLoadingView() {
    }

    Map<String, String> getMap();

    String getCategoryId();
}
