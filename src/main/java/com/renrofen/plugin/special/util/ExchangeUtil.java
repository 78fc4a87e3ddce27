/*
 * Converts a Content into a TencentContent for the two content types it accepts, copying fields
 * one by one and parsing the sub-JSON into its sub-list.
 */
package com.renrofen.plugin.special.util;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.libs.util.GsonUtil;

public class ExchangeUtil {

    public static TencentContent contentExchangeToTencentContent(Content content) {
        TencentContent mTencentContent = new TencentContent();
        // A null content, or any type other than "TX-CG" or "TX-TV", yields a new empty
        // TencentContent rather than null.
        if ((content == null)
                || !(TextUtils.equals(content.getContentType(), "TX-CG")
                || TextUtils.equals(content.getContentType(), "TX-TV"))) {
            return mTencentContent;
        }
        // The sub-JSON is parsed with GsonUtil, and only its data list is kept, as subData.
        TencentSubList mTencentSubList = GsonUtil.fromjson(content.getSubJson(), TencentSubList.class);

        mTencentContent.subData = mTencentSubList.data;
        mTencentContent.contentType = content.getContentType();
        // The content ID becomes seriessubId, and the UUID becomes coverId.
        mTencentContent.seriessubId = content.getContentID();
        mTencentContent.coverId = content.getContentUUID();
        mTencentContent.title = content.getTitle();
        mTencentContent.description = content.getDescription();
        mTencentContent.director = content.getDirector();
        mTencentContent.newPicHz = content.getHImage();
        mTencentContent.newPicVt = content.getVImage();
        return mTencentContent;
    }

}
