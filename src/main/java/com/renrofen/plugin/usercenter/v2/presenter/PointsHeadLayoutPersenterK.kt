/*
 * Fetches user info for a points header with one request whose observer hands the response to the
 * view as a plain String.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.IUserInfoModleK
import com.renrofen.plugin.usercenter.v2.model.UserInfoModleK

class PointsHeadLayoutPersenterK(val view: PointsHeadView) : IPointsHeadLayoutPersenterK {

    private val userInfoModelK: IUserInfoModleK = UserInfoModleK()

    override fun getUserInfo(token: String) {
        userInfoModelK.getUserInfo(token, object : INetObserve<String>(view) {

            override fun onNetSuccess(t: String) {
                view.getUserInfoSuccess(t)
            }

            // Failures go to the view's general onFail, the only failure callback PointsHeadView
            // declares.
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }
        })
    }
}
