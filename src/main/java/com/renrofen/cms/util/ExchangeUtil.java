/*
 * Maps a CMS Content of Tencent type ("TX-CG" or "TX-TV") onto a TencentContent, copying ids, text
 * and images and decoding the sub-list JSON.
 */
package com.renrofen.cms.util;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.libs.util.GsonUtil;

public class ExchangeUtil {
    public static TencentContent contentExchangeToTencentContent(Content content) {
        // A new object is returned in every case. Null content or any other content type gives an
        // unfilled TencentContent rather than null.
        TencentContent tencentContent = new TencentContent();
        if (null != content &&
                (TextUtils.equals(content.getContentType(), "TX-CG")
                        || TextUtils.equals(content.getContentType(), "TX-TV"))) {
            // Only the data list of the decoded sub-list JSON is kept.
            TencentSubList tencentSubList = GsonUtil.fromjson(
                    content.getSubJson(), TencentSubList.class);
            tencentContent.subData = tencentSubList.data;
            tencentContent.contentType = content.getContentType();
            // The content ID maps to seriessubId and the UUID maps to coverId.
            tencentContent.seriessubId = content.getContentID();
            tencentContent.coverId = content.getContentUUID();
            tencentContent.title = content.getTitle();
            tencentContent.description = content.getDescription();
            tencentContent.director = content.getDirector();
            tencentContent.newPicHz = content.getHImage();
            tencentContent.newPicVt = content.getVImage();
        }
        return tencentContent;
    }

}
