package com.renrofen.plugin.usercenter.v2.model

import com.renrofen.cms.bean.UserInfoK

/**
 * UserInfoK here is the com.renrofen.cms.bean class, not the one used by IAddCouponModleK.
 */
interface IUserInfoModelK {
    fun getUserInfo(token: String, observe: INetObserve<UserInfoK>)
    fun updateUserInfo(token: String, userInfoK: UserInfoK, observe: INetObserve<UserInfoK>)
}
