/*
 * Holds one user's points record as plain mutable properties, all nullable and defaulting to null,
 * so any field missing from parsed data stays null; UserPoints carries it as its data field
 * alongside error and error_description.
 */
package com.renrofen.plugin.usercenter.v2.data.point

class UserPointBean {

    /**
     * 用户id    *
     */
    var userId: String? = null
    /**
     * 创建时间    *
     */
    var gmtCreate: String? = null
    /**
     * 修改时间    *
     */
    var gmtModified: String? = null
    /**
     * 用户积分到期时间    *
     */
    var integralExpires: Int? = null
    /**
     * 已扣积分    *
     */
    var integralMinus: Int? = null
    /**
     * 已发积分    *
     */
    var integralPlus: Int? = null
    /**
     * 可用积分    *
     */
    var integralUsable: Int? = null
    /**
     * 锁    *
     */
    var lockVersion: Int? = null
    /**
     * 手机号码    *
     */
    var phone: String? = null
    /**
     * 应用id    *
     */
    var appId: String? = null
    /**
     * 渠道/频道/场景    *
     */
    var channel: String? = null
}
