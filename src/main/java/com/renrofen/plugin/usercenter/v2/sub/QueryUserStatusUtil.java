package com.renrofen.plugin.usercenter.v2.sub;

import com.renrofen.plugin.usercenter.util.UserCenterUtils;

/**
 * Instance access to the user centre's status queries, for pages that hold a query object.
 */
public class QueryUserStatusUtil {

    private static final QueryUserStatusUtil INSTANCE = new QueryUserStatusUtil();

    public static QueryUserStatusUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Announces the points a change of kind changeType earned (see UserCenterUtils.getRecordList).
     */
    public void getRecordList(String changeType) {
        UserCenterUtils.getRecordList(changeType);
    }
}
