package com.renrofen.libs.uc;

/**
 * The user's membership rights under the name the player uses; the same bean as
 * com.renrofen.cms.bean.NewTvMemInfo (rights, Right.getExpireTime(), Right.isExpireFlag()).
 */
public class NewTvMemInfo extends com.renrofen.cms.bean.NewTvMemInfo {
}
