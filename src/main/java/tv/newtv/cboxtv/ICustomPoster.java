package tv.newtv.cboxtv;

import com.renrofen.cms.bean.Page;

import tv.newtv.cboxtv.cms.mainPage.viewholder.UniversalViewHolderV2;

/**
 * A block cell with its own view logic (StandardPosterView, ScrollContentView). The holder passes
 * the bound object, the block page with the cell's PosterItem, and the menu style.
 */
public interface ICustomPoster {

    void setData(Object data);

    void setPage(Page page, UniversalViewHolderV2.PosterItem posterItem);

    void setMenuStyle(int menuStyle);
}
