/*
 * Connects a UseInfoView to two separate user-info models, each created once with the presenter.
 * Updates go through UserInfoModelK and fetches go through UserInfoModleK. Both report failures to
 * view.onFail, and the view is also handed to each INetObserve constructor.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.cms.bean.UserInfoK
import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModleK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK

class UserInfoPreSenterK(val view: UseInfoView) : IUserInfoPreSenterK {

    private val userInfoModleK: IUserInfoModleK = UserInfoModleK()
    private val userInfoModelK: IUserInfoModelK = UserInfoModelK()

    override fun updateUserInfo(authToken: String, userInfo: UserInfoK) {
        userInfoModelK.updateUserInfo(authToken, userInfo, object : INetObserve<UserInfoK>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: UserInfoK) {
            }
        })
    }

    /**
     * The token is passed through unchanged, and the model's String result goes to
     * getUserInfoSuccess as is, with no parsing here.
     */
    override fun getUserInfo(token: String) {
        userInfoModleK.getUserInfo(token, object : INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getUserInfoSuccess(t)
            }

        })

    }
}
