/*
 * Declares fetching special-page data by page, title and channel, and reports a raw body or
 * unavailability through a callback.
 */
package com.renrofen.plugin.special.data;

import okhttp3.ResponseBody;

/**
 * 专题页数据层，获取数据
 */
public interface SpecialDataSource {

    interface GetPageDataCallback {

        void onDataLoaded(ResponseBody body);

        void onDataNotAvailable();

    }

    /**
     * 获取数据
     */
    void getPageData(GetPageDataCallback callback, String pageId, String title, String channelId);

}
