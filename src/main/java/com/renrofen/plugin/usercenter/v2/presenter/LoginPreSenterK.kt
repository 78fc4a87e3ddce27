/*
 * Presenter that requests VIP details through the user-info model using a token and app key. It
 * hands the result string or the failure to a LoginView.
 */
package com.renrofen.plugin.usercenter.v2.presenter

import com.renrofen.plugin.usercenter.v2.model.INetObserve
import com.renrofen.plugin.usercenter.v2.model.INewTVUserInfoModelK
import com.renrofen.plugin.usercenter.v2.model.NewTVUserInfoModelK

class LoginPreSenterK(val view: LoginView) : ILoginPreSenterK {

    private val newTVUserInfoModelK: INewTVUserInfoModelK = NewTVUserInfoModelK()

    override fun getNewTvVipDetails(token: String, appKey: String) {
        // The third argument is always null here. Failures go to the view's generic onFail rather
        // than a method specific to this request.
        newTVUserInfoModelK.getNewTvVipDetails(token, appKey, null, object :
            INetObserve<String>(view) {
            override fun onNetFail(code: String, msg: String) {
                view.onFail(code, msg)
            }

            override fun onNetSuccess(t: String) {
                view.getNewTvVipDetailsSuccess(t)
            }
        })
    }
}
