package com.renrofen.plugin.filter;

/**
 * A menu of the filter page (the top category list, the child list): it selects the entry whose
 * id was given as focus id and reports the chosen entry to its MenuListener.
 */
public interface IMenu<T> {

    void setFocusId(String focusId);

    void setCategoryId(String categoryId);

    void setData(T data, String categoryId);

    String getSelectedCategoryId();

    int getSelectedIndex();

    void setMenuListener(MenuListener<T> listener);
}
