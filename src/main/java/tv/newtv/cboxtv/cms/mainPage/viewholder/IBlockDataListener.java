package tv.newtv.cboxtv.cms.mainPage.viewholder;

import com.renrofen.cms.bean.Page;

/**
 * Lets a block builder ask its adapter to drop a page from the list.
 */
interface IBlockDataListener {

    /**
     * 移除当前
     *
     * @param page page
     */
    void removeData(Page page);

}
