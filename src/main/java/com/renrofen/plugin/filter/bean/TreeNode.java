package com.renrofen.plugin.filter.bean;

import java.util.List;

/**
 * One node of the filter page's category tree. cateType "0" is a category (its children are
 * searched by id), "4" a filter menu (searched by its searchCondition, a JSON object as text),
 * "12" the sports entry; "1" nodes are not shown.
 */
public class TreeNode {

    private String id;
    private String title;
    private String cateType;
    private String searchCondition;
    private List<TreeNode> child;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCateType() {
        return cateType;
    }

    public String getSearchCondition() {
        return searchCondition;
    }

    public List<TreeNode> getChild() {
        return child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "TreeNode{id='" + id + "', title='" + title + "', cateType='" + cateType
                + "', searchCondition='" + searchCondition + "'}";
    }
}
