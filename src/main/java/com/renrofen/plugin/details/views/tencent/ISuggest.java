package com.renrofen.plugin.details.views.tencent;

import java.util.List;

/**
 * A suggestion row of the detail pages (HorizontalListSuggest), built by a SuggestBuilder.
 */
public interface ISuggest<D, VH> {

    void setTitle(String title);

    ISuggest<D, VH> setData(List<D> datas);

    void destroy();

    /**
     * setData does not refresh the list, so call this afterwards.
     */
    void notifyDataSetChanged();

    void setSuggestBuilder(SuggestBuilder<D, VH> suggestBuilder);
}
