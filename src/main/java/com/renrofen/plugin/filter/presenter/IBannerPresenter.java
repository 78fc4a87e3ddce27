/*
 * Presenter contract: request banner data for a page, then release.
 */
package com.renrofen.plugin.filter.presenter;

public interface IBannerPresenter {

    void requestBannerData(String pageID);

    void destroy();
}
