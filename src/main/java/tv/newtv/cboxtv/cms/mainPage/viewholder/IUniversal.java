/*
 * Contract for an adapter of recommendation pages: it takes a new page list and reports the first
 * item's id. It also forwards player and image-tag ids, switches first-line titles and is
 * destroyed at the end.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.cms.bean.Page;

import java.util.List;

public interface IUniversal {

    void destroy();

    /**
     * 更新数据
     *
     * @param list 数据
     */
    void update(List<Page> list);

    /**
     * 推荐位第一个itemID
     *
     * @return id
     */
    String getFirstViewId();

    void setPlayerUUID(String uuid);

    void setUUID(String uuid);

    void setLastItemBottomMargin(int mBottomMargin);

    /**
     * @param show 展示标题
     */
    void showFirstLineTitle(boolean show);

    void setPicassoTag(String tag);

}
