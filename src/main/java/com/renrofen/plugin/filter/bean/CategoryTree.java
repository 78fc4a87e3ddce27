package com.renrofen.plugin.filter.bean;

import java.util.List;

/**
 * The category tree answer: its top-level nodes under "data".
 */
public class CategoryTree {

    private List<TreeNode> data;

    public List<TreeNode> getData() {
        return data;
    }
}
