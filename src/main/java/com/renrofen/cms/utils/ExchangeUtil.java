/*
 * Turns a Content record whose type is TX-CG or TX-TV into a TencentContent. It copies the
 * record's fields and parses its sub JSON into the sub-item list.
 */
package com.renrofen.cms.utils;

import android.text.TextUtils;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.TencentContent;
import com.renrofen.cms.bean.TencentSubList;
import com.renrofen.pub.utils.GsonUtil;

public class ExchangeUtil {

    public static TencentContent contentExchangeToTencentContent(Content content) {
        TencentContent tencentContent = new TencentContent();
        // Null or any other content type skips the copy and returns a blank TencentContent rather
        // than null.
        if (content != null && (TextUtils.equals(content.getContentType(), "TX-CG")
                || TextUtils.equals(content.getContentType(), "TX-TV"))) {
            // Only the data member of the parsed TencentSubList is kept; the content ID becomes
            // seriessubId and the UUID becomes coverId.
            tencentContent.subData = GsonUtil.fromjson(content.getSubJson(), TencentSubList.class).data;
            tencentContent.contentType = content.getContentType();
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
