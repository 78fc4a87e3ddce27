/*
 * Contract for recommendation rows: title, data, a chainable setData, refresh, cleanup and a
 * builder supplying item views.
 */
package com.renrofen.plugin.usercenter.view;

import java.util.List;

/**
 * 推荐视图接口
 */

public interface ISuggest<D, VH> {

    /**
     * 设置推荐标题
     */
    void setTitle(String title);

    /**
     * 设置推荐数据
     */
    ISuggest<D, VH> setData(List<D> datas);

    /**
     * 删除视图，清理资源
     */
    void destroy();

    void notifyDataSetChanged();

    void setSuggestBuilder(SuggestBuilder<D, VH> suggestBuilder);
}
