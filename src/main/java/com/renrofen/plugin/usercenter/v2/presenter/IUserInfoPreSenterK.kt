/*
 * Declares fetching user info by token and updating it with an auth token.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK

interface IUserInfoPreSenterK {
    fun getUserInfo(token: String)
    fun updateUserInfo(authToken: String,userInfo:UserInfoK)
}
