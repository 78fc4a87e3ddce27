/*
 * Defines how a custom block receives its page data, reports and takes initial focus, and gets a
 * block builder and page identifiers. The extra setData overloads and interruptKeyEvent have
 * default bodies, so implementers override only the ones they use.
 */
package tv.newtv.cboxtv.cms.mainPage;

import android.view.KeyEvent;
import android.view.View;

import com.renrofen.cms.bean.AutoBlock;
import com.renrofen.cms.bean.Page;

import tv.newtv.cboxtv.cms.mainPage.model.AutoSuggest;
import tv.newtv.cboxtv.cms.mainPage.model.SensorAutoData;
import tv.newtv.cboxtv.cms.mainPage.viewholder.IBlockBuilder;

public interface ICustomBlock {

    /**
     * 设置 Block 对应的数据源（Page）
     * @param page
     */
    void setData(Page page);

    default void setData(Page page, AutoBlock autoBlock){

    };

    default void setData(Page page, SensorAutoData autoData){}

    default void setData(Page page, AutoSuggest autoSuggest){}

    default void setData(SensorAutoData autoData){};

    View getFirstFocusView();//获取自定义Block的View中一个Focus的View ，用于初始化焦点

    boolean requestDefaultFocus();//获取默认焦点

    /**
     * Returning false by default lets every key event pass through.
     */
    default boolean interruptKeyEvent(KeyEvent event){
        return false;
    }

    void setBlockBuilder(IBlockBuilder builder);

    void setPageUUID(String pageId, String blockUuid, String contentUuid);

}
