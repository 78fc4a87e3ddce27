/*
 * Callbacks telling a page about visibility changes, teardown and recycled-item visibility.
 */
package tv.newtv.cboxtv.cms.mainPage.viewholder;

public interface IPageChange {

    void onVisibleChange(boolean visible);

    void onDestroy();

    void onRecycleItemVisibleChange(int position, int size);

}
