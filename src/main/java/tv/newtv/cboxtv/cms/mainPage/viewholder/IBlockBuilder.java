package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.renrofen.cms.bean.Page;
import com.renrofen.libs.bean.AdBean;

/**
 * Creates and binds list holders of type H from CMS pages, and handles cell open and click
 * reporting.
 */
public interface IBlockBuilder<H> {
    /**
     * destroy
     */
    void destroy();

    /**
     * @param show 展示标题
     */
    void showFirstLineTitle(boolean show);

    /**
     * 构建viewholder
     *
     * @param parent   parent
     * @param viewType viewtype
     * @return H
     */
    H onCreateViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * 数据构建viewholder
     *
     * @param page      数据
     * @param holder    holder
     * @param position  位置
     * @param columnId 栏目id
     */
    void build(Page page, H holder, int position, int columnId);

    /**
     * get viewtype
     *
     * @param position 位置
     * @param page     数据
     * @return viewTYpe
     */
    int getItemViewType(int position, Page page);



    /**
     * @param dataListener IBlockDataListener
     */
    void setDataListener(IBlockDataListener dataListener);

    /**
     * 过滤数据
     *
     * @param page Page
     */
    void filterItem(Page page);

    void setUUID(String uuid);

    void processOpenCell(String blockName, Object data);

    void uploadOnPosterClick(Object data, String blockName, String positionCode);

    /**
     * Default does nothing, so implementers need not track click positions.
     */
    default void setCurrentClickPosition(int currentClickPositionAtViewType) {

    };

    /**
     * Returns a boolean result for the ad cell request; its meaning is left to the implementer.
     */
    boolean processOpenCellAd(AdBean adBean);
}
