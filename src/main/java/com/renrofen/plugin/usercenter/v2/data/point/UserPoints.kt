package com.renrofen.plugin.usercenter.v2.data.point

/**
 * 用户积分
 */

class UserPoints {
    /**
     * 响应码    *
     */

    var error: String? = null
    /**
     * 响应码描述    *
     */
    var error_description: String? = null
    /**
     * 返回数据    *
     */
    var data: UserPointBean? = null

}
